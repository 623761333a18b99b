/*
 * Builds a horizontal row in code, with a label followed by a close icon, vertically centred and
 * with equal padding on all sides. The owner calls setContent for each search it binds.
 */
package el

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.search.params.ParamGroup
import ro.carzz.R

/** One recent search: its display text and a remove button. */
class RecentSearchItemView(context: Context) : LinearLayout(context) {
    private val label = TextView(context)
    private val remove = ImageView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Converts 8dp to pixels: on a screen with density 2.0 this is 16. toInt drops any
        // fraction.
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        remove.setImageResource(R.drawable.close)
        addView(label)
        addView(remove)
    }

    fun setContent(search: ParamGroup, onRemoveClickListener: View.OnClickListener) {
        label.text = search.toString()
        // Only the icon gets the listener, so a tap on the label does not remove the search.
        remove.setOnClickListener(onRemoveClickListener)
    }
}
