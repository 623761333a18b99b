/*
 * Declares a generic interface that adds nothing to MapBase except its name.
 */
package app.ads2;

public interface KeyValueMap<K, V> extends MapBase<K, V> {
}
