/*
 * Provides an editable string field with a label and an error line. Callers read value and set
 * text and errors through StringInputView, can switch the keyboard between numeric and text modes,
 * and can attach TextWatchers to react to typing.
 */
package forminput

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.options2.ErrorTag
import ro.carzz.R

class TextInputView(context: Context) : LinearLayout(context), StringInputView {

    private val labelView: TextView
    private val inputView: EditText
    private val errorView: TextView

    val value: String?
        get() = inputView.text?.toString()

    init {
        inflate(context, R.layout.material_text_input_view, this)

        labelView = findViewById(R.id.label)
        inputView = findViewById(R.id.input)
        errorView = findViewById(R.id.error)
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    fun setInputType(inputType: String) {
        // Only the exact string "numeric" switches to number input, and the key listener then
        // accepts digits and the dot so a value like 12.5 can be typed. Any other string,
        // including other casing, gives plain text.
        if (inputType == "numeric") {
            inputView.inputType = InputType.TYPE_CLASS_NUMBER
            inputView.keyListener = DigitsKeyListener.getInstance("0123456789.")
        }
        else{
            inputView.inputType = InputType.TYPE_CLASS_TEXT
        }
    }

    override fun setValue(value: String?) {
        // setText fires any attached TextWatchers, so values set from code look like typing to
        // them.
        inputView.setText(value)
    }

    override fun setError(errorText: String?) {
        errorView.visibility = if (errorText.isNullOrEmpty()) View.GONE else View.VISIBLE
        errorView.text = errorText
    }

    fun setErrorTag(errorTag: ErrorTag) {
        errorView.tag = errorTag
    }

    fun getInput(): EditText {
        return inputView
    }

    fun getLabel(): TextView {
        return labelView
    }

    fun getError(): TextView {
        return errorView
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        // Watchers accumulate: each call adds another one rather than replacing the previous one.
        inputView.addTextChangedListener(textWatcher)
    }
}
