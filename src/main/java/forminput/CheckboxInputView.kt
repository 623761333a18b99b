/*
 * Exposes a single SwitchCompat from its layout as a Boolean form input. Label, listener and
 * checked state all go straight to that switch, while setError and setErrorTag change nothing.
 */
package forminput

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import app.options2.ErrorTag
import ro.carzz.R

class CheckboxInputView(context: Context) : FrameLayout(context), InputView<Boolean?> {

    private val switchView: SwitchCompat

    init {
        View.inflate(context, R.layout.material_checkbox_input_view, this)
        switchView = findViewById(R.id.input)
    }

    fun setLabel(label: String) {
        switchView.text = label
    }

    fun setOnCheckChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        switchView.setOnCheckedChangeListener(listener)
    }

    override fun setValue(isChecked: Boolean?) {
        // A null value shows as unchecked, so getValue then returns false rather than null.
        switchView.isChecked = isChecked ?: false
    }

    override fun setError(errorText: String?) {
    }

    fun getValue(): Boolean {
        return switchView.isChecked
    }

    fun setErrorTag(errorTag: ErrorTag) {
        // Stub
    }
}
