/*
 * Maps any dialog item index to the delete action.
 */
package app.photodialog

import android.content.DialogInterface
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

class DeleteDialogOptions constructor(clickListener: DialogInterface.OnClickListener)
    : IndexMappingClickListener(clickListener) {

    override fun mapIndex(index: Int): Int {
        // The index is ignored, so every choice returns the delete action.
        return R.id.action_delete
    }
}
