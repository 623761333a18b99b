/*
 * Lists the tips of a package's selected option and places a pointer over the column of the
 * selected price item. bind adds a PromotionListener to the caller's list, so each later update
 * rebuilds the panel, and then builds it once. updateTips reports the expanded state, refills the
 * list, and positions the pointer from findSelectedIndex and getPointerOffset.
 */
package app.promo.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import commerce.FilterableItem;
import commerce.FilterableItem.Promotion;
import commerce.PriceItem;
import commerce.PromotionPackage;
import listeners.PromotionListener;
import listeners.VisibilityListener;

import ro.carzz.R;

public class BundleTipsView extends RelativeLayout {
    public LinearLayout tipsList;
    public ImageView    pointer;

    public BundleTipsView(Context context) {
        super(context);

        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.promo_bundle_tips_view, this);

        pointer = findViewById(R.id.promo_bundle_tips_pointer);
        tipsList = findViewById(R.id.promo_bundle_tips_list);
    }

    /**
     * The listener goes into a list the caller owns. Nothing here removes it.
     */
    public void bind(final PromotionPackage promotionPackage, final VisibilityListener listener, ArrayList<PromotionListener> listeners) {
        PromotionListener promotionListener = new PromotionListener() {
            @Override
            public void update() {
                refreshTips(BundleTipsView.this, promotionPackage, listener);
            }
        };

        if (listeners != null) {
            listeners.add(promotionListener);
        }

        updateTips(promotionPackage, listener);
    }

    public static void refreshTips(BundleTipsView view, PromotionPackage promotionPackage, VisibilityListener listener) {
        view.updateTips(promotionPackage, listener);
    }

    public final void updateTips(PromotionPackage promotionPackage, VisibilityListener listener) {
        if (tipsList == null || pointer == null) {
            return;
        }

        // Cleared before the expanded check, so a package that is not selected is left with an
        // empty list.
        tipsList.removeAllViews();

        boolean expanded = promotionPackage.isSelected();

        if (listener != null) {
            listener.onVisibilityChanged(expanded);
        }

        if (!expanded) {
            return;
        }

        // The cast throws ClassCastException if the selected option is not a FilterableItem.
        List<Promotion> tipItems = ((FilterableItem) promotionPackage.getSelectedOption()).getPromotions();

        for (Promotion item : tipItems) {
            BundleTipView itemView = new BundleTipView(getContext());
            itemView.setContent(item);

            tipsList.addView(itemView);
        }

        int selectedIndex = findSelectedIndex(promotionPackage);
        int offset = getPointerOffset();
        // addRule with 1 sets a rule and with 0 clears it. So after each rebuild, exactly one of
        // the three alignment rules is on the pointer.
        int right = 0;
        int left = 0;
        int center = 0;

        // Point at the column (left, center or right) of the selected price item
        switch (selectedIndex % 3) {
            case 0: {
                left = 1;
                break;
            }
            case 1: {
                center = 1;
                break;
            }
            case 2: {
                right = 1;
                break;
            }
        }

        ((RelativeLayout.LayoutParams) pointer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, left);
        ((RelativeLayout.LayoutParams) pointer.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, center);
        ((RelativeLayout.LayoutParams) pointer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, right);
        ((RelativeLayout.LayoutParams) pointer.getLayoutParams()).setMargins(offset, 0, offset, 0);
    }

    /**
     * Returns the column (index mod 3) of the first selected price item, so index 5 gives 2. With
     * no selected item, or an empty list, it returns 0, the left column.
     */
    public final int findSelectedIndex(PromotionPackage promotionPackage) {
        List<PriceItem> priceItems = promotionPackage.getItems();

        for (int i = 0; i < priceItems.size(); i++) {
            PriceItem item = priceItems.get(i);

            if (item.isSelected()) {
                return i % 3;
            }
        }

        return 0;
    }

    /**
     * A third of the panel's width has its middle at one sixth of the width, and half the
     * pointer's width is taken off. For a 600 px panel and a 40 px pointer: 600 / 6 - 40 / 2 = 80.
     * The same margin goes on both sides, so under center alignment the two cancel.
     */
    public final int getPointerOffset() {
        // measure(0, 0) passes UNSPECIFIED specs, so the widths read below are the views' wanted
        // sizes, not their laid-out sizes.
        measure(0, 0);
        pointer.measure(0, 0);

        int ofs = getMeasuredWidth() / 6;

        if (pointer != null && pointer.getMeasuredWidth() != 0) {
            ofs -= pointer.getMeasuredWidth() / 2;
        }

        return ofs;
    }
}
