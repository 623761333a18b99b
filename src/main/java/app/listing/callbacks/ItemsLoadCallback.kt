/*
 * Reports an image load either as the loaded list or as a Throwable.
 */
package app.listing.callbacks

import com.nguyenhoanglam.imagepicker.model.Image

interface ItemsLoadCallback {
    fun onItemsLoaded(loadedItems: ArrayList<Image>)

    fun onError(throwable: Throwable)
}
