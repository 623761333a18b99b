/*
 * Holds one payment method offered for a cart and carries it between screens as a Parcelable. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them: key, title,
 * disabled, maxAmount, selected, overLimit, with each boolean sent as one byte, 1 for true. The
 * selected, disabled and over-limit flags are set from outside, and isUsable combines them.
 */
package commerce;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A way to pay for a cart: "account" (the user's credit, up to maxAmount), "card" or "sms".
 */
public class PromotionPayment implements Parcelable {
    private String key = "";
    private String title = "";
    private boolean disabled;
    /**
     * Stays -1 until setMaxAmount is called; nothing in this class compares it with a total.
     */
    private float maxAmount = -1;
    private boolean selected;
    /**
     * The caller decides this flag, for example by comparing the cart total with maxAmount. It has
     * no getter and is read only through isUsable.
     */
    private boolean overLimit;

    public PromotionPayment() {
    }

    /**
     * The reads must keep writeToParcel's order. Swapping two reads would silently mix values, for
     * example selected with overLimit.
     */
    protected PromotionPayment(Parcel in) {
        key = in.readString();
        title = in.readString();
        disabled = in.readByte() == 1;
        maxAmount = in.readFloat();
        selected = in.readByte() == 1;
        overLimit = in.readByte() == 1;
    }

    public static final Creator<PromotionPayment> CREATOR = new Creator<PromotionPayment>() {
        @Override
        public PromotionPayment createFromParcel(Parcel in) {
            return new PromotionPayment(in);
        }

        @Override
        public PromotionPayment[] newArray(int size) {
            return new PromotionPayment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeFloat(maxAmount);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (overLimit ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public float getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(float maxAmount) {
        this.maxAmount = maxAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOverLimit(boolean overLimit) {
        this.overLimit = overLimit;
    }

    /** The method the user chose (Cart's default), while it can pay: not disabled and the total within its limit. */
    public boolean isUsable() {
        // For example, a method that is selected and not disabled, but has overLimit set, gives
        // false.
        return selected && !disabled && !overLimit;
    }
}
