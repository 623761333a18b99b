/*
 * Fetches agency-wide overview statistics on the IO dispatcher and hands one OverviewStatsData to
 * the OverviewListener view. The shared instance cancels any earlier load job before it starts a
 * new one. The callback reads the "top" object, turning five from/to range objects into text with
 * formatRange and taking the percentage string. It also reads four counts from "bottom". One
 * missing or mistyped key drops the whole update.
 */
package app.stats2

import app.callback.Callback
import app.stats.OverviewListener
import app.stats.OverviewStatsData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mvp.BasePresenter
import org.json.JSONObject
import ro.carzz.R
import ro.cylavel.App

class OverviewStatsPresenter : BasePresenter<OverviewListener>() {
    companion object {
        private val instance = OverviewStatsPresenter()

        fun getInstance(): OverviewStatsPresenter {
            return instance
        }
    }

    private var loadJob: Job? = null

    fun loadAgencyStats() {
        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            val inputData: HashMap<String, String> = HashMap()
            // An empty parameter map is sent, so the request carries no filters.
            App.apiClient.getAgencyStats(inputData, OverviewStatsCallback(this@OverviewStatsPresenter))
        }
    }

    /**
     * For {"from":3,"to":10}, the strings "3" and "10" are passed to the value_out_of string
     * resource. The final wording comes from that resource.
     */
    fun formatRange(json: JSONObject): String {
        val min = json.getInt("from")
        val max = json.getInt("to")
        return App.getAppContext().getString(R.string.value_out_of, min.toString(), max.toString())
    }

    private class OverviewStatsCallback(private val presenter: OverviewStatsPresenter) : Callback<String> {
        override fun success(result: String) {
            try {
                val json = JSONObject(result)
                val top = json.getJSONObject("top")
                val adsSlots = presenter.formatRange(top.getJSONObject("ads-slots"))
                val premiumPromo = presenter.formatRange(top.getJSONObject("premium-ads"))
                val homePagePromo = presenter.formatRange(top.getJSONObject("promote-first-page"))
                val topListPromo = presenter.formatRange(top.getJSONObject("top-listing"))
                val renewPromo = presenter.formatRange(top.getJSONObject("instant-renewal"))
                // The percentage is taken as a string and passed on unchanged.
                val proTipString = top.getString("percentage")
                val bottom = json.getJSONObject("bottom")
                val views = bottom.getInt("views")
                val phoneNumberViews = bottom.getInt("phones")
                val messages = bottom.getInt("messages")
                val favourites = bottom.getInt("favorites")
                presenter.view?.onOverviewLoaded(OverviewStatsData(proTipString, adsSlots, premiumPromo, homePagePromo, topListPromo, renewPromo, views, phoneNumberViews, messages, favourites))
            } catch (e: Exception) {
                // Any parsing error lands here, and the view receives nothing.
                e.printStackTrace()
            }
        }

        override fun failure(error: Exception) {
            // Failures are only logged, and the view is not told.
            error.printStackTrace()
        }
    }
}
