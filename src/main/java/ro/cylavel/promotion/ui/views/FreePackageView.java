package ro.cylavel.promotion.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import commerce.Cart;
import commerce.PriceItem;
import commerce.PromotionPackage;
import commerce.PromotionPayment;

import ro.carzz.R;

import listeners.PromotionListener;
import listeners.Refreshable;

/**
 * Row for the cart's free package. A click on the row or on its radio button drops the free
 * option.
 */
public class FreePackageView extends RelativeLayout {
    public RadioButton checkView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView priceView;

    public FreePackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    /**
     * Static helper that the cart-change listener uses to refresh the radio state.
     */
    public static void refreshSelection(FreePackageView view, PriceItem item) {
        view.updateCheck(item);
    }

    public final void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.promotion_free_package_view, this);
        checkView = findViewById(R.id.package_check_view);
        titleView = findViewById(R.id.package_title_view);
        descriptionView = findViewById(R.id.package_description_view);
        priceView = findViewById(R.id.package_price_view);
    }

    /**
     * A null cart leaves the inflated view untouched. The free item is dereferenced without a
     * check here, so the cart must hold one when bind is called.
     */
    public void bind(final Cart cart, final Refreshable refreshable, ArrayList<PromotionListener> listeners) {
        if (cart == null) return;

        final PromotionPackage pack = cart.getFreeItem();
        String title = pack.getTitle();
        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        String description = pack.getDescription();
        if (descriptionView != null && description != null) {
            descriptionView.setText(description);
        }

        PriceItem item = pack.getSelectedOption();
        updatePrice(item, cart);
        updateCheck(item);

        // Added to the caller's list so that a later cart change re-reads the free package and
        // refreshes both the check and the price. Every bind call adds one more listener.
        final PromotionListener promotionListener = new PromotionListener() {
            @Override
            public void update() {
                PromotionPackage pack = cart.getFreeItem();
                if (pack == null) return;

                PriceItem item = pack.getSelectedOption();
                refreshSelection(FreePackageView.this, item);
                updatePrice(item, cart);
            }
        };
        if (listeners != null) listeners.add(promotionListener);

        // The same handler goes on the row and on the radio button, because a click on the button
        // is consumed by the button and never reaches the row.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                cart.deselectFreeOption();
                if (refreshable != null) refreshable.onRefresh();
            }
        };
        setOnClickListener(onClickListener);
        checkView.setOnClickListener(onClickListener);
    }

    public final void updateCheck(PriceItem item) {
        if (item == null || checkView == null) return;

        checkView.setChecked(item.isSelected());
    }

    /**
     * Prices use the default payment method. With no cart, item, price view or payment, the
     * previous text stays.
     */
    public void updatePrice(PriceItem item, Cart cart) {
        if (cart == null || item == null || priceView == null) return;
        PromotionPayment payment = cart.getDefaultPaymentMethod();
        if (payment == null) return;

        float price = item.priceFor(payment);
        String priceString = String.valueOf(price);
        // A price of zero or below shows the noPromo string instead of a number such as "0.0". A
        // positive price prints as String.valueOf gives it, for example 2.5f becomes "2.5".
        if (price <= 0 && getContext() != null) {
            priceString = getContext().getString(R.string.noPromo);
        }
        if (priceView != null) {
            priceView.setText(priceString);
        }
    }
}
