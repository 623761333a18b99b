/*
 * Renders one promotion bundle as a card: its description, its price for the cart's default
 * payment method, an optional best-deal badge and one tip row per active promotion. bind fills the
 * card and adds a PromotionListener to the caller's shared list, so this card can later be
 * recolored and repriced from outside. Clicking the card toggles the bundle in the Cart and then
 * calls the Refreshable. Selection state lives on the FilterableItem, not in the view, so
 * highlight, price and tip styles are always recomputed from promoBundle.isSelected.
 */
package app.promo.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import commerce.Cart
import commerce.FilterableItem
import commerce.PromotionPackage
import commerce.PromotionPayment
import listeners.PromotionListener
import listeners.Refreshable
import ro.carzz.R

class PromoBundleItemView(context: Context) : FrameLayout(context) {

    val bundleCard: CardView
    val bundleTitle: TextView
    val bundleTipsList: LinearLayout
    val bestDealLabel: TextView
    val bundleStartPrice: TextView

    init {
        FrameLayout.inflate(context, R.layout.new_promo_bundle_item_view, this)
        bundleCard = findViewById(R.id.bundle_card)
        bundleTitle = findViewById(R.id.bundle_title)
        bundleTipsList = findViewById(R.id.bundle_bullet_tips_list)
        bestDealLabel = findViewById(R.id.best_deal_label)
        bundleStartPrice = findViewById(R.id.bundle_start_price)
        // The badge background is mutated so that tinting it in applyHighlight changes only this
        // view's drawable. Without this, other views inflated from the same resource would share
        // the tint state.
        bestDealLabel.background = bestDealLabel.background.mutate()
    }

    fun bind(
        promotion: Cart,
        promotionPackage: PromotionPackage,
        promoBundle: FilterableItem,
        promotionUpdateViewsListener: Refreshable,
        isBestDeal: Boolean,
        updateViewsListenersArray: ArrayList<PromotionListener>
    ) {
        bundleTitle.text = promoBundle.description

        updatePrice(promotion.defaultPaymentMethod, promoBundle)
        applyHighlight(promoBundle.isSelected)

        // A listener is appended on every bind call; the list belongs to the caller, and running
        // its listeners triggers refreshBundle for this card.
        updateViewsListenersArray.add(PromotionListener {
            refreshBundle(promoBundle, promotion)
        })

        bundleCard.setOnClickListener {
            onBundleSelected(
                promotion,
                promotionPackage,
                promoBundle,
                promotionUpdateViewsListener,
                it
            )
        }

        // Tips are built after the highlight is applied, and each row takes its initial style from
        // the same isSelected value.
        addTips(promoBundle)

        bestDealLabel.visibility = if (isBestDeal) VISIBLE else GONE
    }

    fun addTips(promoBundle: FilterableItem) {
        // Existing rows are cleared first so that rebinding the same view does not duplicate tips.
        bundleTipsList.removeAllViews()
        for (promotion in promoBundle.promotions) {
            // Inactive promotions get no row; for example, three promotions with one inactive give
            // two rows, each showing subtitle and label separated by a space.
            if (promotion.isActive) {
                val bundleTip = PromoBundleTipView(context)
                bundleTip.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                bundleTip.bindTip(
                    "${promotion.subtitle} ${promotion.label}",
                    promoBundle.isSelected
                )
                bundleTipsList.addView(bundleTip)
            }
        }
    }

    /**
     * Restyles the card and its existing tip rows in place without rebuilding them, so tip texts
     * stay as addTips left them.
     */
    private fun refreshBundle(promoBundle: FilterableItem, promotion: Cart) {
        applyHighlight(promoBundle.isSelected)
        updatePrice(promotion.defaultPaymentMethod, promoBundle)

        // Children that are not PromoBundleTipView are skipped.
        for (tipView in bundleTipsList.children) {
            if (tipView is PromoBundleTipView) {
                tipView.applyStyle(promoBundle.isSelected)
            }
        }
    }

    private fun onBundleSelected(
        promotion: Cart,
        promotionPackage: PromotionPackage,
        promoBundle: FilterableItem,
        promotionUpdateViewsListener: Refreshable,
        view: View?
    ) {
        // Only the cart is changed here; the card is not restyled directly, and onRefresh is
        // called right after the toggle.
        promotion.toggleOption(promotionPackage, promoBundle)
        promotionUpdateViewsListener.onRefresh()
    }

    fun updatePrice(selectedPaymentMethod: PromotionPayment, promoBundle: FilterableItem) {
        // Only the keys "sms" and "card" pick their own price; any other key shows accountPrice,
        // and every case goes through the euro_price format string.
        bundleStartPrice.text = when (selectedPaymentMethod.key) {
            "sms" -> context.getString(R.string.euro_price, promoBundle.smsPrice.toString())
            "card" -> context.getString(R.string.euro_price, promoBundle.cardPrice.toString())
            else -> context.getString(R.string.euro_price, promoBundle.accountPrice.toString())
        }
    }

    /**
     * The two branches swap colors. When selected, the card is primary, the title and price are
     * white, and the badge is tinted white with primary text. Otherwise the card is white, the
     * title and price are primary, and the badge is tinted mustard with white text.
     */
    private fun applyHighlight(highlight: Boolean) {
        if (highlight) {
            val primaryColor = ResourcesCompat.getColor(resources, R.color.primary, null)
            bundleCard.setCardBackgroundColor(primaryColor)
            bestDealLabel.setTextColor(primaryColor)
            val textColor = ResourcesCompat.getColor(resources, R.color.white, null)
            bundleTitle.setTextColor(textColor)
            bundleStartPrice.setTextColor(textColor)

            DrawableCompat.setTint(
                bestDealLabel.background,
                ResourcesCompat.getColor(resources, R.color.white, null)
            )
        } else {
            val backgroundColor = ResourcesCompat.getColor(resources, R.color.white, null)
            bundleCard.setCardBackgroundColor(backgroundColor)
            bestDealLabel.setTextColor(backgroundColor)
            val textColor = ResourcesCompat.getColor(resources, R.color.primary, null)
            bundleTitle.setTextColor(textColor)
            bundleStartPrice.setTextColor(textColor)

            DrawableCompat.setTint(
                bestDealLabel.background,
                ResourcesCompat.getColor(
                    resources,
                    R.color.mustard,
                    null
                )
            )
        }
    }

}
