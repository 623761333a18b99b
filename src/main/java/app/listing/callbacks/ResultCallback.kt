package app.listing.callbacks

import gallery.Folder

/**
 * Single-method listener that delivers one Folder result.
 */
interface ResultCallback {
    fun onResult(folder: Folder)
}
