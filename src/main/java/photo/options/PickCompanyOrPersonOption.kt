package photo.options

import android.content.DialogInterface
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

/**
 * menu_person_type rows: index 0 is a person, 1 a company; any other index falls back to person.
 */
class PickCompanyOrPersonOption(clickListener: DialogInterface.OnClickListener) :
        IndexMappingClickListener(clickListener) {

    override fun mapIndex(index: Int): Int = if (index == 1) R.id.action_pick_company else R.id.action_pick_person
}
