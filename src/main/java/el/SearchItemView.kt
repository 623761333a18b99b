package el

import android.content.Context
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.search.params.ParamGroup

/** One suggested search row: the search's display text (its "q" value, else its title). */
class SearchItemView(context: Context) : AppCompatTextView(context) {
    init {
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    fun setContent(search: ParamGroup) {
        text = search.toString()
    }
}
