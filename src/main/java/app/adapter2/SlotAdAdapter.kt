/*
 * Lists SlotAd entries as full-width SlotAdCardView cards and marks as selected each ad whose adId
 * equals selectedAdId. Tapping a card only reports its adId to the listener. The adapter never
 * changes the selection by itself, so the caller must call setSelectedAdId to move the highlight,
 * and that call rebinds every row.
 */
package app.adapter2

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import commerce.SlotAd
import ro.cylavel.promotion.ui.views.SlotAdCardView

class SlotAdAdapter(
    private val onSlotAdSelectListener: OnSlotAdSelectListener
) : RecyclerView.Adapter<SlotAdAdapter.SlotAdViewHolder>() {

    private val data = ArrayList<SlotAd>()
    /**
     * Stays null until setSelectedAdId is first called, and while it is null no row is selected.
     */
    private var selectedAdId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotAdViewHolder {
        val slotAdCardView = SlotAdCardView(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return SlotAdViewHolder(slotAdCardView)
    }

    override fun onBindViewHolder(holder: SlotAdViewHolder, position: Int) {
        val slot = data[position]
        // For example, once setSelectedAdId("a7") has run, only rows whose adId is "a7" are bound
        // with isSelected true.
        holder.bind(slot, onSlotAdSelectListener, selectedAdId == slot.adId)
    }

    override fun getItemCount(): Int = data.size

    fun setAdSlots(adSlots: ArrayList<SlotAd>) {
        data.clear()
        data.addAll(adSlots)
        notifyDataSetChanged()
    }

    fun setSelectedAdId(adId: String) {
        selectedAdId = adId
        notifyDataSetChanged()
    }

    class SlotAdViewHolder(view: SlotAdCardView) : RecyclerView.ViewHolder(view) {
        fun bind(data: SlotAd, onSlotAdSelectListener: OnSlotAdSelectListener, isSelected: Boolean) {
            val view = itemView as SlotAdCardView
            // The listener is set again on every bind, so a recycled card reports the ad it now
            // shows, not an earlier one.
            view.setOnClickListener { onSlotAdSelectListener.onSlotAdSelected(data.adId) }
            view.bindSlotAd(data, true, isSelected)
        }
    }

    interface OnSlotAdSelectListener {
        fun onSlotAdSelected(adId: String)
    }
}
