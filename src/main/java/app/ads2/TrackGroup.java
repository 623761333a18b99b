/*
 * Holds a fixed array of Format tracks. It offers lookup by reference, indexed access, equality
 * through Arrays.equals, and a hash code that is computed lazily and then cached.
 */
package app.ads2;

import java.util.Arrays;

public final class TrackGroup {
   public final int length;
   public final Format[] tracks;
   public int hashCode;

   public TrackGroup(final Format... tracks) {
      // The varargs array is kept as passed, and length is fixed at construction.
      this.tracks = tracks;
      this.length = tracks.length;
   }

   /**
    * Matches by reference, not equals, so a Format that equals a track but is a different object
    * gives -1.
    */
   public final int indexOf(final Format format) {
      for(int i = 0; i < this.length; ++i) {
         if (format == this.tracks[i]) {
            return i;
         }
      }

      return -1;
   }

   public final Format getTrack(final int index) {
      return this.tracks[index];
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (this == other) {
         return true;
      } else if (other != null && TrackGroup.class == other.getClass()) {
         TrackGroup group = (TrackGroup)other;
         if (Arrays.equals(this.tracks, group.tracks)) {
            return result;
         }

         result = false;
         return result;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Zero means not yet computed. For an empty group Arrays.hashCode gives 1, so 528 is cached,
      // and a sum that is exactly zero is recomputed on every call.
      int result = this.hashCode;
      if (result == 0) {
         result = 527 + Arrays.hashCode(this.tracks);
         this.hashCode = result;
      }

      return result;
   }
}
