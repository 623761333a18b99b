/*
 * Shows ads from the current SearchSession in a swipeable pager and fetches the next page of
 * results when the user reaches the last page. The pager, adapter, currentAd and isInitialized
 * come from AdDetailsActivity2. refreshData attaches a page listener that updates currentAd and
 * the favorite icon. loadMoreAds sends the session's filters, last id and list type to the API
 * client, then adds the parsed ads to both the session and the pager adapter. When the activity
 * opens as the root of its task, it rebuilds a back stack over MainActivity.
 */
package ro.cylavel.ads.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;
import androidx.viewpager.widget.ViewPager;

import app.ads.ui.AdDetailsActivity2;
import app.callback.Callback;
import app.query.SearchSession;

import com.google.firebase.messaging.RemoteMessage;

import ads.model.Listing;

import java.util.ArrayList;
import java.util.HashMap;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.main.ui.activity.MainActivity;

import ro.cylavel.common.AppUtils;

public class AdDetailsActivity extends AdDetailsActivity2 {

    /**
     * Always false here, while MyAdDetailsActivity returns true.
     */
    @Override
    public boolean isOwnAdDetails(){return false;}

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad_details;
    }

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this is the first screen of its task, it relaunches itself with the same extras
        // through TaskStackBuilder, in a fresh task over the main screen, and this copy closes.
        if (isTaskRoot()) {
            Intent detailsActivity = new Intent(this, AdDetailsActivity.class);
            // Copying the incoming extras lets the relaunched copy show the same ad.
            detailsActivity.putExtras(getIntent());
            TaskStackBuilder.create(this)
                    .addNextIntent(new Intent(this, MainActivity.class))
                    .addNextIntent(detailsActivity)
                    .startActivities();
            finish();
        }
    }

    @Override
    public void refreshData() {
        detailsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both the adapter and the ad at the position may be null; nothing changes on the
                // screen unless both exist.
                if (pagerAdapter != null) {
                    currentAd = pagerAdapter.getAd(position);
                if (currentAd != null) {
                    onAdUpdated();
                    setFavoriteIcon(currentAd.isFavorite());
                    // Only the last page triggers a fetch: with 10 ads, selecting position 9 calls
                    // loadMoreAds and positions 0 to 8 do not.
                    if (position == pagerAdapter.getCount() - 1) {
                        loadMoreAds();
                    }
                }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shows a long toast and sends nothing when there is no network. isInitialized works as an
     * in-flight flag: it is set before the request and cleared in both callbacks, so reaching the
     * last page again while a request is pending sends no second request.
     */
    public void loadMoreAds() {
        if (!AppUtils.isNetworkAvailable()) {
            Toast.makeText(App.getAppContext(), R.string.internetNeeded, Toast.LENGTH_LONG).show();
            return;
        }
        if (!isInitialized) {
            isInitialized = true;
            if (!SearchSession.getInstance().hasMoreAds()) {
                return;
            }
            // A new HashMap is built from the filters, so putting lastId and viewType into it
            // leaves the session's filter map unchanged.
            HashMap<String, String> params = new HashMap<>(SearchSession.getInstance().getNonEmptyFilters());
            params.put("lastId", Long.toString(SearchSession.getInstance().getLastId()));

            int viewType = SearchSession.getInstance().getListType();
            // Any list type other than compact, grid or list is sent as TYPE_LIST.
            if (viewType != SearchSession.TYPE_COMPACT && viewType != SearchSession.TYPE_GRID && viewType != SearchSession.TYPE_LIST) {
                viewType = SearchSession.TYPE_LIST;
            }

            params.put("viewType", String.valueOf(viewType));

            App.apiClient.getSearchList(params, new Callback<String>() {
                @Override
                public void success(String result) {
                    // The parsed ads go into the session first and then into the adapter, so both
                    // hold the same new page before listeners are notified.
                    ArrayList<Listing> ads = SearchSession.getInstance().parseAds(result);
                    SearchSession.getInstance().addAds(ads);
                    if (pagerAdapter != null) {
                        pagerAdapter.addAds(ads);
                    }
                    SearchSession.getInstance().notifyChanged(false);
                    isInitialized = false;
                }

                @Override
                public void failure(Exception exception) {
                    // A failure only clears the flag and shows nothing; reaching the last page
                    // again sends a new request.
                    isInitialized = false;
                }
            });
        }
    }
}
