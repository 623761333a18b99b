package app.listing.callbacks

import gallery.Image

/**
 * Reports either a loaded batch of images or the Throwable that stopped loading.
 */
interface ItemsLoadCallback {
    fun onItemsLoaded(loadedItems: ArrayList<Image>)

    fun onError(throwable: Throwable)
}
