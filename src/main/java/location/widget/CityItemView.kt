/*
 * Shows a city row as a single title, inflating its layout into itself and copying the location's
 * label into that title on each setContent call.
 */
package location.widget

import android.content.Context
import android.widget.TextView
import app.location2.Location2
import ro.carzz.R

class CityItemView : LocationItemView {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.location_city_item_view, this)
        titleView = findViewById(R.id.title)
    }

    // MODEL

    override fun setContent(location: Location2) {
        titleView.text = location.label
    }

    // STATE

    private val titleView: TextView
}
