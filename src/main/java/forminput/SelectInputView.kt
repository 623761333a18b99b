/*
 * Holds a label, a TextView showing the chosen string and an error line, as an open base for
 * select-style string inputs. The getters expose the inner views so callers or subclasses can
 * attach listeners or restyle them directly.
 */
package forminput

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.options2.ErrorTag
import ro.carzz.R

open class SelectInputView(context: Context) : LinearLayout(context), StringInputView {

    private val labelView: TextView
    private val inputView: TextView
    private val errorView: TextView


    /**
     * Reads the shown text, so after setValue(null) this gives the empty string rather than null.
     */
    open val value: String?
        get() = inputView.text?.toString()

    init {
        View.inflate(context, R.layout.material_select_input_view, this)

        labelView = findViewById(R.id.label)
        inputView = findViewById(R.id.input)
        errorView = findViewById(R.id.error)
    }

    open fun setLabel(label: String) {
        labelView.text = label
    }

    override fun setValue(value: String?) {
        inputView.text = value
    }

    override fun setError(errorText: String?) {
        // Visibility follows the text: null or empty hides the error line, and any other text
        // shows it.
        errorView.visibility = if (errorText.isNullOrEmpty()) View.GONE else View.VISIBLE
        errorView.text = errorText
    }

    open fun setErrorTag(errorTag: ErrorTag) {
        errorView.tag = errorTag
    }

    fun getInput(): TextView {
        return inputView
    }

    fun getLabel(): TextView {
        return labelView
    }

    fun getError(): TextView {
        return errorView
    }
}
