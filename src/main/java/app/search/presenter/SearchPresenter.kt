/*
 * Drives the search screen: each public method that starts work launches a coroutine on the IO
 * dispatcher for suggestions, recent searches, searches or removals, then reports to whichever
 * SearchCallback view is attached. Each kind of work keeps its own Job field, and launching new
 * work cancels the still-active job of that kind. performSearch rewrites the shared SearchSession
 * filters and saves the search to the recent-search repository, which loadRecentSearches and
 * removeRecentSearch also read and change. restoreSearchQuery reads back the "q" filter that
 * performSearch writes. One instance is shared through getInstance.
 */
package app.search.presenter

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.callback.Callback
import app.query.SearchSession
import app.search.params.ParamGroup
import app.search.params.SearchParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import search.repository.SearchSuggestionFetcher
import search.repository.SearchValueRepository
import contract.SearchCallback
import mvp.BasePresenter

class SearchPresenter : BasePresenter<SearchCallback>() {

    private var autocompleteJob: Job? = null
    private var recentJob: Job? = null
    private var searchJob: Job? = null
    private var removeJob: Job? = null
    private val suggestionProvider = SearchSuggestionFetcher()
    private val recentSearchRepository = SearchValueRepository.RepositoryProvider.create().create()

    override fun onDestroy() {
        super.onDestroy()

        // Stops a pending suggestion coroutine on teardown.
        if (autocompleteJob != null) {
            autocompleteJob!!.cancel()
        }
        autocompleteJob = null
    }

    fun getSearchAutocomplete(searchQuery: String) {
        // Queries under three characters skip the fetch and pass a null list, e.g. "ab" gives
        // showSuggestions("ab", null).
        if (searchQuery.length < 3) {
            getAttachedView()?.showSuggestions(searchQuery, null)
            return
        }

        if (autocompleteJob?.isActive == true) {
            autocompleteJob!!.cancel()
        }

        autocompleteJob = CoroutineScope(Dispatchers.IO).launch {
            suggestionProvider.fetchSuggestions(searchQuery, object : Callback<ArrayList<ParamGroup>> {
                override fun success(list: ArrayList<ParamGroup>) {
                    // The view receives the query with all spaces removed, e.g. "red car" becomes
                    // "redcar", while the fetch used the original text.
                    val s = if (searchQuery.contains(" ")) searchQuery.replace(" ", "") else searchQuery
                    getAttachedView()?.showSuggestions(s, list)
                }

                override fun failure(exception: Exception?) {
                    exception?.printStackTrace()
                }
            })
        }
    }

    fun loadRecentSearches() {
        if (recentJob?.isActive == true) {
            recentJob!!.cancel()
            recentJob = null
        }
        recentJob = CoroutineScope(Dispatchers.IO).launch {
            val list = recentSearchRepository.loadAll()
            withContext(Dispatchers.Main) {
                getAttachedView()?.showRecentSearches(list)
            }
        }
    }

    fun performSearch(searchQuery: String, param: ParamGroup?, searchInDescription: Boolean) {

        // Kept before cancelling so the new search can join it; cancel does not wait, so without
        // the join a cancelled search could still be writing session filters.
        val previousJob = searchJob
        if (searchJob?.isActive == true) {
            searchJob!!.cancel()
            searchJob = null
        }

        searchJob = CoroutineScope(Dispatchers.IO).launch {
            previousJob?.join()
            // Both clears run first, so each search starts from empty filters and only this call's
            // values remain.
            SearchSession.getInstance().clearAllFilters()
            SearchSession.getInstance().clearParamsAndFacets()
            if (param != null) {
                recentSearchRepository.save(param)
                // Each param of a chosen group becomes a filter keyed by its name; a repeated name
                // keeps the last value.
                for (param1 in param.params) {
                    SearchSession.getInstance().filters[param1.name] = param1.value
                }
            } else {
                // create a search entry from the user query
                if (searchQuery.isNotEmpty()) {
                    val newSearch = ParamGroup(searchQuery, false)
                    val value = SearchParam(null, null, "q", searchQuery, null, searchQuery)
                    newSearch.params.add(value)
                    recentSearchRepository.save(newSearch)
                }
                // The "q" filter is set even for an empty query, though only non-empty queries are
                // saved as recent.
                SearchSession.getInstance().filters["q"] = searchQuery
            }

            if (searchInDescription) {
                SearchSession.getInstance().filters["search_in_description"] =  "1"
            }

            SearchSession.getInstance().notifyChanged(true)
            withContext(Dispatchers.Main) { getAttachedView()?.onSearchFinished() }
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_CAUTA)
        }
    }

    fun removeRecentSearch(vararg searchValue: ParamGroup) {
        if (removeJob?.isActive == true) {
            removeJob!!.cancel()
            removeJob = null
        }

        removeJob = CoroutineScope(Dispatchers.IO).launch {
            recentSearchRepository.removeAll(*searchValue)
            // The view hears of the removal only after the repository call returns.
            withContext(Dispatchers.Main) { getAttachedView()?.onRecentSearchesRemoved(*searchValue) }
        }
    }

    fun restoreSearchQuery() {
        val q = SearchSession.getInstance().getFilter("q")
        getAttachedView()?.onSearchQuerySet(q)
    }

    companion object {

        // implement as singleton
        private val instance = SearchPresenter()

        fun getInstance(): SearchPresenter {
            return instance
        }
    }
}
