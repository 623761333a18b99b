/*
 * Concrete edit form that lists categories through CategoriesActivity and shows the currency from
 * formParams, falling back to getCurrency when formParams is null or its currency is empty.
 */
package ad.form;

import ro.cylavel.categories.ui.activities.CategoriesActivity;

public class EditAdFragment extends AdFormFragment {
    @Override
    public Class getListingClass() {
        return CategoriesActivity.class;
    }

    @Override
    public void updateCurrencyLabel() {
        String currency;

        if (null != formParams) {
            currency = formParams.get("currency");
        }
        else {
            currency = getCurrency();
        }

        if (null == currency || currency.isEmpty()) {
            currency = getCurrency();
        }

        updateCurrencyButtons(currency);
    }

    @Override
    public void updateFieldsUi() {
    }
}
