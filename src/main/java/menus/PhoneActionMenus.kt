package menus

import android.content.DialogInterface
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

/**
 * Click handlers for the phone menu sheet: a row's position becomes the id of its menu_phone item.
 */
object PhoneActionMenus {

    fun createClickHandler(menuRes: Int, clickListener: DialogInterface.OnClickListener): IndexMappingClickListener {
        return PhoneMenuOptions(clickListener)
    }

    /**
     * Rows of menu_phone in order: call, SMS, save contact, copy.
     */
    private class PhoneMenuOptions(clickListener: DialogInterface.OnClickListener) :
            IndexMappingClickListener(clickListener) {
        override fun mapIndex(index: Int): Int {
            return when (index) {
                1 -> R.id.action_sms
                2 -> R.id.action_save
                3 -> R.id.action_copy
                else -> R.id.action_call
            }
        }
    }
}
