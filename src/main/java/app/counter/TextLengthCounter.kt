/*
 * Shows how many characters are left under a limit by updating a TextView after each edit.
 */
package app.counter

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class TextLengthCounter(private var mCounterTextView: TextView, private var maxLength: Int) : TextWatcher {

    override fun afterTextChanged(s: Editable) {

        // The count can go below zero: with maxLength 100 and 105 characters, it shows "-5".
        val stillAvailable = maxLength - s.length
        mCounterTextView.text = stillAvailable.toString()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

}
