package app.dialogs

import android.content.DialogInterface
import photo.options.DeletePhotoOption
import photo.options.GalleryCameraOption
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

object DialogButtonFactory {


    /**
     * Maps a menu resource id to its option handler. Any id other than menu_avatar_delete gets the
     * gallery/camera option.
     */
    fun createButton(type: Int, clickListener: DialogInterface.OnClickListener): IndexMappingClickListener {

        return when(type){
            R.menu.menu_avatar -> GalleryCameraOption(clickListener)
            R.menu.menu_avatar_delete -> DeletePhotoOption(clickListener)
            else -> {
                return GalleryCameraOption(clickListener)
            }
        }
    }

}
