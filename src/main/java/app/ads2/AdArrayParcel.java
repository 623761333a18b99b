/*
 * Carries an array of AdItem objects through an Android Parcel, written as an int count followed
 * by each item as a Parcelable. It can be built from a Parcel or from a List. It exposes the size
 * and indexed access, and it compares and hashes element by element.
 */
package app.ads2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public final class AdArrayParcel implements Parcelable {
   public static final Creator<AdArrayParcel> CREATOR = new AdItemCreator();
   public final AdItem[] ads;

   public AdArrayParcel(final Parcel parcel) {
      // The count is read first and then exactly that many items are read with AdItem's class
      // loader, in the same order writeToParcel writes them.
      this.ads = new AdItem[parcel.readInt()];

      for(int i = 0; i < this.ads.length; ++i) {
         AdItem[] items = this.ads;
         items[i] = parcel.readParcelable(AdItem.class.getClassLoader());
      }

   }

   public AdArrayParcel(final List<? extends AdItem> list) {
      this.ads = new AdItem[list.size()];
      // The array has exactly list.size() slots, so toArray fills this array in place.
      list.toArray(this.ads);
   }

   public final int size() {
      return this.ads.length;
   }

   public final AdItem getAd(final int index) {
      // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException.
      return this.ads[index];
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (this != other) {
         if (other == null || AdArrayParcel.class != other.getClass()) {
            result = false;
            return result;
         }

         AdArrayParcel parcel = (AdArrayParcel)other;
         if (!Arrays.equals(this.ads, parcel.ads)) {
            result = false;
            return result;
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(this.ads);
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(final Parcel parcel, int flags) {
      parcel.writeInt(this.ads.length);
      AdItem[] items = this.ads;
      int count = items.length;

      for(flags = 0; flags < count; ++flags) {
         AdItem item = items[flags];
         parcel.writeParcelable(item, 0);
      }

   }
}
