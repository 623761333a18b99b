/*
 * Maps a menu resource id to an IndexMappingClickListener that wraps the given listener: the
 * avatar-delete menu gets the photo-and-delete options, and the avatar menu or any other id gets
 * the photo-source options.
 */
package app.dialogs

import android.content.DialogInterface
import app.photodialog.PhotoAndDeleteDialogOptions
import app.photodialog.PhotoSourceDialogOptions
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

object DialogButtonFactory {


    fun createButton(type: Int, clickListener: DialogInterface.OnClickListener): IndexMappingClickListener {

        return when(type){
            R.menu.menu_avatar -> PhotoSourceDialogOptions(clickListener)
            R.menu.menu_avatar_delete -> PhotoAndDeleteDialogOptions(clickListener)
            else -> {
                return PhotoSourceDialogOptions(clickListener)
            }
        }
    }

}
