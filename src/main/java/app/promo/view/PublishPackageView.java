/*
 * Renders one promotion package as a tappable card and keeps it in step with a shared Cart. bind
 * fills the title and description once, then calls updatePrice, updateHighlight and updateStatus;
 * refreshPackage calls those three again whenever a registered PromotionListener fires. A tap goes
 * to onPackageClicked, which toggles the package's selected price option in the cart, asks the
 * Refreshable to refresh, and applies the highlight again. The constructor runs initViews, so the
 * child views are looked up before any of these methods can run.
 */
package app.promo.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

import commerce.Cart;
import commerce.PriceItem;
import commerce.PromotionPackage;
import commerce.PromotionPayment;

import listeners.PromotionListener;
import listeners.Refreshable;

import ro.carzz.R;

public class PublishPackageView extends FrameLayout {

    public TextView titleView;
    public TextView descriptionView;
    public TextView priceView;
    public CardView cardView;

    public PublishPackageView(Context context) {
        super(context);
        initViews();
    }

    public void bind(Cart cart, PromotionPackage promotionPackage, Refreshable refreshable, ArrayList<PromotionListener> listeners) {

        // A null package leaves the card untouched and registers neither a listener nor a click
        // handler.
        if (promotionPackage == null) return;

        String title = promotionPackage.getTitle();
        if (titleView != null && title != null) {
            titleView.setText((title));
        }

        String description = promotionPackage.getDescription();
        // A null or empty description keeps whatever text the layout already shows.
        if (descriptionView != null && description != null && !description.isEmpty()) {
            descriptionView.setText(description);
        }

        updatePrice(promotionPackage, cart);

        updateHighlight(promotionPackage);

        updateStatus(promotionPackage.getCurrentStatus(), promotionPackage.getTitle());

        // The closure captures this package and cart, so each bind call appends one more listener
        // to the caller's list; firing it updates highlight, price and status without rebinding.
        PromotionListener refreshListener = () -> refreshPackage(promotionPackage, cart);

        if (listeners != null) {
            listeners.add(refreshListener);
        }

        View.OnClickListener boostPackageClicked = view -> onPackageClicked(promotionPackage, cart, refreshable, view);

        cardView.setOnClickListener(boostPackageClicked);

    }

    private void refreshPackage(PromotionPackage promotionPackage, Cart cart) {
        updateHighlight(promotionPackage);
        updatePrice(promotionPackage, cart);
        updateStatus(promotionPackage.getCurrentStatus(), promotionPackage.getTitle());
    }

    private void onPackageClicked(PromotionPackage promotionPackage, Cart cart, Refreshable refreshable, View v) {

        // ignore if the package has no price variants
        if (promotionPackage.getItems() == null || promotionPackage.getItems().isEmpty()) {
            return;
        }

        // A package with variants but no chosen option has nothing to toggle, so the tap is
        // ignored.
        PriceItem priceItem = promotionPackage.getSelectedOption();
        if (priceItem == null) {
            return;
        }

        cart.toggleOption(promotionPackage, priceItem);

        if (refreshable != null) {
            refreshable.onRefresh();
        }

        // isSelected is read after toggleOption and the refresh, so the highlight follows the
        // state the cart left the package in.
        setHighlighted(promotionPackage.isSelected());

    }

    public void updateHighlight(PromotionPackage promotionPackage) {
        // Packages without price variants keep their current highlight, which matches
        // onPackageClicked never toggling them.
        if (promotionPackage != null && !(promotionPackage.getItems() == null) && !promotionPackage.getItems().isEmpty()) {
            setHighlighted(promotionPackage.isSelected());
        }
    }

    public final void initViews() {
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById lookups below search that inflated tree.
        inflate(getContext(), R.layout.new_promotion_publish_package_view, this);
        titleView = findViewById(R.id.package_title_view);
        descriptionView = findViewById(R.id.package_description_view);
        priceView = findViewById(R.id.package_price_view);
        cardView = findViewById(R.id.card);
    }

    public void setHighlighted(boolean isHighlighted) {
    }

    public void updatePrice(PromotionPackage promotionPackage, Cart cart) {

        // Any missing input, including a cart without a default payment method, leaves the price
        // text unchanged.
        if (promotionPackage == null || cart == null) return;
        if (priceView == null) return;
        PromotionPayment paymentDetails = cart.getDefaultPaymentMethod();
        if (paymentDetails == null) return;

        PriceItem price;
        // An unselected package shows its first price variant, if it has one.
        if (promotionPackage.isSelected()) {
            // A selected package with no chosen option yields null here and also keeps the old
            // price text.
            price = promotionPackage.getSelectedOption();
        } else if (promotionPackage.getItems() != null && !promotionPackage.getItems().isEmpty()) {
            price = promotionPackage.getItems().get(0);
        } else {
            price = null;
        }

        if (price != null) {

            // The priceFor result becomes text through String.valueOf, with no rounding, and is
            // inserted into the euro_price format string.
            String priceCurrency = String.valueOf(price.priceFor(paymentDetails));
            String result = getResources().getString(R.string.euro_price, priceCurrency);
            priceView.setText(result);

        }

    }

    public void updateStatus(String status, String title) {
        // Switching on a String throws NullPointerException for a null status; any status other
        // than these two cases leaves the card as it is.
        switch (status) {
            case "pending":
                titleView.setText(title);
                ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                priceView.setVisibility(GONE);
                descriptionView.setVisibility(GONE);
                break;
            case "active":
                titleView.setText(title);
                ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                descriptionView.setVisibility(GONE);
                priceView.setVisibility(GONE);
                break;
        }
    }

}
