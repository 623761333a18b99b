/*
 * Draws a padded row with one label that fills the credit_package_label string with the package's
 * price and bonus. bind sets both the label and the row's click listener, so a reused view just
 * needs another bind call.
 */
package payment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import payments.CreditPackage;
import ro.carzz.R;

/** A credit package to buy: its price and bonus; a tap picks it. */
public class CreditPackageView extends LinearLayout {

    private final TextView label;

    public CreditPackageView(Context context) {
        super(context);
        int pad = getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin);
        setPadding(pad, pad, pad, pad);
        addView(label = new TextView(context));
    }

    public void bind(CreditPackage creditPackage, View.OnClickListener listener) {
        label.setText(getContext().getString(R.string.credit_package_label, creditPackage.price, creditPackage.bonus));
        setOnClickListener(listener);
    }
}
