/*
 * Frame layout that inflates the filter menu item layout into itself when it is constructed.
 */
package ro.cylavel.filters.ui.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import ro.carzz.R

class FilterMenuItemView @JvmOverloads constructor(context: Context) : FrameLayout(context) {
    init {
        View.inflate(context, R.layout.filter_menu_item_view, this)
    }
}
