/*
 * Builds a new NetworkQueue on each get call from a JSON parser and a task executor taken from its
 * two providers.
 */
package app.ads2;

import common.TaskExecutor;

public final class ProviderFactory implements Factory {
   public final Provider<JsonParser> firstProvider;
   public final Provider<TaskExecutor> secondProvider;

   public ProviderFactory(final Provider<JsonParser> firstProvider, final Provider<TaskExecutor> secondProvider) {
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
   }

   @Override
   public final Object get() {
      // The casts require these providers to be a JsonParserFactory and a TaskExecutorFactory, and
      // any other Provider type fails with ClassCastException.
      JsonParser parser = ((JsonParserFactory)this.firstProvider).get();
      TaskExecutor executor = ((TaskExecutorFactory)this.secondProvider).get();
      return new NetworkQueue(parser, executor);
   }
}
