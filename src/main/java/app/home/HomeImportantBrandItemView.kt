/*
 * Inflates a brand layout into a FrameLayout and shows a single title, which setContent replaces
 * each time it is called.
 */
package app.home

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ro.carzz.R

class HomeImportantBrandItemView(context: Context) : FrameLayout(context) {

    private val titleView: TextView

    init {
        View.inflate(context, R.layout.home_important_brand_item_view, this)

        titleView = findViewById(R.id.title)
    }

    fun setContent(title: String) {
        titleView.text = title
    }
}
