/*
 * Shows a list of FilterLabel items in a RecyclerView, one ActiveFilterItemView per row.
 * setFilters replaces the whole list and redraws every row; binding fills a row and wires its
 * click to the listener, passing the label at the holder's current position.
 */
package app.filters.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import listeners.AdClickListener
import app.search.labels.FilterLabel
import filters.ActiveFilterItemView

class ActiveFiltersAdapter(
    private val context: Context,
    private val onItemSelectListener: AdClickListener<FilterLabel>
) : RecyclerView.Adapter<ActiveFiltersAdapter.FilterViewHolder>() {


    private val activeFilters: ArrayList<FilterLabel> = arrayListOf()


    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {

        holder.itemView.setOnClickListener { v -> onFilterClicked(holder, v) }

        val filterItemView = holder.itemView as ActiveFilterItemView

        filterItemView.setContent(activeFilters[holder.adapterPosition])

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {


        val view = ActiveFilterItemView(context)

        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        return FilterViewHolder(view)

    }

    private fun onFilterClicked(holder: FilterViewHolder, view: View) {
        // The label is looked up at click time, not bind time, so a click reports the item the row
        // shows at that moment.
        onItemSelectListener.onAdClick(activeFilters[holder.adapterPosition])
    }

    fun setFilters(filters: ArrayList<FilterLabel>) {
        // Copies into the adapter's own list, so later changes to the passed list don't alter the
        // rows.
        activeFilters.clear()
        activeFilters.addAll(filters)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return activeFilters.size
    }

    class FilterViewHolder(view: ActiveFilterItemView) : RecyclerView.ViewHolder(view)
}
