/*
 * Shows a list of StringOption entries as checkable SelectTextItemView rows, all bound from the
 * shared values list. A click toggles that row, clears any other set flag and refreshes the
 * changed rows. setItems swaps the list contents in place, and getSelectedItem reads back the
 * first flagged option.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.options2.StringOption
import holders.ChoiceViewHolder
import ui.picker.SelectTextItemView

class ChoiceAdapter(
    val context: Context?,
    val values: ArrayList<StringOption>
) : RecyclerView.Adapter<ChoiceViewHolder>() {

    /**
     * Returns the first option whose flag is set, or null when none is, which includes an empty
     * list.
     */
    fun getSelectedItem(): StringOption? {
        for (item in values) {
            if (item.flag) return item
        }
        return null
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, i: Int) {
        val item = this.values[i]

        holder.view.setLabelChecked(item.label, item.flag)
        // Captures the bind-time position i, which handleItemClick uses to pick the row to toggle.
        holder.view.setOnClickListener { view: View -> handleItemClick(this, i, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int) : ChoiceViewHolder {
        val view = SelectTextItemView(context)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ChoiceViewHolder(view)
    }

    /**
     * Copies into the existing values list rather than replacing it, so the list passed to the
     * constructor is changed too; the full refresh redraws every row.
     */
    fun setItems(foundedValues: ArrayList<StringOption>) {
        values.clear()
        values.addAll(foundedValues)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.values.size
    }


    // Toggles the clicked item and unchecks any other checked item
    private fun handleItemClick(adapter: ChoiceAdapter, position: Int, view: View) {
        for ((index: Int, option: StringOption) in adapter.values.withIndex()) {
            if (index == position) {
                // Clicking a row that is already checked unchecks it, which leaves nothing
                // selected.
                adapter.values[position].flag = !adapter.values[position].flag

                adapter.notifyItemChanged(index)
            } else if (option.flag) {
                option.flag = false
                adapter.notifyItemChanged(index)
            }
        }

        adapter.notifyItemChanged(position)
    }
}
