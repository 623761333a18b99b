/*
 * Maps a dialog item index to the gallery or camera action id.
 */
package app.photodialog

import android.content.DialogInterface
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

class PhotoSourceDialogOptions constructor(clickListener: DialogInterface.OnClickListener) :
        IndexMappingClickListener(clickListener) {

    override fun mapIndex(index: Int): Int {
        return when (index) {
            // Index 1 returns camera, and 0 or any other index returns gallery.
            0 -> R.id.action_pick_gallery
            1 -> R.id.action_take_photo
            else -> R.id.action_pick_gallery
        }
    }

}
