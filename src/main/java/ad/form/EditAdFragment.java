package ad.form;

public class EditAdFragment extends AdFormFragment {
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
