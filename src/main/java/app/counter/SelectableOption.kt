/*
 * Rebuilds a two-string option with a selected flag from a Parcel, and writes it back in the same
 * order. The CREATOR companion lets Android recreate instances and arrays of it.
 */
package app.counter

import android.os.Parcel
import android.os.Parcelable

open class SelectableOption constructor(parcel: Parcel) : Parcelable {
    val first: String
    val second: String
    /**
     * This initializer runs before the init block below, which then overwrites it with the
     * parcelled value.
     */
    var selected: Boolean = false

    override fun toString(): String {
        return second
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(first)
        parcel.writeString(second)
        parcel.writeByte((if (selected) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectableOption> {
        override fun createFromParcel(parcel: Parcel): SelectableOption {
            return SelectableOption(parcel)
        }

        override fun newArray(size: Int): Array<SelectableOption?> {
            return arrayOfNulls(size)
        }
    }

    init {
        // The reads must follow the order of writeToParcel (first, second, then one flag byte); a
        // null string becomes "".
        this.first = parcel.readString() ?: ""
        this.second = parcel.readString() ?: ""
        this.selected = parcel.readByte().toInt() == 1
    }
}
