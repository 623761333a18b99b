/*
 * Shows a list of TabData items as filter tabs in a RecyclerView, styling each row from its state
 * and passing taps to a callback. The ListAdapter diffs submitted lists with
 * FilterServiceDiffUtil, creates rows through FilterServiceViewHolder.from and binds them by
 * position. Each bind sets the binding variable, a click listener and the colours, then flushes
 * the binding. The host supplies the FilterServiceCallback and decides how a tap changes the list
 * it submits next.
 */
package ro.cylavel.main.services.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import services.ui.FilterServiceBinding
import ro.carzz.R
import ro.cylavel.main.services.data.TabData
import ro.cylavel.main.services.data.TabItemState

class FilterServiceAdapter(private val filterServiceCallback: FilterServiceCallback) :
    ListAdapter<TabData, FilterServiceAdapter.FilterServiceViewHolder>(FilterServiceDiffUtil()) {
    override fun onBindViewHolder(holder: FilterServiceViewHolder, position: Int) {
        val filterService = getItem(position)
        holder.bind(filterService, filterServiceCallback)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FilterServiceViewHolder =
        FilterServiceViewHolder.from(parent)


    class FilterServiceViewHolder private constructor(
        private val dataBinding: FilterServiceBinding,
    ) : RecyclerView.ViewHolder(dataBinding.root) {
        // Runs on every rebind of a recycled row, so each state branch sets both background and
        // text colour; otherwise a row reused from a selected item would keep its old look.
        fun bind(filterService: TabData, callback: FilterServiceCallback) {
            dataBinding.tabData = filterService

            // The listener captures this item, so it has to be replaced on each bind for a
            // recycled row to report the right tab.
            dataBinding.root.setOnClickListener { view ->
                callback.selectService(view, filterService)
            }
            when (filterService.state) {
                TabItemState.Selected -> {
                    dataBinding.root.setBackgroundResource(R.drawable.background_adapter_filter_service_item_selected)
                    dataBinding.titleView.setTextColor(Color.WHITE)
                }
                TabItemState.Selecting -> {
                    dataBinding.root.setBackgroundResource(R.drawable.background_adapter_filter_service_item_selecting)
                    dataBinding.titleView.setTextColor(Color.BLACK)
                }
                else -> {
                    dataBinding.root.setBackgroundColor(Color.TRANSPARENT)
                    dataBinding.titleView.setTextColor(Color.WHITE)
                }
            }

            // Applies the tabData variable now rather than on the next frame, so the row shows the
            // new item before it is measured or drawn.
            dataBinding.executePendingBindings()
        }

        companion object {
            fun from(parent: ViewGroup): FilterServiceViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val dataBinding = FilterServiceBinding.inflate(layoutInflater)
                return FilterServiceViewHolder(dataBinding)
            }
        }
    }

    class FilterServiceDiffUtil : DiffUtil.ItemCallback<TabData>() {
        /**
         * Two tabs count as the same row when their id strings match.
         */
        override fun areItemsTheSame(oldItem: TabData, newItem: TabData): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: TabData, newItem: TabData): Boolean {
            return oldItem.id == newItem.id
        }

    }

    /**
     * Implemented by the host, and receives the tapped row view together with the TabData bound to
     * it.
     */
    interface FilterServiceCallback {
        fun selectService(view: View, filterService: TabData)
    }

}
