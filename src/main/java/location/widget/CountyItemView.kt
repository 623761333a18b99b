/*
 * Shows a county row as a title and an arrow icon, where the arrow appears only for locations
 * whose marked flag is set.
 */
package location.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.location2.Location2
import ro.carzz.R

class CountyItemView : LocationItemView {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.location_county_item_view, this)
        titleView = findViewById(R.id.title)
        arrowView = findViewById(R.id.arrow)
    }

    // MODEL

    override fun setContent(location: Location2) {
        titleView.text = location.label
        if (location.marked) {
            arrowView.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden arrow takes no layout space; both branches
            // set visibility, so a view bound again never keeps the arrow from an earlier
            // location.
            arrowView.visibility = View.GONE
        }
    }

    // STATE

    private val titleView: TextView
    private val arrowView: ImageView
}
