/*
 * Shared home-screen logic for presenters over a BaseHomeView: loading top-level categories, home
 * ad sections and a banner, handling category taps and favorite toggles, and resetting the
 * SearchSession. From onStart to onStop it is registered on EventBus as home_presenter, so ad
 * update events reach the view. Category loading shares the loading flag and categoriesList
 * between a coroutine and a repository callback, so calls during a load or after the list is
 * filled start no new request. A tap on a category without subcategories posts the same
 * ChangeHomeScreenEvent with index 1 that AutoHomePresenter.applyFilters uses.
 */
package app.home.presenter

import events.AdActionEvent
import events.ChangeHomeScreenEvent
import events.Event
import events.EventBus
import ads.model.HomeAdsSection
import ads.model.Listing
import app.category.Category
import app.feed.AdsLoader
import app.query.SearchSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import favorites.FavoritesStore
import app.home.view.BaseHomeView
import app.classifieds.ui.AdViewBase
import org.json.JSONObject
import ro.cylavel.App
import ro.cylavel.user.UserUtils
import annotations.Subscribe
import app.callback.Callback
import categories.CategoryRepository
import mvp.BasePresenter

abstract class BaseHomePresenter<T:BaseHomeView> : BasePresenter<T>() {
    val categoriesRepository = CategoryRepository.CategoryManagerBuilder.instance.create()
    val adsRepository = AdsLoader.Factory.create().create()
    var favoritesRepository = FavoritesStore.Factory.getDefault().getStore()
    val categoriesList = ArrayList<Category>()

    /**
     * Set while categories load; loadCategories returns at once while it is true, and
     * applyFilteredCategories clears it.
     */
    var loading = false
    var loadCategoriesJob: Job? = null
    var loadAdsJob: Job? = null

