/*
 * Shows one promotion slot as its ad card plus transfer and stop buttons. bind passes the slot's
 * ad to SlotAdCardView and attaches the caller's click listeners as given, so what the buttons do
 * is decided entirely outside this view.
 */
package app.promo.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import commerce.PromotionSlot
import ro.carzz.R
import ro.cylavel.promotion.ui.views.SlotAdCardView

class PromotionSlotView(context: Context) : LinearLayout(context) {

    val slotAdCard: SlotAdCardView
    val transferButton: Button
    val stopButton: Button

    init {
        LinearLayout.inflate(context, R.layout.layout_promotion_slot_item_view, this)
        slotAdCard = findViewById(R.id.slot_ad_card)
        transferButton = findViewById(R.id.transfer_promotion)
        stopButton = findViewById(R.id.stop_promotion)
    }

    fun bind(
        promotionSlot: PromotionSlot,
        onTransferPromotionClickListener: View.OnClickListener,
        onStopPromotionClickListener: View.OnClickListener
    ) {
        slotAdCard.bindSlotAd(promotionSlot.slotAd)
        transferButton.setOnClickListener(onTransferPromotionClickListener)
        stopButton.setOnClickListener(onStopPromotionClickListener)
    }

    /**
     * Callback shape for a confirmed transfer or stop, keyed by promotion id and slot id; nothing
     * in this class calls it.
     */
    interface PromotionActionListener {
        fun onTransferConfirmed(promotionId: String, slotId: String)
        fun onStopConfirmed(promotionId: String, slotId: String)
    }
}
