/*
 * Builds one summary row for a package already chosen in the cart: its title, the selected
 * option's description and price, and, for a common package that is checked, a line naming the
 * site label with the site name colored and bold. The price adds the option's fee to its price
 * only in that common-and-checked case and rounds the sum to two decimals. The constructor runs
 * initViews, so the three text views are found before bind is called.
 */
package app.promo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.res.ResourcesCompat;

import commerce.PriceItem;
import commerce.PromotionPackage;
import commerce.PromotionPayment;

import ro.carzz.R;

public class SelectedPackageView extends RelativeLayout {

    public TextView titleView;
    public TextView priceView;
    public TextView promoView;

    public SelectedPackageView(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.selected_promotion_package_item_view, this);
        titleView = findViewById(R.id.selected_package_title);
        promoView = findViewById(R.id.selected_common_promotion_package);
        priceView = findViewById(R.id.selected_package_price);
    }

    public void bind(PromotionPackage promotionPackage, PromotionPayment paymentDetails) {

        titleView.setText(promotionPackage.getTitle());

        // The selected option is dereferenced below without a check, so bind needs the package to
        // have one.
        PriceItem priceItem = promotionPackage.getSelectedOption();

        if (promotionPackage.isCommon() && promotionPackage.isChecked()) {

            String siteKey = promotionPackage.getSiteLabel();

            @ColorRes int accentColorRes;
            // Site must not be null; any unlisted site gets the same color as Cylavel.ro.
            switch (siteKey) {
                case "JobZZ.ro":
                    accentColorRes = R.color.main_jobzz;
                    break;
                case "HomeZZ.ro":
                    accentColorRes = R.color.main_homezz;
                    break;
                case "CarZZ.ro":
                    accentColorRes = R.color.main_carzz;
                    break;
                case "Cylavel.ro":
                default:
                    accentColorRes = R.color.main_cylavel;
                    break;
            }

            String promoLabel = getContext().getString(R.string.selected_common_promotion_label) + " ";
            String promoText = promoLabel + siteKey;
            // Setting the text as SPANNABLE is what makes the cast to Spannable on the next line
            // valid and lets spans be added in place.
            promoView.setText(promoText, TextView.BufferType.SPANNABLE);

            Spannable promoSpannable = (Spannable) promoView.getText();

            // Offsets follow the built text: with a 6-character prefix (label plus space) and the
            // site "CarZZ.ro", color and bold cover indices 6 to 14, the site name alone.
            int siteKeyStartIndex = promoLabel.length();
            int siteKeyEndIndex = siteKeyStartIndex + siteKey.length();

            promoSpannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), accentColorRes, null)),
                    siteKeyStartIndex, siteKeyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            promoSpannable.setSpan(new StyleSpan(Typeface.BOLD), siteKeyStartIndex, siteKeyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // This method only ever sets the promo line's visibility to VISIBLE.
            promoView.setVisibility(VISIBLE);

        }

        float packagePriceAmount;
        if (promotionPackage.isCommon() && promotionPackage.isChecked()) {
            packagePriceAmount = priceItem.feeFor(paymentDetails) + priceItem.priceFor(paymentDetails);
        } else {
            packagePriceAmount = priceItem.priceFor(paymentDetails);
        }

        // Rounds to cents: for example 9.999 becomes 999.9, rounds to 1000, and the label shows
        // "10.0".
        packagePriceAmount = Math.round(packagePriceAmount * 100f)/100f;

        String packagePriceLabel = "(" + priceItem.getDescription() + " - " + packagePriceAmount + "€)";

        priceView.setText(packagePriceLabel);

    }

}
