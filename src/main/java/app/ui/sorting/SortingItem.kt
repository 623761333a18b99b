package app.ui.sorting

import android.content.DialogInterface
import ui.dialog.IndexMappingClickListener

/** menu_sorting's rows, in menu order (newest first, price ascending, price descending), are the sort options. */
class SortingItem(clickListener: DialogInterface.OnClickListener) : IndexMappingClickListener(clickListener) {
    override fun mapIndex(index: Int): Int = index
}
