package ui.picker

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.options2.LabeledValue

/** A list row showing a value's label, bold while the value is flagged (chosen). */
class ValueTextItemView<T : LabeledValue<*>>(context: Context) : FrameLayout(context) {
    private val textView = TextView(context)

    init {
        val padding = (16 * resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        addView(textView)
    }

    fun setValue(value: T) {
        textView.text = value.label
        textView.setTypeface(null, if (value.flag) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
    }
}
