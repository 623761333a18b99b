/*
 * Hands back a single image picker Folder to the caller.
 */
package app.listing.callbacks

import com.nguyenhoanglam.imagepicker.model.Folder

interface ResultCallback {
    fun onResult(folder: Folder)
}
