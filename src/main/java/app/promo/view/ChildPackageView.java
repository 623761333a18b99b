/*
 * Shows one selectable price row inside a package card, with a price item's description and its
 * price for the cart's default payment method. bind fills the row and adds a PromotionListener to
 * the caller's list that reapplies the highlight and the price. It also makes a tap toggle the
 * item in the cart and ask the Refreshable to redraw.
 */
package app.promo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import commerce.Cart;
import commerce.PriceItem;
import commerce.PromotionPackage;
import listeners.PromotionListener;
import listeners.Refreshable;

import ro.carzz.R;

public class ChildPackageView extends LinearLayout {
    public TextView priceView;
    public TextView titleView;
    public LinearLayout container;

    public ChildPackageView(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.new_promotion_child_item_view_layout, this);

        container = findViewById(R.id.container);
        titleView = findViewById(R.id.child_package_title_view);
        priceView = findViewById(R.id.child_package_price_view);
    }

    public void bind(final Cart cart, final PriceItem priceItem, final PromotionPackage promotionPackage, final Refreshable refreshable, ArrayList<PromotionListener> listeners) {
        // A null item leaves the row empty, with no listener and no click handler.
        if (priceItem == null) {
            return;
        }

        if (titleView != null && priceItem.getDescription() != null) {
            titleView.setText(priceItem.getDescription());
        }

        updatePrice(cart, priceItem);

        applyHighlight(priceItem.isSelected());

        // Reads isSelected and the price again on each update, so the row follows taps on other
        // rows and any change of the cart's default payment method.
        PromotionListener promotionListener = () -> {
            applyHighlight(priceItem.isSelected());
            bindPrice(ChildPackageView.this, cart, priceItem);
        };

        if (listeners != null) {
            listeners.add(promotionListener);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the cart is changed here. The row's colours change later, when the
                // registered listeners run.
                cart.toggleOption(promotionPackage, priceItem);

                if (refreshable != null) {
                    refreshable.onRefresh();
                }
            }
        });
    }

    /**
     * A selected row gets a primary background with white text. Any other row gets white, with a
     * black title and a primary-coloured price. container, titleView and priceView must all be
     * non-null.
     */
    public void applyHighlight(boolean isSelected) {
        int primaryColor = ResourcesCompat.getColor(getResources(), R.color.primary, null);
        int white = ResourcesCompat.getColor(getResources(), R.color.white, null);
        int black = ResourcesCompat.getColor(getResources(), R.color.black, null);

        if (isSelected) {
            container.setBackgroundColor(primaryColor);

            titleView.setTextColor(white);
            priceView.setTextColor(white);
        } else {
            container.setBackgroundColor(white);

            titleView.setTextColor(black);
            priceView.setTextColor(primaryColor);
        }
    }

    public static void bindPrice(ChildPackageView childItemView, Cart cart, PriceItem priceItem) {
        childItemView.updatePrice(cart, priceItem);
    }

    public final void updatePrice(Cart cart, PriceItem priceItem) {
        if (priceView != null) {
            // The float goes through String.valueOf into the euro_price string. So 4.5 shows as
            // 4.5 and 10 as 10.0, with no rounding and no fixed number of decimals.
            float price = priceItem.priceFor(cart.getDefaultPaymentMethod());
            String priceString = getContext().getString(R.string.euro_price, String.valueOf(price));

            priceView.setText(priceString);
        }
    }
}
