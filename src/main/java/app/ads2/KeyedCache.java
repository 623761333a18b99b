/*
 * Abstract map base, created with a null argument, whose subclasses supply a typed build().
 */
package app.ads2;

public abstract class KeyedCache<K0, V0> extends BaseMap<K0, V0> {

  public KeyedCache() {
    super(null);
  }

  public abstract <K extends K0, V extends V0> BuiltMap<K, V> build();
}
