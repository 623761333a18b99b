package ro.cylavel.ads.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ro.carzz.R

/**
 * A small view that displays an active filters count, if the count is > 0
 */
class FiltersSelectionView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val counter: TextView

    init {
        inflate(context, R.layout.filters_selection_view, this)
        counter = findViewById(R.id.counter)
    }

    fun setCount(count: Int) {
        counter.text = count.toString()
        // A count of zero or below hides the counter, so no "0" badge is shown.
        counter.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
