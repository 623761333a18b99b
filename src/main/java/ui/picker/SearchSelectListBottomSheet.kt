/*
 * Setters store the title, the options and the listener before the view is built. onCreateView
 * shows the title, a search field and a list whose adapter holds a working copy of the options.
 * Each edit of the search text refills that copy with the options whose label contains the text,
 * ignoring case. Taps read from the same copy, so a tapped position always matches the row shown.
 */
package ui.picker

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.callbacks2.ItemListener
import app.options2.StringOption
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet listing options (e.g. car brands or models) under a search field that narrows
 * them by label. A tap hands the option to the listener; closing the sheet tells it dismissed.
 */
class SearchSelectListBottomSheet : BottomSheetDialogFragment() {
    private var title: String? = null
    private var values = ArrayList<StringOption>()
    private var listener: ItemListener<StringOption>? = null

    fun setTitle(title: String?) { this.title = title }

    fun setValues(values: ArrayList<StringOption>) { this.values = values }

    fun setEventsListener(listener: ItemListener<StringOption>?) { this.listener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val titleView = TextView(context)
        titleView.text = title
        root.addView(titleView)
        val search = EditText(context)
        root.addView(search)
        // The copy is what filtering changes, so values stays the full list that every search
        // starts from.
        val shown = ArrayList(values)
        // Each row's text is the option's toString(), as ArrayAdapter renders it.
        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, shown)
        val list = ListView(context)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> listener?.onItemSelected(shown[position]) }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Null text counts as empty, and an empty query matches every label, which
                // restores the whole list.
                val query = s?.toString().orEmpty()
                shown.clear()
                // For example, the query "au" keeps both "Audi" and "Renault".
                shown.addAll(values.filter { it.label.contains(query, ignoreCase = true) })
                adapter.notifyDataSetChanged()
            }
        })
        root.addView(list)
        return root
    }

    /**
     * onCancel fires when the user cancels, with back or a tap outside the sheet. Closing the
     * sheet through dismiss() does not reach it, so the listener is not told dismissed then.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismissed()
    }
}
