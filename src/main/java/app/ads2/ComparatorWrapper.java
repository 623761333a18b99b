/*
 * Adapts any Comparator to the SortOrder type. compare, equals, hashCode and toString all delegate
 * to the wrapped comparator, so two wrappers are equal exactly when their comparators are equal.
 */
package app.ads2;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

public final class ComparatorWrapper<T> extends SortOrder<T> implements Serializable {
   public final Comparator<T> comparator;

   public ComparatorWrapper(final Comparator<T> comparator) {
      // A null comparator throws NullPointerException here, so the delegating methods never see
      // null. Serialization succeeds only if the wrapped comparator is itself serializable.
      this.comparator = (Comparator)Objects.requireNonNull(comparator);
   }

   @Override
   public final int compare(final T first, final T second) {
      return this.comparator.compare(first, second);
   }

   @Override
   public final boolean equals(final Object other) {
      if (other == this) {
         return true;
      } else {
         if (other instanceof ComparatorWrapper) {
            ComparatorWrapper wrapper = (ComparatorWrapper)other;
            if (this.comparator.equals(wrapper.comparator)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.comparator.hashCode();
   }

   @Override
   public final String toString() {
      return this.comparator.toString();
   }
}
