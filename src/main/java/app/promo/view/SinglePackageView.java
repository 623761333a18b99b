/*
 * Renders one promotion package as a tappable card whose colors flip when the package is selected
 * in a shared Cart. bind fills the title and description once, then updatePrice, updateHighlight
 * and updateStatus set the price text, the card colors and the pending or active layout;
 * refreshPackage reruns those three when a registered PromotionListener fires. A tap goes through
 * onPackageClicked, which toggles the selected price option in the cart, triggers the Refreshable
 * and recolors the card from the new selection. The constructor runs initViews, so the child views
 * are looked up before any binding.
 */
package app.promo.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import commerce.Cart;
import commerce.PriceItem;
import commerce.PromotionPackage;
import commerce.PromotionPayment;

import listeners.PromotionListener;
import listeners.Refreshable;

import ro.carzz.R;

public class SinglePackageView extends FrameLayout {

    public TextView titleView;
    public TextView descriptionView;
    public TextView priceView;
    public CardView cardView;

    public SinglePackageView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Binds a promotion content
     */

    public void bind(Cart cart, PromotionPackage promotionPackage, Refreshable refreshable, ArrayList<PromotionListener> listeners) {

        // A null package returns before any listener or click handler is registered.
        if (promotionPackage == null) return;

        String title = promotionPackage.getTitle();
        if (titleView != null && title != null) {
            titleView.setText((title));
        }

        String description = promotionPackage.getDescription();
        // A null or empty description keeps the layout's existing text.
        if (descriptionView != null && description != null && !description.isEmpty()) {
            descriptionView.setText(description);
        }

        updatePrice(promotionPackage, cart);

        updateHighlight(promotionPackage);

        updateStatus(promotionPackage.getCurrentStatus(), promotionPackage.getTitle());

        // Each bind call appends a new closure over this package and cart to the caller's list;
        // firing it updates this card without rebinding.
        PromotionListener refreshListener = () -> refreshPackage(promotionPackage, cart);

        if (listeners != null) {
            listeners.add(refreshListener);
        }

        View.OnClickListener boostPackageClicked = view -> onPackageClicked(promotionPackage, cart, refreshable, view);

        // The tap handler captures the same package, cart and refreshable that were passed to
        // bind.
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

        // A package with variants but no chosen option also ignores the tap.
        PriceItem priceItem = promotionPackage.getSelectedOption();
        if (priceItem == null) {
            return;
        }

        // The cart changes before the refresh runs and before isSelected is read, so both see the
        // toggled state.
        cart.toggleOption(promotionPackage, priceItem);

        if (refreshable != null) {
            refreshable.onRefresh();
        }

        setHighlighted(promotionPackage.isSelected());

    }

    public void updateHighlight(PromotionPackage promotionPackage) {
        // Packages without variants keep their colors as they are, since a tap never toggles them.
        if (promotionPackage != null && !(promotionPackage.getItems() == null) && !promotionPackage.getItems().isEmpty()) {
            setHighlighted(promotionPackage.isSelected());
        }
    }

    /**
     * Inflates the layout and looks up the child views
     */

    public final void initViews() {
        // The layout is attached to this view, and the four lookups below rely on its ids;
        // setHighlighted and updateStatus then use the found views without null checks.
        inflate(getContext(), R.layout.new_promotion_single_package_view, this);
        titleView = findViewById(R.id.package_title_view);
        descriptionView = findViewById(R.id.package_description_view);
        priceView = findViewById(R.id.package_price_view);
        cardView = findViewById(R.id.card);
    }

    public void setHighlighted(boolean isHighlighted) {

        // All four colors are resolved from resources on every call, with a null theme passed to
        // ResourcesCompat.
        @ColorInt int whiteColor = ResourcesCompat.getColor(getResources(), R.color.white, null);
        @ColorInt int primaryColor = ResourcesCompat.getColor(getResources(), R.color.primary, null);

        @ColorInt int blackColor = ResourcesCompat.getColor(getResources(), R.color.black, null);
        @ColorInt int greyColor = ResourcesCompat.getColor(getResources(), R.color.grey, null);

        if (isHighlighted) {

            // Selected means a primary-colored card with all three texts in white; unselected
            // means a white card, primary price, black title and grey description.
            cardView.setCardBackgroundColor(primaryColor);

            priceView.setTextColor(whiteColor);
            titleView.setTextColor(whiteColor);
            descriptionView.setTextColor(whiteColor);

        } else {

            cardView.setCardBackgroundColor(whiteColor);

            priceView.setTextColor(primaryColor);
            titleView.setTextColor(blackColor);
            descriptionView.setTextColor(greyColor);

        }

    }

    public void updatePrice(PromotionPackage promotionPackage, Cart cart) {

        if (promotionPackage == null || cart == null) return;
        if (priceView == null) return;
        PromotionPayment paymentDetails = cart.getDefaultPaymentMethod();
        // A missing package, cart, price view or default payment method leaves the price text
        // unchanged.
        if (paymentDetails == null) return;

        PriceItem price;
        // An unselected package shows its first price variant, if it has one.
        if (promotionPackage.isSelected()) {
            price = promotionPackage.getSelectedOption();
        } else {
            // With no variants the price is null and the text stays as it was; otherwise the first
            // variant's price is shown.
            price = promotionPackage.getItems() == null || promotionPackage.getItems().isEmpty()
                    ? null : promotionPackage.getItems().get(0);
        }

        if (price != null) {

            // The priceFor value is formatted by String.valueOf with no rounding and placed into
            // the euro_price string resource.
            String priceCurrency = String.valueOf(price.priceFor(paymentDetails));
            String result = getResources().getString(R.string.euro_price, priceCurrency);
            priceView.setText(result);

        }

    }

    public void updateStatus(String status, String title) {
        // A null status throws NullPointerException from the String switch; statuses other than
        // pending and active change nothing.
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
