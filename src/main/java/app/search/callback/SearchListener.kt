/*
 * Declares callbacks for a submitted query, a changed query, a new ad count and a new sort value.
 */
package app.search.callback

interface SearchListener {
    fun onSearchSubmitted(query: String)
    fun onQueryChanged(query: String)
    fun onCountChanged(adCount: Int)
    fun onSortChanged(sort: Int)
}
