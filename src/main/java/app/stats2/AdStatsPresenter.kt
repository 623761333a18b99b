/*
 * Loads statistics for a single ad on the IO dispatcher and sends the chart data to a StatsView.
 * The shared instance keeps the period, the stats type and the last ad id between calls. Changing
 * either filter passes the value back to the view and reloads, but only once an ad has been
 * loaded. AdStatsCallback parses the response, which holds day labels, one series of values and a
 * total.
 */
package app.stats2

import app.callback.Callback
import app.stats.StatsView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mvp.BasePresenter
import org.json.JSONObject
import ro.cylavel.App

class AdStatsPresenter : BasePresenter<StatsView>() {
    companion object {
        private val instance = AdStatsPresenter()

        fun getInstance(): AdStatsPresenter {
            return instance
        }
    }

    /**
     * These defaults are used until a setter changes them.
     */
    private var period: String = "all"
    private var statsType: String = "ad-views"
    private var adId: String? = null
    private var loadJob: Job? = null

    fun setPeriod(period: String) {
        // The period is only replaced while the current one is a known value
        this.period = when (this.period) {
            "yesterday", "last-30-days", "last-7-days", "all", "last-60-days" -> period
            else -> this.period
        }
        // The period goes to the view through showError, while the stats type goes through
        // showMessage, matching refreshView.
        view?.showError(this.period)
        // Before the first loadStats call nothing is fetched. The new value is used when an ad is
        // loaded later.
        if (adId != null) {
            loadStats(adId!!)
        }
    }

    fun loadStats(adId: String) {
        this.adId = adId
        // Any earlier load job is cancelled and its reference replaced before the new one starts.
        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            val callback = AdStatsCallback(this@AdStatsPresenter)
            val inputData: HashMap<String, String> = HashMap()
            inputData["ad_id"] = adId
            inputData["type"] = statsType
            // The filters are read when the coroutine runs, so they reflect the field values at
            // that moment.
            inputData["period"] = period
            App.apiClient.getAdStats(inputData, callback)
        }
    }

    fun setStatsType(filter: String) {
        // An unknown filter keeps the current type, so "clicks" leaves "ad-views" in place.
        statsType = when (filter) {
            "ad-views", "received-messages", "phone-number-views" -> filter
            else -> statsType
        }
        view?.showMessage(statsType)
        if (adId != null) {
            loadStats(adId!!)
        }
    }

    fun refreshView() {
        view?.showMessage(statsType)
        view?.showError(period)
    }

    private class AdStatsCallback(private val presenter: AdStatsPresenter) : Callback<String> {
        override fun success(data: String?) {
            // A null payload is ignored and the view is left unchanged.
            if (data != null) {
                try {
                    val labels: ArrayList<String> = ArrayList()
                    // The single series is wrapped in an outer list, which is the shape showGrid
                    // receives.
                    val values: ArrayList<ArrayList<Int>> = ArrayList()
                    val result = JSONObject(data)
                    val labelsArray = result.getJSONArray("days")
                    for (i in 0 until labelsArray.length()) {
                        labels.add(labelsArray.getString(i))
                    }
                    val valuesArray = result.getJSONArray("values")
                    val labelValues: ArrayList<Int> = ArrayList()
                    for (i in 0 until valuesArray.length()) {
                        labelValues.add(valuesArray.getInt(i))
                    }
                    values.add(labelValues)
                    // A missing or non-integer total throws, and the catch below then skips the
                    // whole update.
                    val total = result.getInt("total")

                    // Every day label needs a matching value
                    if (labels.isNotEmpty() && labelValues.isNotEmpty() && labelValues.size == labels.size) {
                        presenter.view?.showCount(total)
                        presenter.view?.showItems(labels)
                        presenter.view?.showGrid(values)
                        presenter.view?.setLoading(false)
                    } else {
                        // Empty or mismatched data keeps the view in its loading state. For
                        // example, 7 days with 6 values shows nothing.
                        presenter.view?.setLoading(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun failure(error: Exception?) {
            // Failures are only logged, and the view is not told.
            error?.printStackTrace()
        }
    }
}
