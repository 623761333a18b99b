/*
 * Presenter that asks the API client for credit packages and for a credit purchase, then reports
 * to the attached CreditChargeView. Each callback checks isViewAttached before it touches the
 * view, so answers that arrive after the view detaches are dropped. Exceptions thrown inside
 * success are sent to failure, which shows the generic error string. A purchase answer with html
 * opens the payment page; otherwise a message is shown.
 */
package managers;

import org.json.JSONObject;

import java.util.HashMap;

import app.callback.Callback;
import app.json.OrderJsonParser;
import mvp.BasePresenter;
import paymentviews.CreditChargeView;
import ro.carzz.R;
import ro.cylavel.App;

/**
 * Buying credit: loads the credit packages (credit-packages) and starts the payment of one
 * (load-credit), whose payment page the view opens.
 */
public class CreditChargeManager extends BasePresenter<CreditChargeView> {
    private static CreditChargeManager instance;

    /**
     * The first call creates the shared presenter, and later calls return that same object, so it
     * keeps whichever view was last attached.
     */
    public static CreditChargeManager getInstance() {
        if (instance == null) {
            instance = new CreditChargeManager();
        }
        return instance;
    }

    public void load() {
        App.apiClient.getCreditPackages(new HashMap<>(), new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    // A body that is not a JSON object throws here and goes to failure.
                    JSONObject json = new JSONObject(result);
                    if (isViewAttached()) {
                        getView().showPackages(OrderJsonParser.parsePackages(json.optJSONArray("packages")));
                    }
                } catch (Exception e) {
                    failure(e);
                }
            }

            @Override
            public void failure(Exception ex) {
                showError();
            }
        });
    }

    public void purchase(int packageId) {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as a decimal string, for example 42 becomes "42".
        params.put("package_id", String.valueOf(packageId));
        App.apiClient.loadCredit(params, new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String html = json.optString("html");
                    // This check comes after parsing, so a malformed body still reaches failure,
                    // and failure checks for the view again itself.
                    if (!isViewAttached()) {
                        return;
                    }
                    if (!html.isEmpty()) {
                        getView().showCreditChargeWebView(html);
                    } else {
                        // Shows the server's "message". The generic error text is used only when
                        // that key is absent.
                        getView().showMessage(json.optString("message", App.getAppContext().getString(R.string.error)));
                    }
                } catch (Exception e) {
                    failure(e);
                }
            }

            @Override
            public void failure(Exception ex) {
                showError();
            }
        });
    }

    /**
     * Used by both failure callbacks. It does nothing while no view is attached.
     */
    private void showError() {
        if (isViewAttached()) {
            getView().showMessage(App.getAppContext().getString(R.string.error));
        }
    }
}
