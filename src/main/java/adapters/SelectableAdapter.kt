/*
 * Base adapter for LabeledValue lists that tracks one selected row through selectedPosition and
 * each item's flag. selectPosition unflags the previously selected item, flags the new one,
 * refreshes both rows and then tells the optional listener. clearSelection resets every flag and
 * the position. Rows are ValueTextItemView instances that receive their item through setValue.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.options2.LabeledValue
import holders.ItemViewHolder
import ui.picker.ValueTextItemView

abstract class SelectableAdapter<T: LabeledValue<*>>(
    val context: Context,
    val values: ArrayList<T>,
    val listener: OnItemSelectedListener<T>?
) : RecyclerView.Adapter<ItemViewHolder<T>>() {
    interface OnItemSelectedListener<T: LabeledValue<*>> {
        fun onItemSelected(item: T)
    }

    /**
     * -1 means no selection; otherwise it holds the last index chosen by selectPosition.
     */
    var selectedPosition: Int = -1

    /**
     * Compares with ==, so equals decides a match; returns the first matching index, or -1 when
     * nothing matches.
     */
    fun indexOfValue(value: T): Int {
        for ((index: Int, k: T) in this.values.withIndex()) {
            if (k == value) return index
        }
        return -1
     }

    override fun onBindViewHolder(holder: ItemViewHolder<T>, i: Int) {
        // Tags the row view with its position as a string.
        holder.view.tag = i.toString()
        holder.view.setValue(this.values[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int) : ItemViewHolder<T> {
        val
        view: ValueTextItemView<T> = ValueTextItemView<T>(context)
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ItemViewHolder<T>(view)
    }

    fun clearSelection() {
        for (option in this.values) {
            option.flag = false
        }

        selectedPosition = -1
        this.notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        // Clamp the requested and the previous position into the list's range
        var index = position
        // With 3 items, position 5 becomes 2 and position -2 becomes 0.
        if (index >= this.values.size) {
            index = this.values.size - 1
        } else if (index < 0) {
            index = 0
        }

        // The stored position is clamped as well, so it stays in range if the list's size changed
        // after it was stored.
        if (selectedPosition != -1) {
            if (selectedPosition < 0) {
                selectedPosition = 0
            } else if (selectedPosition >= this.values.size) {
                selectedPosition = this.values.size - 1
            }

            this.values[selectedPosition].flag = false
            this.notifyItemChanged(selectedPosition)
        }

        selectedPosition = index
        this.values[index].flag = true

        this.notifyItemChanged(index)

        // The listener runs after the rows are flagged and notified, and it also runs when the
        // same position is selected again.
        listener?.onItemSelected(this.values[index])
    }

    override fun getItemCount() = this.values.size
}
