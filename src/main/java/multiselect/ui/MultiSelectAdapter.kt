/*
 * Shows a list of options as MultiSelectItemView chips and reports taps to a single selection
 * listener. updateItems copies the given list's contents in and clearItems empties the list; each
 * then redraws every row. A tap passes the option at the holder's current position to the listener
 * and then redraws only that row, so whatever the listener changed on the option shows at once.
 */
package multiselect.ui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model2.OptionItem
import callbacks5.AdsEventCallback
import forminput.MultiSelectItemView

/**
 * Options of a multi-select field as chips (MultiSelectItemView); a tap hands the option to the
 * selection listener, which toggles it, and the chip is redrawn.
 */
class MultiSelectAdapter(private val context: Context) : RecyclerView.Adapter<MultiSelectAdapter.ItemHolder>() {
    private val items = ArrayList<OptionItem>()
    private var selectionListener: AdsEventCallback? = null

    /**
     * Returns the adapter's own list, so changes made through it skip the notify calls.
     */
    fun getItems(): ArrayList<OptionItem> = items

    fun updateItems(newItems: ArrayList<OptionItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: AdsEventCallback) {
        selectionListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemHolder(MultiSelectItemView(context))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val view = holder.itemView as MultiSelectItemView
        view.setValue(items[position])
        view.setOnClickListener {
            // The position is read at tap time rather than captured at bind, so rows that have
            // moved still report the right option. NO_POSITION means the row is leaving, and the
            // tap is ignored.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                selectionListener?.onEvent(items[index])
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount() = items.size

    class ItemHolder(view: MultiSelectItemView) : RecyclerView.ViewHolder(view)
}
