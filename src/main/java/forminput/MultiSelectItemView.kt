/*
 * Renders one OptionItem as a chip: its label text, plus a text colour and background chosen by
 * whether the item is selected.
 */
package forminput

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.model2.OptionItem
import ro.carzz.R

class MultiSelectItemView(context: Context) : FrameLayout(context) {
    private val labelView: TextView
    private val wrapperView: FrameLayout
    init {
        inflate(context, R.layout.multi_select_item_view, this)

        labelView = findViewById(R.id.label)
        wrapperView = findViewById(R.id.wrapper)
    }

    fun setValue(value: OptionItem) {
        labelView.text = value.getLabel()
        // Selected items get white text on the primary rounded background, unselected ones grey
        // text on a white grey-bordered one. Each branch sets both properties, so a reused view
        // never keeps the other state's look.
        if (value.isSelected()) {
            labelView.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            wrapperView.setBackgroundResource(R.drawable.curved_primary_button)
        }
        else{
            labelView.setTextColor(ResourcesCompat.getColor(resources, R.color.grayText, null))
            wrapperView.setBackgroundResource(R.drawable.curved_white_grey_border_input)
        }
    }
}
