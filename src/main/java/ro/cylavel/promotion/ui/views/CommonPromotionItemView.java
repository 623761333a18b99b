package ro.cylavel.promotion.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import ro.carzz.R;

/**
 * Row view for one promotion option; all of its children come from the inflated layout.
 */
public class CommonPromotionItemView extends RelativeLayout {

    public CommonPromotionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    /**
     * Final because the constructor calls it; an override would run before a subclass's own fields
     * are set. Each call attaches another copy of the layout under this view.
     */
    public final void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_promotion_item_view, this);
        RelativeLayout promotionWrapper = (RelativeLayout) findViewById(R.id.common_promotion_wrapper);
        TextView subtitleView = (TextView) findViewById(R.id.common_promotion_subtitle);
        TextView normalPriceView = (TextView) findViewById(R.id.common_promotion_normal_price);
        TextView diffPriceView = (TextView) findViewById(R.id.common_promotion_diff_price);
        AppCompatCheckBox checkView = (AppCompatCheckBox) findViewById(R.id.check_common_promotion);
    }
}
