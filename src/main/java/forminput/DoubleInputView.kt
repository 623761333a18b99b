/*
 * Shows a label, two clickable text fields for a minimum and a maximum, and an error line, and
 * reads and writes them as a list of two strings. setValue fills the fields by list position and
 * value reads them back in the same order. setOnInputClickListener routes taps on both fields to
 * one listener, so that listener has to tell them apart by the clicked view.
 */
package forminput

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.options2.ErrorTag
import ro.carzz.R

/**
 * Holds two click-able inputs in one view.
 */
class DoubleInputView(context: Context) : ConstraintLayout(context), InputView<ArrayList<String>?> {

    private val labelView: TextView
    private val minInputView: TextView
    private val maxInputView: TextView
    private val errorView: TextView

    val value: ArrayList<String>
        get(){
            // Always yields exactly two entries, min then max, taken from the shown text, so a
            // field that setValue left unfilled comes back as its placeholder string.
            val doubleValues = arrayListOf<String>()
            doubleValues.add(minInputView.text.toString())
            doubleValues.add(maxInputView.text.toString())
            return doubleValues
        }

    init {
        inflate(context, R.layout.material_double_input_view, this)

        labelView = findViewById(R.id.label)
        minInputView = findViewById(R.id.min_input)
        maxInputView = findViewById(R.id.max_input)
        errorView = findViewById(R.id.error)
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    override fun setValue(values: ArrayList<String>?) {
        // Both fields are reset to placeholders first so old values don't survive. Only indexes 0
        // and 1 are then copied: ["5"] gives min "5" with max left as the placeholder, entries
        // past the second are ignored, and null keeps both placeholders.
        minInputView.text = context.getString(R.string.minim)
        maxInputView.text = context.getString(R.string.maxim)
        values?.apply {
            this.forEachIndexed { index, value ->
                when(index){
                    0 -> minInputView.text = value
                    1 -> maxInputView.text = value
                }
            }
        }
    }

    override fun setError(errorText: String?) {
        // Null or empty text hides the error line entirely instead of leaving a blank gap.
        errorView.visibility = if (errorText.isNullOrEmpty()) View.GONE else View.VISIBLE
        errorView.text = errorText
    }

    fun setErrorTag(errorTag: ErrorTag) {
        errorView.tag = errorTag
    }

    /**
     * The minInputView and maxInputView have same click listener
     */
    fun setOnInputClickListener(clickListener: OnClickListener) {
        minInputView.setOnClickListener(clickListener)
        maxInputView.setOnClickListener(clickListener)
    }
}
