/*
 * Returns a SortingItem wrapping the given click listener; every sortingType value, including
 * R.menu.menu_sorting, gives the same result.
 */
package app.ui.extras

import android.content.DialogInterface
import app.ui.sorting.SortingItem
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

object SortingMenuFactory {
    fun createSortingItem(sortingType: Int, clickListener: DialogInterface.OnClickListener): IndexMappingClickListener {
        return when (sortingType) {
            R.menu.menu_sorting -> {
                SortingItem(clickListener)
            }
            else -> SortingItem(clickListener)
        }
    }
}
