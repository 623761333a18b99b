package app.listeners2

import ads.model.Listing

/** Search result click; `isBadge` is true for the badge row (position 2). */
interface ItemClickListener {
    fun onItemClick(item: Listing, isBadge: Boolean)
}
