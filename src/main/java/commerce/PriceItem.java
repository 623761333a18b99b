/*
 * One purchasable option, carrying a price and a fee for each of the payment keys "sms", "card"
 * and "account", plus display and selection flags. Cart reads amounts through priceFor and feeFor
 * and changes selection through setSelected, where a locked option cannot be turned off. Every
 * field round-trips through a Parcel in a fixed order.
 */
package commerce;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceItem implements Parcelable {

    public String name;
    public String description;
    public float smsPrice;
    public float cardPrice;
    public float accountPrice;

    public float smsFee;
    public float cardFee;
    public float accountFee;

    public boolean selected = false;
    public boolean available = false;
    public boolean locked = false;
    public boolean hidden = false;
    public boolean expanded = false;
    public boolean confirmed = false;

    public PriceItem() {

    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public float getSmsPrice() {
        return smsPrice;
    }

    public void setCardPrice(float cardPrice) {
        this.cardPrice = cardPrice;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * While locked, every call leaves the option selected, so Cart's clearing and toggling loops
     * cannot deselect it.
     */
    public void setSelected(boolean selected) {
        if (!locked) {
            this.selected = selected;
        } else {
            this.selected = true;
        }
    }

    public void setAccountFee(float accountFee) {
        this.accountFee = accountFee;
    }

    public void setCardFee(float cardFee) {
        this.cardFee = cardFee;
    }

    public void setSmsFee(float smsFee) {
        this.smsFee = smsFee;
    }

    /**
     * Locking also selects the option; unlocking deselects it, because setSelected runs after
     * locked is cleared.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        setSelected(locked);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSmsPrice(float smsPrice) {
        this.smsPrice = smsPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getCardPrice() {
        return cardPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getAccountPrice() {
        return accountPrice;
    }

    public void setAccountPrice(float accountPrice) {
        this.accountPrice = accountPrice;
    }

    /**
     * Picks the price matching the method's key; a null method or any other key gives 0.
     */
    public float priceFor(PromotionPayment payment) {
        if (payment == null) {
            return 0.0f;
        }

        switch (payment.getKey()) {
            case "account":
                return accountPrice;

            case "sms":
                return smsPrice;

            case "card":
                return cardPrice;
            default:
                return 0.0f;
        }
    }

    /**
     * Same key mapping as priceFor, but for fees and with no null check, so the payment must be
     * non-null.
     */
    public float feeFor(PromotionPayment payment) {
        String type = payment.getKey();
        switch (type) {
            case "account":
                return accountFee;
            case "card":
                return cardFee;
            case "sms":
                return smsFee;
            default:
                return 0.0f;
        }
    }

    /**
     * Writes two strings, three prices and three fees each in sms, card, account order, then six
     * flag bytes; the Parcel constructor reads in the identical order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeFloat(smsPrice);
        dest.writeFloat(cardPrice);
        dest.writeFloat(accountPrice);
        dest.writeFloat(smsFee);
        dest.writeFloat(cardFee);
        dest.writeFloat(accountFee);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (confirmed ? 1 : 0));
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * Defaults are set first and then overwritten; flags are assigned directly, bypassing
     * setSelected, so a restored option keeps exactly the selected value that was written.
     */
    public PriceItem(Parcel in) {
        selected = false;
        available = false;
        locked = false;
        hidden = false;
        expanded = false;
        confirmed = false;
        name = in.readString();
        description = in.readString();
        smsPrice = in.readFloat();
        cardPrice = in.readFloat();
        accountPrice = in.readFloat();
        smsFee = in.readFloat();
        cardFee = in.readFloat();
        accountFee = in.readFloat();
        selected = in.readByte() != 0;
        available = in.readByte() != 0;
        locked = in.readByte() != 0;
        hidden = in.readByte() != 0;
        expanded = in.readByte() != 0;
        confirmed = in.readByte() != 0;
    }

    public static final Creator<PriceItem> CREATOR = new Creator<PriceItem>() {
        @Override
        public PriceItem createFromParcel(Parcel in) {
            return new PriceItem(in);
        }

        @Override
        public PriceItem[] newArray(int size) {
            return new PriceItem[size];
        }
    };
}