    override fun onStart() {
        super.onStart()
        // Must be paired with the unregister in onStop under the same key, or the presenter keeps
        // receiving events after the screen stops.
        EventBus.register("home_presenter", this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.unregister("home_presenter", this)
    }

    open fun loadHomeData() {
        loadCategories()
        loadHomeAds()
        loadBanner()
    }

    open fun loadBanner() {
        val callback = object: Callback<String> {
            override fun success(result: String) {
                var stringUrl: String? = null
                var bannerUrl: String? = null

                // optString does not throw on a missing key, so only malformed JSON reaches the
                // catch, and then both values stay null when passed to showBanner.
                try {
                    val jsonObject = JSONObject(result)
                    bannerUrl = jsonObject.optString("banner")
                    stringUrl = jsonObject.optString("url")
                } catch (ex : Exception) {
                    ex.printStackTrace()
                }

                view?.showBanner(bannerUrl, stringUrl)
            }

            override fun failure(error: Exception) {
                error.printStackTrace()
            }

        }

        val params = HashMap<String, String>()
        params.put("page", "homepage")
        App.apiClient.getOffers(params, callback)
    }

    @Subscribe
    fun onEvent(event : Event<*>) {
        if (event is AdActionEvent) {
            val action = event.action
            // Only the update_ad action is handled; other actions and other event types are
            // ignored.
            when (action) {
                "update_ad" -> {
                    val ad = event.ad
                    view?.onAdUpdated(ad)
                }
            }
        }
    }

    open fun loadCategories() {
        if (loading) {
            return
        }

        // Once the list is filled, later calls reuse it and never ask the repository again.
        if (categoriesList.isNotEmpty()) {
            applyFilteredCategories()
            return
        }

        if (loadCategoriesJob?.isActive == true) {
            loadCategoriesJob?.cancel()
            loadCategoriesJob = null
        }

        loadCategoriesJob = CoroutineScope(Dispatchers.Main).launch {
            loading = true

            categoriesList.clear()
            // The repository's immediate result is stored first; the callback below may replace
            // it.
            categoriesList.addAll(categoriesRepository.getCategories())

            val callback = object: Callback<ArrayList<Category>> {
                // The parameter shadows the field, hence the qualified name when copying into it.
                override fun success(categoriesList: ArrayList<Category>?) {
                    if (categoriesList != null) {
                        this@BaseHomePresenter.categoriesList.clear()
                        this@BaseHomePresenter.categoriesList.addAll(categoriesList)
                    }

                    applyFilteredCategories()
                    loading = false
                }

                override fun failure(e: Exception?) {
                    e?.printStackTrace()

                    // On failure the categories read above are still shown, and loading is cleared
                    // so a later call can retry.
                    applyFilteredCategories()
                    loading = false
                }

            }

            categoriesRepository.loadCategories(callback)
        }
    }

    open fun loadHomeAds() {
        // A running load is cancelled so only the latest request is left running.
        if (loadAdsJob?.isActive == true) {
            loadAdsJob?.cancel()
            loadAdsJob = null
        }

        loadAdsJob = CoroutineScope(Dispatchers.Main).launch {
            val callback = object : Callback<ArrayList<HomeAdsSection?>?> {
                override fun success(ads: ArrayList<HomeAdsSection?>?) {
                    ads?.let {
                        // Null sections are dropped; a null list shows nothing.
                        view?.onHomeAdsSectionsLoaded(ArrayList(ads.filterNotNull()))
                    }
                }

                override fun failure(e: Exception?) {
                    e?.printStackTrace()
                }

            }

            adsRepository.loadTopAds(callback)
        }
    }

    /**
     * Clears app state, search, last id and total count of the shared session.
     */
    open fun resetFilters() {
        SearchSession.getInstance().resetAppState()
        SearchSession.getInstance().resetSearch()
        SearchSession.getInstance().resetLastId()
        SearchSession.getInstance().resetTotalFound()
    }

    open fun onCategorySelected(categoryId: Int) {
        // Id 0 is ignored. A category with subcategories opens them; otherwise it becomes the
        // category filter and the home screen is switched.
        if (categoryId != 0) {
            val childCount = categoriesRepository.getSubcategories(categoryId).size
            if (childCount > 0) {
                view?.showSubcategories(categoryId)
            } else {
                SearchSession.getInstance().notifyChanged(true)
                SearchSession.getInstance().putFilter("category_id", categoryId.toString())
                EventBus.post(ChangeHomeScreenEvent("change_home_screen", 1))
            }
        }
    }

    /**
     * Keeps only categories whose parentId is 0, so the home screen lists top-level categories
     * only.
     */
    fun applyFilteredCategories() {
        val parentCategoriesList = ArrayList<Category>()
        for (category in categoriesList) {
            if (category.parentId == 0) {
                parentCategoriesList.add(category)
            }
        }
        this@BaseHomePresenter.loading = false
        view?.showHomeCategories(parentCategoriesList)
    }

    open fun onFavoriteClicked(ad: Listing, updateFavoriteIconListener: AdViewBase.BooleanCallback) {
        if (UserUtils.isLoggedIn()) {
            val params = HashMap<String, String>()
            params.put("ad_id", ad.adId)

            // The state is flipped before the request. A failed request reverts the local state
            // and icon.
            ad.isFavorite = !ad.isFavorite

            if (ad.isFavorite) {
                App.apiClient.addSavedAd(params, object : Callback<String> {
                    override fun success(id: String?) {
                    }

                    override fun failure(e: Exception?) {
                        e?.printStackTrace()
                        ad.isFavorite = false
                        favoritesRepository.updateFavorite(ad)
                        updateFavoriteIconListener.onResult(ad.isFavorite)
                    }

                })
            } else {
                App.apiClient.removeSavedAd(params, object : Callback<String> {
                    override fun success(id: String?) {
                    }

                    override fun failure(e: Exception?) {
                        e?.printStackTrace()
                        ad.isFavorite = true
                        favoritesRepository.updateFavorite(ad)
                        updateFavoriteIconListener.onResult(ad.isFavorite)
                    }

                })
            }

            // Runs right after the request is sent, so the store and the icon show the new state
            // before any reply.
            favoritesRepository.updateFavorite(ad)
            updateFavoriteIconListener.onResult(ad.isFavorite)
        } else {
            // Users who are not logged in are sent to login and the ad is left unchanged.
            view?.openLogin()
        }
    }
}
