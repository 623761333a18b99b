/*
 * Adds a euro/lei currency toggle to the ad form. setupExtraViewsWithView finds the currency
 * layout, setupExtraViews attaches the click handler, and each click flips the currency in
 * formParams and updates the buttons.
 */
package ad.form;

import android.view.View;
import android.widget.LinearLayout;

import ro.carzz.R;

public abstract class CurrencyFormFragment extends AbstractAdFormFragment {
    /**
     * Only acts while the layout is enabled. An empty currency starts from getCurrency, so the
     * first click gives lei; any stored value other than eur becomes eur.
     */
    private void toggleCurrency(View view) {
        if (currencyLayout.isEnabled()) {
            String currency = formParams.get("currency");

            if (null == currency || currency.isEmpty()) {
                currency = getCurrency();
            }

            currency = currency.equals("eur") ? "lei" : "eur";
            formParams.put("currency", currency);

            updateCurrencyButtons(currency);
        }
    }

    @Override
    public int getLinkColor() {
        return R.color.accent;
    }

    @Override
    public String getCurrency() {
        return "eur";
    }

    @Override
    public void setupSubclassViews(View parent) {
    }

    @Override
    public void setupExtraViews() {
        currencyLayout.setOnClickListener(v -> toggleCurrency(v));
    }

    public void onPreSubmit() {
        
    }

    public void onPostSubmit() {
        
    }

    @Override
    public void setupExtraViewsWithView(View view) {
        currencyLayout = (LinearLayout) view.findViewById(R.id.currency);
    }
}
