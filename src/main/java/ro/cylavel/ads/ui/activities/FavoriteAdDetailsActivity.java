/*
 * Shows ad details in a pager, with the same layout as AdDetailsActivity, and reports that the ads
 * are not the user's own. Each selected page updates currentAd, calls onAdUpdated and redraws the
 * favorite icon. No further ads are loaded. Back returns RESULT_OK to the caller.
 */
package ro.cylavel.ads.ui.activities;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import app.ads.ui.AdDetailsActivity2;

import com.google.firebase.messaging.RemoteMessage;

import ro.carzz.R;

public class FavoriteAdDetailsActivity extends AdDetailsActivity2 {

    @Override
    public boolean isOwnAdDetails() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad_details;
    }

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {
    }

    @Override
    public void refreshData() {
        detailsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // There are no null checks here, so the adapter must be set and getAd must return
                // an ad for every selectable position.
                currentAd = pagerAdapter.getAd(position);
                onAdUpdated();
                setFavoriteIcon(currentAd.isFavorite());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity; RESULT_OK is
        // returned with no data intent.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
