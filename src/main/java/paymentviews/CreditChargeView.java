package paymentviews;

import java.util.ArrayList;

import payments.CreditPackage;

/**
 * The buy-credit screen: the credit packages, the payment page of the chosen one, messages.
 */
public interface CreditChargeView {
    void showCreditChargeWebView(String response);

    void showPackages(ArrayList<CreditPackage> packages);

    void showMessage(String message);
}
