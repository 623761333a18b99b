/*
 * Shows saved locations as a horizontal row of chips, each of which can be selected or removed
 * through the listener. addLocations appends items and redraws everything. removeLocation drops
 * the first item whose id matches and animates only that removal. onBindViewHolder binds the label
 * and sets margins by position, so the outer edges get wider gaps than the space inside.
 */
package app.location.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.location2.Location2
import location.widget.HistoryItemView
import ro.cylavel.common.AppUtils

class LocationHistoryAdapter(private val context: Context, private val listener: OnLocationHistoryClickListener) : RecyclerView.Adapter<LocationHistoryAdapter.HistoryViewHolder>() {

    private val items = ArrayList<Location2>()

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {

        holder.view.setOnClickListener {
            // Reads the holder's position at click time rather than the bound position, so the
            // right item is reported after earlier removals. NO_POSITION means the row is no
            // longer in the adapter, and the click is ignored.
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            listener.onLocationSelected(items[clickedPosition])
        }

        // A null label is shown as empty text. The second listener handles the chip's remove
        // action.
        holder.view.bind(items[position].label ?: "", View.OnClickListener {
            val removedPosition = holder.adapterPosition
            if (removedPosition == RecyclerView.NO_POSITION) return@OnClickListener
            listener.onLocationRemoved(items[removedPosition])
        })

        val margin16dp = AppUtils.dpToPx(16.0f)
        val margin8dp = AppUtils.dpToPx(8.0f)
        holder.view.layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).marginStart = when (position) {
                0 -> margin16dp
                else -> margin8dp
            }
        }

        holder.view.layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).marginEnd = when (position) {
                // Position 0 is checked first, so a single chip gets 8dp at its end, not 16dp.
                0 -> margin8dp
                items.size - 1 -> margin16dp
                else -> margin8dp
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {

        val view = HistoryItemView(context)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
           // Each chip gets 28dp of space above and below.
           topMargin = AppUtils.dpToPx(28.0f)
            bottomMargin = AppUtils.dpToPx(28.0f)
        }

        return HistoryViewHolder(view)

    }

    override fun getItemCount() = items.size

    fun removeLocation(location: Location2) {
        items.forEachIndexed { index, item ->
            if (item.id == location.id) {
                // The return right after the removal leaves removeLocation at once, so the loop
                // stops at the first id match. If nothing matches, nothing changes.
                items.removeAt(index)
                notifyItemRemoved(index)
                return
            }
        }
    }

    fun addLocations(locations: ArrayList<Location2>) {
        items.addAll(locations)
        notifyDataSetChanged()
    }

    class HistoryViewHolder(val view: HistoryItemView) : RecyclerView.ViewHolder(view)

    interface OnLocationHistoryClickListener {
        fun onLocationSelected(location: Location2)
        fun onLocationRemoved(location: Location2)
    }

}
