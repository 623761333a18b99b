/*
 * Shows a card for one promotion package, with one ChildPackageView per price item. bind sets the
 * title and description and rewrites the title from the package's current status. It then adds a
 * PromotionListener that repeats the status and colour steps through bindPromotion, and builds the
 * rows. The same listener list is passed down, so each row adds its own listener. applyColors
 * switches the card between a primary look with white text when the package is selected and a
 * white look when it is not.
 */
package app.promo.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import commerce.Cart;
import commerce.PriceItem;
import commerce.PromotionPackage;
import listeners.PromotionListener;
import listeners.Refreshable;

import ro.carzz.R;

public class MultiPackagePromotionView extends FrameLayout {
    public LinearLayout childrenWrapper;

    public TextView     titleView;
    public TextView     descriptionView;

    public CardView     card;

    public MultiPackagePromotionView(Context context) {
        super(context);

        initViews();
    }

    public final void initViews() {
        FrameLayout.inflate(getContext(), R.layout.new_promotion_multiple_package_view, this);

        card = findViewById(R.id.card);
        titleView = findViewById(R.id.package_title_view);
        descriptionView = findViewById(R.id.package_description_view);
        childrenWrapper = findViewById(R.id.child_packages_wrapper);
    }

    public void bind(final Cart cart, final PromotionPackage promotionPackage, final Refreshable refreshable, ArrayList<PromotionListener> listeners) {
        if (promotionPackage == null) {
            return;
        }

        String title = promotionPackage.getTitle();

        // A null title, or a missing view, keeps the layout's text. A null or empty description
        // does the same.
        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        String description = promotionPackage.getDescription();

        if (descriptionView != null && description != null && !description.isEmpty()) {
            descriptionView.setText(description);
        }

        // Runs after the plain title is set, so for a pending or active package the status wording
        // replaces that title.
        setStatusText(promotionPackage.getCurrentStatus(), promotionPackage.getTitle());

        // On each update only the status text and the card colours are redone. The rows are
        // refreshed by their own listeners.
        PromotionListener promotionListener = () -> bindPromotion(promotionPackage);

        if (listeners != null) {
            listeners.add(promotionListener);
        }

        ResourcesCompat.getDrawable(getResources(), promotionPackage.getIconRes(), null);
        Drawable background = ResourcesCompat.getDrawable(getResources(), R.drawable.round_overlay_primary, null);

        if (background != null) {
            background.setColorFilter(ResourcesCompat.getColor(getResources(), promotionPackage.getColorRes(), null), PorterDuff.Mode.SRC_IN);
        }

        if (childrenWrapper != null) {
            // Each item adds one row. Because setVisibility is inside the loop, the wrapper is
            // made visible only when the list has at least one item.
            List<PriceItem> items = promotionPackage.getItems();

            for (PriceItem item : items) {
                ChildPackageView childPackageView = createChildView(cart, item, promotionPackage, refreshable, listeners);

                childrenWrapper.addView(childPackageView);
                childrenWrapper.setVisibility(VISIBLE);
            }
        }

        applyColors(promotionPackage.isSelected());
    }


    private void bindPromotion(PromotionPackage promotionPackage) {
        String status = promotionPackage.getCurrentStatus();
        String title = promotionPackage.getTitle();

        setStatusText(status, title);

        applyColors(promotionPackage.isSelected());
    }

    /**
     * expanded is the package's selection state. titleView, descriptionView and card must all be
     * non-null.
     */
    public final void applyColors(boolean expanded) {
        int primary = ResourcesCompat.getColor(getResources(), R.color.primary, null);
        int black = ResourcesCompat.getColor(getResources(), R.color.black, null);
        int white = ResourcesCompat.getColor(getResources(), R.color.white, null);
        int grey = ResourcesCompat.getColor(getResources(), R.color.grey, null);

        if (expanded) {
            titleView.setTextColor(white);
            descriptionView.setTextColor(white);
            card.setCardBackgroundColor(primary);
        } else {
            titleView.setTextColor(black);
            descriptionView.setTextColor(grey);
            card.setCardBackgroundColor(white);
        }
    }

    /**
     * Only pending and active change anything: both put the status into the title and hide the
     * rows and the description. Any other status leaves the views as they are. A null status
     * throws NullPointerException, since a switch on a String calls hashCode on it.
     */
    public void setStatusText(String status, String title) {
        switch (status) {
            case "pending": {
                titleView.setText(getResources().getString(R.string.promotion_is_pending, title));
                childrenWrapper.setVisibility(GONE);
                descriptionView.setVisibility(GONE);
                break;
            }
            case "active": {
                titleView.setText(getResources().getString(R.string.promotion_is_active, title));
                childrenWrapper.setVisibility(GONE);
                descriptionView.setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * Creates and binds one row. The listener list is shared, so the row's refresh hook joins the
     * card's in the same list.
     */
    public final ChildPackageView createChildView(final Cart cart, final PriceItem priceItem, final PromotionPackage promotionPackage, final Refreshable refreshable, ArrayList<PromotionListener> listeners) {
        ChildPackageView childItemView = new ChildPackageView(getContext());

        // With weight 1, every row gets an equal share of the wrapper along its orientation.
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        childParams.weight = 1.0f;

        childItemView.setLayoutParams(childParams);
        childItemView.bind(cart, priceItem, promotionPackage, refreshable, listeners);

        return childItemView;
    }
}
