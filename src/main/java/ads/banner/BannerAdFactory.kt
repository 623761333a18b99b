/*
 * Builds AdMob banner views and starts their ad requests. One path creates a 300x250 AdView in
 * code and attaches it to a given group. The other inflates a list-item layout whose root is an
 * AdView.
 */
package ads.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import ro.carzz.R

object BannerAdFactory {

    fun addBannerToGroup(context: Context?, group: ViewGroup?) {
        if (context == null || group == null) return
        val adView = AdView(context).apply {
            setAdSize(AdSize.MEDIUM_RECTANGLE)
            adUnitId = context.getString(R.string.banner_ad_unit_id_300x250)
        }
        // Posting defers the load and the addView until the group's message queue runs them.
        group.post {
            loadAndAttach(adView, group)
        }
    }

    fun createBannerView(context: Context?, parent: ViewGroup): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.banner_list_item, parent, false)

        // The layout root must be an AdView, or this cast throws.
        return (view as AdView).apply {
            val request = AdRequest.Builder()
            loadAd(request.build())
        }
    }

    private fun loadAndAttach(adView: AdView, group: ViewGroup) {
        val request = AdRequest.Builder()
        adView.loadAd(request.build())
        group.addView(adView)
    }
}
