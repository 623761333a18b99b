/*
 * Maps a dialog item index to one of three photo action ids.
 */
package app.photodialog

import android.content.DialogInterface
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

class PhotoActionsDialogOptions constructor(clickListener: DialogInterface.OnClickListener) :
        IndexMappingClickListener(clickListener) {

    override fun mapIndex(index: Int): Int {
        return when (index) {
            // The order is 0 delete, 1 gallery, 2 camera; any other index also returns delete.
            0 -> R.id.action_delete
            1 -> R.id.action_pick_gallery
            2 -> R.id.action_take_photo
            else -> R.id.action_delete
        }
    }

}
