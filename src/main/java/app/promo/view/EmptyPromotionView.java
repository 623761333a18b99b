package app.promo.view;

import android.content.Context;
import android.widget.TextView;

import ro.carzz.R;

/**
 * The row SelectedPromotionView shows in place of the chosen packages when no paid promotion is
 * selected.
 */
public class EmptyPromotionView extends TextView {

    public EmptyPromotionView(Context context) {
        super(context);
        setText(R.string.noPromo);
    }
}
