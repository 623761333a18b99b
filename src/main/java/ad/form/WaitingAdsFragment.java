/*
 * Waiting-ads list of type 1 whose only menu action publishes the ad. A filter screen result under
 * request code 24 replaces the list's filters and sets the static refreshOnResume flag, so the
 * next resume or menu show reloads once and then clears the flag.
 */
package ad.form;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import ads.model.Listing;
import app.search.labels.SelectionHolder;
import ro.carzz.R;

public class WaitingAdsFragment extends MyAdsListFragment {
    public static boolean refreshOnResume = false;

    /**
     * Pay publishes the ad, which opens the paywall the server answers.
     */
    @Override
    public void onAdMenuItemSelected(Listing item, int position) {
        // Position 0 is the only action; any other position is ignored.
        if (position == 0) publishAd(item);
    }

    @Override
    public int getAdMenuRes(Listing item) {
        return R.array.options_waiting;
    }

    @Override
    public int getAdsType() {
        return 1;
    }

    @Override
    public String getNoContentMessage() {
        // A filtered list gets the generic no-ads text, and an empty string is returned without an
        // activity.
        String message = "";

        if (getActivity() != null) {
            message = filtersApplied ? getActivity().getString(R.string.no_ads_message) :
                    getActivity().getString(R.string.no_my_waiting_ads_message);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 24 with RESULT_OK and extras stores the returned filters; a cancelled or empty
        // result leaves the filters and the flag untouched. Any other request code goes to the
        // superclass.
        switch (requestCode) {
            case 24:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    // The cast is unchecked, so the filters extra must hold an ArrayList of
                    // SelectionHolder.
                    filters = (ArrayList<SelectionHolder>) data.getExtras().getSerializable("filters");
                    refreshOnResume = true;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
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

        if (menuVisible && refreshOnResume) {
            reloadAds();
            refreshOnResume = false;
        }
    }
}
