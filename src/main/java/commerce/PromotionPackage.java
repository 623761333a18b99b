package commerce;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ro.carzz.R;

/**
 * One promotion package of a cart ("bundle", "publish", "free", or a promotion such as "renew"
 * or "homepage"): its price options (PriceItem), of which at most one is selected.
 */
public class PromotionPackage implements Parcelable {
    private String title = "";
    private String type = "";
    private String name = "";
    private String description = "";
    private String siteLabel = "";
    private String currentStatus = "enable";
    private boolean checked;
    private ArrayList<PriceItem> items = new ArrayList<>();

    public PromotionPackage() {
    }

    protected PromotionPackage(Parcel in) {
        title = in.readString();
        type = in.readString();
        name = in.readString();
        description = in.readString();
        siteLabel = in.readString();
        currentStatus = in.readString();
        checked = in.readByte() == 1;
        in.readTypedList(items, PriceItem.CREATOR);
    }

    public static final Creator<PromotionPackage> CREATOR = new Creator<PromotionPackage>() {
        @Override
        public PromotionPackage createFromParcel(Parcel in) {
            return new PromotionPackage(in);
        }

        @Override
        public PromotionPackage[] newArray(int size) {
            return new PromotionPackage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(siteLabel);
        dest.writeString(currentStatus);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The site a common promotion is also shown on; empty for a promotion of this site only. */
    public String getSiteLabel() {
        return siteLabel;
    }

    public void setSiteLabel(String siteLabel) {
        this.siteLabel = siteLabel;
    }

    /** "enable" while the package can be bought; "active" once its promotion runs. */
    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    /** Whether the common (other site) promotion is chosen too. */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCommon() {
        return !siteLabel.isEmpty();
    }

    public ArrayList<PriceItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<PriceItem> items) {
        this.items = items;
    }

    /** "multiple" when there are several options to pick from, else "publish" or "single". */
    public String getMode() {
        if (items.size() > 1) return "multiple";
        return type.equals("publish") ? "publish" : "single";
    }

    /** The selected option; the first one while none is selected; null without options. */
    public PriceItem getSelectedOption() {
        for (PriceItem item : items) {
            if (item.isSelected()) return item;
        }
        return items.isEmpty() ? null : items.get(0);
    }

    public boolean isSelected() {
        for (PriceItem item : items) {
            if (item.isSelected()) return true;
        }
        return false;
    }

    public void clearSelection() {
        for (PriceItem item : items) {
            item.setSelected(false);
        }
    }

    /** Drops the common promotion choice; clearSelection drops the chosen option. */
    public void reset() {
        checked = false;
    }

    /** The free package, chosen. */
    public boolean isFree() {
        return type.equals("free") && isSelected();
    }

    /** An active package is not charged again. */
    public boolean isWaived() {
        return currentStatus.equals("active");
    }

    /** The chosen option carries a fee on top of its price. */
    public boolean isFeeRequired() {
        PriceItem option = getSelectedOption();
        return option != null && (option.smsFee > 0 || option.cardFee > 0 || option.accountFee > 0);
    }

    /** Paid through the cart's payment method; the free package is not. */
    public boolean isCardPayment() {
        return !type.equals("free");
    }

    public boolean isDuplicate() {
        return name.equals("duplicate");
    }

    public int getIconRes() {
        switch (name) {
            case "renew":
                return R.drawable.ic_instant_promotion;
            case "homepage":
                return R.drawable.ic_homepage_promotion;
            default:
                return R.drawable.ic_premium_promotion;
        }
    }

    public int getColorRes() {
        switch (name) {
            case "renew":
                return R.color.promotion_renew;
            case "homepage":
                return R.color.promotion_homepage;
            default:
                return R.color.promotion_premium;
        }
    }
}
