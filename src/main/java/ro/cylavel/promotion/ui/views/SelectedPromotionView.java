package ro.cylavel.promotion.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import commerce.Cart;
import commerce.PromotionPackage;
import commerce.PromotionPayment;

import ro.carzz.R;

import app.promo.view.EmptyPromotionView;
import app.promo.view.SelectedPackageView;

/**
 * Summary of the chosen promotion packages, with a total and a modify link. The whole view is
 * hidden when there is nothing to show.
 */
public class SelectedPromotionView extends RelativeLayout {
    public LinearLayout promotionWrapper;
    public TextView modifyView;
    public RelativeLayout totalPriceWrapper;
    public TextView totalPriceView;

    public SelectedPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }


    public final void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.select_promotion_view, this);
        modifyView = (TextView) findViewById(R.id.modify_active_packages_view);
        promotionWrapper = (LinearLayout) findViewById(R.id.active_promotion_wrapper);
        totalPriceWrapper = (RelativeLayout) findViewById(R.id.promotion_total_price_wrapper);
        totalPriceView = (TextView) findViewById(R.id.active_promotions_total_price);
    }

    public void setContent(Cart cart) {
        // Nothing to show unless at least one non-free package is enabled
        boolean showEmptyPromotion = cart == null;
        // The view stays empty unless some item has a type other than "free" and the status
        // "enable". An empty item list keeps it hidden. Type and status must be non-null.
        if (!showEmptyPromotion) {
            showEmptyPromotion = true;
            List<PromotionPackage> items = cart.getItems();
            for (PromotionPackage auxItem : items) {
                if (!auxItem.getType().equals("free") && auxItem.getCurrentStatus().equals("enable")) {
                    showEmptyPromotion = false;
                }
            }
        }

        // Returning here means the payment method and totals are never read when there is nothing
        // to show.
        if (showEmptyPromotion) {
            setVisibility(GONE);
            promotionWrapper.setVisibility(GONE);
            totalPriceWrapper.setVisibility(GONE);
            modifyView.setVisibility(GONE);
            return;
        }

        promotionWrapper.setVisibility(VISIBLE);
        // Cleared on each call so that repeated setContent calls do not stack rows.
        promotionWrapper.removeAllViews();

        PromotionPayment payment = cart.getDefaultPaymentMethod();
        // && binds tighter than ||, so this shows the empty state when no item is eligible, or
        // when the free option is enabled and its item is free. getFreeItem() is read only after
        // isFreeEnabled() is true.
        if (!cart.hasEligibleItem() || cart.isFreeEnabled() && cart.getFreeItem().isFree()) {
            EmptyPromotionView emptyPromotionView = new EmptyPromotionView(getContext());
            promotionWrapper.addView(emptyPromotionView);
            modifyView.setVisibility(GONE);
            totalPriceWrapper.setVisibility(GONE);
        } else {
            for (int i = 0; i < cart.getItems().size(); i++) {
                PromotionPackage item = cart.getItems().get(i);

                // Only chosen packages get a row, as only they count in the total.
                if (!item.isSelected()) continue;

                SelectedPackageView selectedPackageView = new SelectedPackageView(getContext());
                selectedPackageView.bind(item, payment);
                promotionWrapper.addView(selectedPackageView);
            }
            modifyView.setVisibility(VISIBLE);
            // A default payment method is required here. The total goes into
            // price_with_euro_and_tva as String.valueOf text.
            String total = String.valueOf(cart.totalFor(cart.getDefaultPaymentMethod().getKey()));
            totalPriceView.setText(getContext().getString(R.string.price_with_euro_and_tva, total));
            totalPriceWrapper.setVisibility(VISIBLE);
        }
    }
}
