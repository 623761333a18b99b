/*
 * Builds a new Launcher on each get() from the handler set and a page resolver. The set provider
 * is cast to SetFactory, so any other Provider fails that cast.
 */
package app.ads2;

import java.util.Set;

public final class OverlayFactory implements Factory {

  public final Provider<Set<InternalHandler>> setProvider;

  public final Provider<PageResolver> helperProvider;

  public OverlayFactory(
      Provider<Set<InternalHandler>> setProvider,
      Provider<PageResolver> helperProvider) {
    this.setProvider = setProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public final Object get() {
    Set set = ((SetFactory) this.setProvider).get();
    PageResolver pageResolver = this.helperProvider.get();
    return new Launcher(set, pageResolver);
  }
}
