/*
 * Collects key-value pairs in one flat array, with each key at index 2i and its value at 2i+1. The
 * array grows before each append, and build hands the count and array to
 * RegularKeyValueMap.create.
 */
package app.ads2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class ImmutableMapBuilder<K, V> {
  /** Keys and values stored in alternating slots. */
  public Object[] entries;
  public int size;

  public ImmutableMapBuilder() {
    this(4);
  }

  /** Appends one key and value after checking them with {@link EntryChecks}. */
  public final ImmutableMapBuilder<K, V> put(K key, V value) {
    // Capacity grows before EntryChecks runs, so a rejected entry may still enlarge the array.
    // size only advances after both slots are written.
    ensureCapacity(size+1);
    EntryChecks.checkEntry(key, value);
    this.entries[2 * this.size] = key;
    this.entries[2 * this.size + 1] = value;
    this.size++;
    return this;
  }

  /** Appends all entries in iteration order. */
  public final ImmutableMapBuilder<K, V> putAll(Iterable<? extends Map.Entry<? extends K, ? extends V>> entries) {
    if (entries instanceof Collection) {
      // Only Collections are pre-sized; other Iterables grow one put at a time.
      this.ensureCapacity(this.size+ ((Collection<?>) entries).size());
    }
    for (Map.Entry<? extends K, ? extends V> entry : entries) {
      this.put(entry.getKey(), entry.getValue());
    }
    return this;
  }

  public final KeyValueMap<K, V> build() {
    return RegularKeyValueMap.create(this.size, this.entries);
  }

  public final void ensureCapacity(int minCapacity) {
    // Example: the default builder holds 8 slots, so the fifth put needs 10 and triggers a copy to
    // the size CapacityMath picks.
    int neededLength = 2 * minCapacity;
    if (neededLength > this.entries.length) {
      this.entries = Arrays.copyOf(this.entries, CapacityMath.expandedCapacity(this.entries.length, neededLength));
    }
  }

  public ImmutableMapBuilder(int expectedSize) {
    this.entries = new Object[2 * expectedSize];
    this.size = 0;
  }
}
