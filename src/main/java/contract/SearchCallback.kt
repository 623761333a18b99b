package contract

import app.search.params.ParamGroup

/** The search screen as SearchPresenter drives it (also imported as view.SearchView). */
interface SearchCallback {
    fun onSearchQuerySet(searchQuery: String?)
    fun showSuggestions(searchQuery: String, searches: ArrayList<ParamGroup>?)
    fun showRecentSearches(searches: ArrayList<ParamGroup>?)
    fun onRecentSearchesRemoved(vararg searchValue: ParamGroup?)
    fun onSearchFinished()
}
