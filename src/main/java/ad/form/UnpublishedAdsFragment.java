/*
 * Lists unpublished ads of type 2, grouped into sections by server status. parseAds turns each
 * section into a TextValue header followed by its Listings, storing the section status as each
 * listing's name. getAdMenuRes picks a menu by that status, and onAdMenuItemSelected uses both
 * menu and position to edit, confirm or delete a pending ad. The static refreshOnResume flag
 * forces one reload on resume or when the menu becomes visible.
 */
package ad.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.list.MyAdsListAdapter;
import ads.model.Listing;
import ads.model.TextValue;
import app.callback.Callback;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.ModifyAdActivity;

public class UnpublishedAdsFragment extends MyAdsListFragment {
    public static boolean refreshOnResume = false;

    @Override
    public int getAdMenuRes(Listing item) {
        // Status pe gets the send/edit menu, c the unconfirmed menu, and any other status the
        // moderation menu.
        if (item.getName().equals("pe")) {
            return R.array.options_unpublish_send_edit;
        }
        else if (item.getName().equals("c")) {
            return R.array.options_unpublish_unconfirmed;
        }
        else {
            return R.array.options_unpublish_moderation;
        }
    }

    @Override
    public void onAdMenuItemSelected(Listing item, int position) {
        // Resolving the menu again ties the position to the menu that was shown. Position 0 edits
        // or confirms and position 1 deletes for the two actionable menus; the moderation menu has
        // no action at any position.
        final int res = getAdMenuRes(item);

        switch (position) {
            case 0:
                switch (res) {
                    case R.array.options_unpublish_send_edit:
                        editAd(item.getAdId());
                        break;
                    case R.array.options_unpublish_unconfirmed:
                        confirmAd(item.getAdId());
                        break;
                }
                break;
            case 1:
                switch (res) {
                    case R.array.options_unpublish_send_edit:
                        deletePendingAd(item.getAdId());
                        break;
                    case R.array.options_unpublish_unconfirmed:
                        deletePendingAd(item.getAdId());
                        break;
                }
                break;
        }
    }

    @Override
    public void onPushReceived(RemoteMessage remoteMessage, String conversationId) {
    }

    @Override
    public void parseAds(ArrayList<Object> ads, JSONArray response) {
        // Each response entry is a section with name, status and an ads array.
        for (int sectionIndex = 0; sectionIndex < response.length(); sectionIndex++) {
            JSONObject resp = response.optJSONObject(sectionIndex);

            // A JSONException from a section missing ads or name skips that whole section, header
            // included, while the other sections still parse.
            try {
                JSONArray jsonArray = response.optJSONObject(sectionIndex).getJSONArray("ads");

                ads.add(new TextValue(resp.getString("name")));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    // video counts only when its string is exactly "true"; a missing value
                    // defaults to "" and becomes false.
                    Listing listing = new Listing(jsonObject.optString("id"),
                                                  jsonObject.optString("title"),
                                                  jsonObject.optString("price"),
                                                  jsonObject.optString("currency"),
                                                  jsonObject.optString("date"),
                                                  jsonObject.optString("firstImage"),
                                                  jsonObject.optString("priceCombined"),
                                                  jsonObject.optString("video", "").equals("true"));

                    // remaining_days is stored through setShareUrl and the status through setName.
                    // can_renew true gives version 1 and false or missing gives 2, hasPromotion is
                    // stored through setSold, and every listing is hidden and disabled.
                    listing.setShareUrl(jsonObject.optString("remaining_days"));
                    listing.setHidden(true);
                    listing.setVersion(jsonObject.optBoolean("can_renew", false) ? 1 : 2);
                    listing.setSold(jsonObject.optBoolean("hasPromotion"));
                    listing.setName(resp.optString("status"));
                    listing.setEnabled(false);

                    ads.add(listing);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getNoContentMessage() {
        // Returns an empty string when no activity is attached.
        return getActivity() != null ?
                getActivity().getString(R.string.no_my_unpublished_ads_message) :
                "";
    }

    @Override
    public boolean shouldShowDividers() {
        return false;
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

    @Override
    public int getAdsType() {
        return 2;
    }

    /**
     * Only a done status removes the ad from the adapter, and any other status changes nothing. An
     * unparseable reply or a failed request shows a long error toast.
     */
    public final void confirmAd(final String adId) {
        App.apiClient.getAdAction(adId, "confirm", new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    final JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.optString("status").equals("done")) {
                        ((MyAdsListAdapter)adapter).removeAd(adId);
                    }
                }
                catch (JSONException e) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(Exception error) {
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Uses the same reply handling as confirmAd, but sends the delete-pending action.
     */
    public final void deletePendingAd(final String adId) {
        App.apiClient.getAdAction(adId, "delete-pending", new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    final JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.optString("status").equals("done")) {
                        ((MyAdsListAdapter)adapter).removeAd(adId);
                    }
                }
                catch (JSONException e) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(Exception error) {
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens ModifyAdActivity with the id and is_for_edit set to true, the key AdFormFragment
     * checks in its arguments to choose editAd over modifyAd.
     */
    public final void editAd(String adId) {
        if (getActivity() != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("id", adId);
            bundle.putBoolean("is_for_edit", true);

            final Intent intent = new Intent(getActivity(), ModifyAdActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
