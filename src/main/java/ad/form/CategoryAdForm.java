package ad.form;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import ro.cylavel.categories.ui.activities.CategoriesActivity;

public class CategoryAdForm extends BaseAdFormFragment {

    @Override
    public HashMap<String, String> getExtraParams() {
        return new HashMap<>();
    }

    @Override
    public void updateFieldsUi() {

    }

    @Override
    public boolean shouldPersistState() {
        // Persist state only when more than three fields are filled in
        if (!autoSaveEnabled) {
            // A false autoSaveEnabled returns before any field is counted.
            return false;
        }
        int filled = 0;
        // Null and empty values do not count; four non-empty fields give true, three give false.
        for (String key : formParams.keySet()) {
            String value = formParams.get(key);
            if (value != null && !value.isEmpty()) {
                filled++;
            }
        }
        return filled > 3;
    }

    @Override
    public void setupCurrency() {
        // The "lei" fallback applies only when the map itself is null; a map without a currency
        // key falls through to getCurrency.
        String currency = formParams != null ? formParams.get("currency") : "lei";
        if (currency == null) {
            currency = getCurrency();
        }
        formParams.put("currency", currency);
        updateCurrencyButtons(currency);
    }

    @Override
    public void prepareTracking() {
        // An existing duplicate value is kept; only a missing key gets "0".
        if (!extraParams.containsKey("duplicate")) {
            extraParams.put("duplicate", "0");
        }
    }

    @Override
    public void bindCustomField(String key) {

    }

    @Override
    public Class getListingClass() {
        return CategoriesActivity.class;
    }

    @Override
    public void onPushReceived(RemoteMessage message, String key) {

    }
}
