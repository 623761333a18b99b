package items;

import java.io.Serializable;

/**
 * A user who saved an ad (Listing.getExtras()), shown in the ad's favourite-users list (also
 * imported as favorites.AdItem and models.AdItem).
 */
public class AdItem implements Serializable {
    public long userId;
    public String userName;
    public String iconUrl;
    public String savedAt;
    public boolean disabled;
    public boolean hidden;
    public boolean confirmed;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSavedAt() {
        return savedAt;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
