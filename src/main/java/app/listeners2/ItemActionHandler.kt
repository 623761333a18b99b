package app.listeners2

import app.filter.ListingQuery

/** Told when a saved search is tapped. */
interface ItemActionHandler {
    fun onSearchClick(search: ListingQuery)
}
