/*
 * Shows the user's own ads in a pager with its own layout. Page changes only update currentAd,
 * without refreshing other views. Back returns RESULT_OK and, when isClosed is set, adds a
 * "need_refresh" flag for the caller.
 */
package ro.cylavel.ads.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.ads.ui.AdDetailsActivity2;

import com.google.firebase.messaging.RemoteMessage;

import ro.carzz.R;

public class MyAdDetailsActivity extends AdDetailsActivity2 {

    @Override
    public boolean isOwnAdDetails() {
        // True marks these details as the owner's, unlike AdDetailsActivity and
        // FavoriteAdDetailsActivity.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_ad_details;
    }

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {
    }

    @Override
    public void refreshData() {
        detailsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the current ad changes; onAdUpdated and the favorite icon are not touched
                // here.
                currentAd = pagerAdapter.getAd(position);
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
        Intent intent = new Intent();
        // When isClosed is false the intent carries no extras at all, so the caller finds no
        // "need_refresh" key.
        if (isClosed) {
            Bundle args = new Bundle();
            args.putBoolean("need_refresh", isClosed);
            intent.putExtras(args);
        }
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}
