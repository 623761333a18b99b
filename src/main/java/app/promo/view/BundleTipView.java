/*
 * Shows one tip row, with an icon on a round coloured background, a title and a bonus line, filled
 * from a Promotion. The constructor inflates the layout and finds the three child views.
 * setContent then colours them by whether the promotion's status is exactly active.
 */
package app.promo.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import commerce.FilterableItem.Promotion;

import ro.carzz.R;
import ro.cylavel.utilities.views.RoundIconWithBackground;

import ro.cylavel.common.AppUtils;

public class BundleTipView extends LinearLayout {
    public TextView              bonusView;
    public TextView              titleView;
    public RoundIconWithBackground icon;

    public BundleTipView(Context context) {
        super(context);

        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.promo_bundle_tip_item_view, this);

        icon = findViewById(R.id.promo_bundle_tip_icon);
        bonusView = findViewById(R.id.promo_bundle_tip_bonus);
        titleView = findViewById(R.id.promo_bundle_tip_title);
    }

    /**
     * Only the exact string active gets the promotion's own colour, a white title and a gold
     * bonus. Any other status, a different case included, greys all three. getStatus must not
     * return null, since equals is called on it.
     */
    public void setContent(Promotion promotion) {
        boolean active = promotion.getStatus().equals("active");
        int backgroundColor = active ? ResourcesCompat.getColor(getResources(), promotion.getColorRes(), null) : ResourcesCompat.getColor(getResources(), R.color.grey, null);
        int titleColor = active ? R.color.white : R.color.grey;
        int bonusColor = active ? R.color.gold : R.color.grey;

        if (titleView != null) {
            titleView.setText(promotion.getLabel());
            titleView.setTextColor(ResourcesCompat.getColor(getResources(), titleColor, null));
        }

        if (bonusView != null) {
            bonusView.setText(promotion.getSubtitle());
            bonusView.setTextColor(ResourcesCompat.getColor(getResources(), bonusColor, null));
        }

        if (icon != null) {
            // Five dp converted to pixels and used as equal margins around the icon inside its
            // round background.
            int dp = AppUtils.dpToPx(5.0F);

            icon.setIconMargins(dp, dp, dp, dp);
            icon.setRealRoundBackgroundColor(backgroundColor);
            icon.setIconFromDrawable(ResourcesCompat.getDrawable(getResources(), promotion.getDrawableRes(), null));
        }
    }
}
