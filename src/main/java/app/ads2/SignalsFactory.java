/*
 * Wraps the content preferences from its provider in a new ContentVerticalOptOut on each get().
 * The provider must be a ContentPreferencesProvider for the cast to succeed.
 */
package app.ads2;

public final class SignalsFactory implements Factory {

  public final Provider<content.ContentPreferences> holderProvider;

  public SignalsFactory(
      Provider<content.ContentPreferences> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public final Object get() {
    content.ContentPreferences holder = ((ContentPreferencesProvider) this.holderProvider).get();
    return new ContentVerticalOptOut(holder);
  }
}
