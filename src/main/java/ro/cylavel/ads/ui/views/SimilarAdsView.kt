/*
 * Builds one ListAdView per listing inside the inflated similar_ads_list container. Each row is
 * bound with an ownership flag, and taps are forwarded to the caller's AdClickListener.
 */
package ro.cylavel.ads.ui.views

import app.classifieds.ui.ListAdView
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import listeners.AdClickListener
import ads.model.Listing
import ro.carzz.R
import ro.cylavel.user.UserUtils
import ro.cylavel.common.AppUtils

/**
 * A view that displays a list of "similar ads".
 */
class SimilarAdsView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val adsList: LinearLayout

    init {
        inflate(context, R.layout.similar_ads_view, this)
        adsList = findViewById(R.id.similar_ads_list)
    }

    /**
     * Rows are appended to whatever adsList already holds and nothing is removed first, so a
     * second call adds the listings again below the first ones.
     */
    fun showAds(ads: ArrayList<Listing>, onItemClickListener: AdClickListener<Listing>) {
        for (ad in ads) {
            val adView = ListAdView(context)
            adView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = AppUtils.dpToPx(16f)
            }
            adsList.addView(adView)
            // An ad counts as the user's own only when someone is logged in and the ad's delivery
            // id equals the current user id; a null delivery gives false.
            val isOwnAd = UserUtils.isLoggedIn() && ad.delivery != null &&
                    ad.delivery?.id == UserUtils.getUserId()

            adView.bind(ad, isOwnAd, false, null, null)
            // Each listener captures its own ad, so a tap reports the listing that row was built
            // from.
            adView.setOnClickListener {
                onItemClickListener.onAdClick(ad) }
            // These are set after bind, so they are the last visibility values applied here.
            adView.setShareIconVisibility(View.GONE)
            adView.setFavoriteIconVisibility(View.GONE)
        }
    }
}
