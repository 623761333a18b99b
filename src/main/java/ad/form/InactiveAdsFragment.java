/*
 * Inactive-ads list of type 3 whose menu offers viewing an ad or activating it again. Setting the
 * static refreshOnResume flag causes one reload the next time the fragment resumes or its menu
 * becomes visible, after which the flag is cleared.
 */
package ad.form;

import com.google.firebase.messaging.RemoteMessage;

import ads.model.Listing;
import ro.carzz.R;

public class InactiveAdsFragment extends MyAdsListFragment {
    public static boolean refreshOnResume = false;

    @Override
    public String getNoContentMessage() {
        // Returns null rather than an empty string when no activity is attached.
        return getActivity() != null ?
                getActivity().getString(R.string.no_my_inactive_ads_message) :
                null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (refreshOnResume) {
            reloadAds();
            refreshOnResume = false;
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Reloading when the menu is shown honours the flag even when no onResume call follows.
        if (menuVisible && refreshOnResume) {
            reloadAds();
            refreshOnResume = false;
        }
    }

    @Override
    public int getAdMenuRes(Listing item) {
        return R.array.options_inactive;
    }

    @Override
    public boolean shouldShowDividers() {
        return false;
    }

    /**
     * View opens the ad's details; Activate makes it active again on the server.
     */
    @Override
    public void onAdMenuItemSelected(Listing item, int position) {
        switch (position) {
            case 0:
                openAdDetails(item);
                break;
            case 1:
                changeAdStatus(item.getAdId(), "activate");
                break;
        }
    }

    @Override
    public int getAdsType() {
        return 3;
    }

    @Override
    public void onPushReceived(RemoteMessage remoteMessage, String conversationId) {
    }
}
