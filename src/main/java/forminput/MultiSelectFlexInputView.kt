/*
 * Shows a label above a RecyclerView of option items laid out by a FlexboxLayoutManager, while the
 * item list and selection handling live in a MultiSelectAdapter. setValue hands a list to the
 * adapter, value reads the adapter's list back, and setOnValueClickListener passes the selection
 * callback on to it. setError and setErrorTag change nothing.
 */
package forminput

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model2.OptionItem
import callbacks5.AdsEventCallback
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import multiselect.ui.MultiSelectAdapter
import app.options2.ErrorTag
import ro.carzz.R

/**
 * Can hold multiple items in one row, in a wrap container
 */
class MultiSelectFlexInputView(context: Context) : LinearLayout(context), InputView<ArrayList<OptionItem>?> {
    private val labelView: TextView
    private val itemsList: RecyclerView
    private val itemsAdapter: MultiSelectAdapter
    val value: ArrayList<OptionItem>
        get(){
            // Reads from the adapter rather than from a field here, so the result is whatever the
            // adapter holds at that moment.
            return itemsAdapter.getItems()
        }

    init {
        inflate(context, R.layout.material_multi_select_flex_input_view, this)

        labelView = findViewById(R.id.label)
        itemsList = findViewById(R.id.items_list)

        itemsAdapter = MultiSelectAdapter(context)
        val layoutManager = FlexboxLayoutManager(context)
        // Row direction with flex-start justification places items left to right, wraps them onto
        // new lines and packs each line against its start.
        layoutManager.setFlexDirection(FlexDirection.ROW)
        layoutManager.setJustifyContent(JustifyContent.FLEX_START)
        itemsList.layoutManager = layoutManager
        itemsList.adapter = itemsAdapter
    }


    override fun setError(errorText: String?) {
        // Stub
    }

    override fun setValue(items: ArrayList<OptionItem>?) {
        // A null list is ignored, so the previously shown items stay.
        items?.apply {
            itemsAdapter.updateItems(this)
        }
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    fun setErrorTag(errorTag: ErrorTag) {
        // Stub
    }

    fun setOnValueClickListener(clickListener: AdsEventCallback) {
        // Set the callback
        itemsAdapter.setSelectionListener(clickListener)
    }

    override fun onDetachedFromWindow() {
        // Items are cleared when the view leaves the window, so after it is attached again the
        // list has to be filled again through setValue.
        itemsAdapter.clearItems()
        super.onDetachedFromWindow()
    }
}
