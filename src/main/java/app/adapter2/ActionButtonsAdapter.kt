/*
 * Shows a list of PromotionSlot items in a RecyclerView, each drawn by a full-width
 * PromotionSlotView. setItems replaces the whole list and rebinds every row. Each bind builds two
 * click listeners that pass the slot's id and its ad's adId to the shared listener, one as a stop
 * confirmation and one as a transfer confirmation.
 */
package app.adapter2

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.promo.view.PromotionSlotView
import commerce.PromotionSlot

class ActionButtonsAdapter(private val onActionButtonsClickListener: PromotionSlotView.PromotionActionListener) :
    RecyclerView.Adapter<ActionButtonsAdapter.ActionButtonsViewHolder>() {

    /**
     * setItems copies the items into this list, so later changes to the caller's list show only
     * after setItems is called again.
     */
    private val data = ArrayList<PromotionSlot>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionButtonsViewHolder {
        val actionButtonCardView = PromotionSlotView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ActionButtonsViewHolder(actionButtonCardView)
    }

    override fun onBindViewHolder(holder: ActionButtonsViewHolder, position: Int) {
        holder.bind(data[position], onActionButtonsClickListener)
    }

    override fun getItemCount(): Int = data.size

    fun setItems(items: ArrayList<PromotionSlot>) {
        data.clear()
        data.addAll(items)
        // Rebinds every row at once, with no per-item change animations.
        notifyDataSetChanged()
    }

    class ActionButtonsViewHolder(view: PromotionSlotView) : RecyclerView.ViewHolder(view) {

        fun bind(data: PromotionSlot, onActionButtonsClickListener: PromotionSlotView.PromotionActionListener) {
            val firstButtonsClick = View.OnClickListener {
                onActionButtonsClickListener.onStopConfirmed(data.id, data.slotAd.adId)
            }
            val transferOnClick = View.OnClickListener {
                onActionButtonsClickListener.onTransferConfirmed(data.id, data.slotAd.adId)
            }
            // The cast holds because onCreateViewHolder only ever creates PromotionSlotView items.
            val view = itemView as PromotionSlotView
            view.bind(data, firstButtonsClick, transferOnClick)
        }
    }
}
