/*
 * Configures the my-ads list for active listings: it reports list type 0, supplies the active-ad
 * menu, and maps the chosen menu position to opening the ad's details, modifying it, or
 * deactivating it. The empty-list message depends on whether filters are applied.
 */
package ad.form;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import app.search.labels.SelectionHolder;
import ads.model.Listing;
import ro.carzz.R;
import ro.cylavel.common.AppUtils;

public class ActiveAdsFragment extends MyAdsListFragment {

    public ArrayList<SelectionHolder> getAdList() {
        return filters;
    }

    @Override
    public void onAdMenuItemSelected(Listing item, int position) {
        // Only positions 0 to 2 have an action; any other position does nothing.
        switch (position) {
            case 0:
                openAdDetails(item);
                break;
            case 1:
                openModifyAd(item.getAdId());
                break;
            case 2:
                AppUtils.openDeactivateAd(this, item.getAdId(), 2);
                break;
        }
    }

    @Override
    public int getAdMenuRes(Listing item) {
        return R.array.options_active;
    }

    @Override
    public int getAdsType() {
        return 0;
    }

    @Override
    public String getNoContentMessage() {
        // Without an attached activity no string can be resolved, so an empty message is returned.
        String message = "";

        if (getActivity() != null) {
            message = filtersApplied ? getActivity().getString(R.string.no_ads_message) :
                    getActivity().getString(R.string.no_my_active_ads_message);
        }

        return message;
    }

    @Override
    public boolean shouldShowDividers() {
        return false;
    }

    @Override
    public void onPushReceived(RemoteMessage remoteMessage, String conversationId) {

    }
}
