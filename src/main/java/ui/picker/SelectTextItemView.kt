/*
 * Wraps a CheckedTextView, padded on all sides, in a frame. setLabelChecked sets the text and the
 * check state together.
 */
package ui.picker

import android.content.Context
import android.widget.CheckedTextView
import android.widget.FrameLayout

/** A list row: a label with a check mark while chosen. */
class SelectTextItemView(context: Context?) : FrameLayout(context!!) {
    private val textView = CheckedTextView(context).apply {
        setCheckMarkDrawable(android.R.drawable.checkbox_on_background)
    }

    init {
        // Converts 16 dp to pixels; for example, a density of 3 gives 48 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        addView(textView)
    }

    fun setLabelChecked(label: String, checked: Boolean) {
        textView.text = label
        textView.isChecked = checked
        // The check drawable always stays set, and alpha 255 or 0 shows or hides it. mutate keeps
        // that alpha from reaching other rows that share the drawable.
        textView.checkMarkDrawable?.mutate()?.alpha = if (checked) 255 else 0
    }
}
