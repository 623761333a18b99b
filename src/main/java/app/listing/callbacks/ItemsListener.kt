/*
 * Receives image picker Images added one at a time or in batches.
 */
package app.listing.callbacks

import com.nguyenhoanglam.imagepicker.model.Image

interface ItemsListener {
    fun onItemAdded(item: Image)

    fun onItemsAdded(items: ArrayList<Image>)
}
