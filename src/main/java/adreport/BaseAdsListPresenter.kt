/*
 * Runs an ads list screen on top of the shared SearchSession, which holds the paging cursor, the
 * loaded ads, sort, list type and filters. loadAds starts again from the first page and loadMore
 * appends pages. Both go through load(), where a generation number drops answers from loads that
 * were replaced, and a loading flag keeps next-page requests from overlapping. Sort, list-type and
 * favourite actions update the session or the ad, then report to the view.
 */
package adreport

import ads.model.Listing
import app.callback.Callback
import app.classifieds.ui.AdViewBase
import app.feed.AdsLoader
import app.query.SearchSession
import app.ads.view.AdsView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mvp.BasePresenter
import ro.cylavel.App
import ro.cylavel.user.UserUtils

/**
 * Drives an ads list screen over the shared SearchSession: first page, next pages (lastId),
 * sort, list type, filters, favourites.
 */
open class BaseAdsListPresenter<V : AdsView> : BasePresenter<V>() {

    /**
     * The same loader serves every page; what it asks for comes from SearchSession.
     */
    private val adsLoader = AdsLoader.Factory.create().create()
    /**
     * True from the start of a load until its answer arrives, and it blocks loadMore in between.
     */
    private var loading = false
    /**
     * Counts first-page loads; an answer whose captured value differs has been replaced and is
     * ignored.
     */
    private var generation = 0

    fun initLoad() = loadAds()

    /** First page: paging and loaded ads are reset, the results replace the list. */
    fun loadAds() {
        // Moving to a new generation makes any answer still pending from an earlier load return
        // without touching the view.
        generation++
        SearchSession.getInstance().resetLastId()
        SearchSession.getInstance().clearAds()
        view?.setRefreshing(true)
        load(true)
    }

    /** Next page, while the last answer said there are more. */
    fun loadMore() {
        if (!loading && SearchSession.getInstance().hasMoreAds()) {
            view?.hideProgress()
            load(false)
        }
    }

    /**
     * With no ads loaded yet, a retry starts again from the first page; otherwise it asks for the
     * next page.
     */
    fun retry() = if (SearchSession.getInstance().ads.isEmpty()) loadAds() else loadMore()

    private fun load(firstPage: Boolean) {
        loading = true
        // The generation is captured now and checked when the callback runs.
        val gen = generation
        CoroutineScope(Dispatchers.Main).launch {
            adsLoader.loadAds(object : Callback<ArrayList<Listing?>?> {
                override fun success(result: ArrayList<Listing?>?) {
                    if (gen != generation) return
                    loading = false
                    // Null entries in the answer are dropped before the ads reach the session and
                    // the view.
                    val ads = ArrayList(result.orEmpty().filterNotNull())
                    SearchSession.getInstance().addAds(ads)
                    view?.setRefreshing(false)
                    view?.setEnabled(false)
                    if (firstPage) view?.showAds(ads) else view?.updateAds(ads)
                    if (firstPage && ads.isEmpty()) view?.hideEmpty()
                    // Counts the filters with a value, leaving out the search text and category.
                    // For example, q, category_id and price_min give 1.
                    view?.showPage(SearchSession.getInstance().nonEmptyFilters.keys.count { it != "q" && it != "category_id" })
                }

                override fun failure(exception: Exception) {
                    // A stale failure is ignored too, so it cannot clear the loading flag of the
                    // load that replaced it.
                    if (gen != generation) return
                    loading = false
                    view?.setRefreshing(false)
                    view?.showToast(true, exception.message)
                }
            })
        }
    }

    fun onSortClicked() {
        view?.showEmpty()
    }

    fun onFiltersClicked() {
        view?.showLoading()
    }

    /** List -> grid -> gallery -> list; the list is rebuilt in the new layout. */
    fun onViewTypeClicked() {
        // Moves from type n to n+1, and TYPE_COMPACT wraps back to 1, assuming the stored type
        // lies between 1 and TYPE_COMPACT.
        val type = SearchSession.getInstance().listType % SearchSession.TYPE_COMPACT + 1
        SearchSession.getInstance().setListType(type)
        view?.showCount(type)
    }

    /** menu_sorting rows: newest first, price ascending, price descending. */
    fun onSortSelected(index: Int) {
        val session = SearchSession.getInstance()
        // Index 0 gives listed_at DESC, 1 gives price ASC, and 2 gives price DESC; a new sort
        // reloads from the first page.
        session.sortBy = if (index == 0) "listed_at" else "price"
        session.sortDirection = if (index == 1) "ASC" else "DESC"
        view?.showMessage(session.sortBy, session.sortDirection)
        loadAds()
    }

    fun onAdSelected(ad: Listing) {
        view?.showAdAdded(ad)
    }

    /** Logged out, the login screen opens (request 34, which retries on return). */
    fun toggleFavorite(ad: Listing, callback: AdViewBase.BooleanCallback) {
        if (!UserUtils.isLoggedIn()) {
            view?.setSelected(34)
            return
        }
        // The ad is flipped before the request, and the callback below reports the new state at
        // once.
        ad.isFavorite = !ad.isFavorite
        val params = hashMapOf("ad_id" to ad.adId)
        val done = object : Callback<String> {
            override fun success(result: String?) {}
            override fun failure(exception: Exception?) {
                exception?.printStackTrace()
                // If the request fails, the flip is undone and the callback hears the restored
                // state.
                ad.isFavorite = !ad.isFavorite
                callback.onResult(ad.isFavorite)
            }
        }
        if (ad.isFavorite) App.apiClient.addSavedAd(params, done) else App.apiClient.removeSavedAd(params, done)
        callback.onResult(ad.isFavorite)
    }
}
