/*
 * Wraps the given click listener in a PickCompanyOrPersonOption, which is returned both for the
 * person-type menu and for every other id.
 */
package app.dialogs

import android.content.DialogInterface
import photo.options.PickCompanyOrPersonOption
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

object MenuDialogFactory {

    fun createMenuDialog(type: Int, clickListener: DialogInterface.OnClickListener): IndexMappingClickListener {

        return when(type){
            R.menu.menu_person_type -> PickCompanyOrPersonOption(clickListener)
            else -> {
                return PickCompanyOrPersonOption(clickListener)
            }
        }
    }
}
