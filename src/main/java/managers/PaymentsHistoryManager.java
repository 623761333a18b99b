/*
 * Loads the user's account bills from the API one page at a time and hands each page to the
 * attached PaymentsHistoryView. Page 1 replaces the list and later pages are appended. page,
 * lastPage and loading are the shared paging state. load restarts at page 1. loadMore advances
 * only when no request is in flight and the server's lastPage has not been reached. A failed later
 * page steps page back so that the next loadMore asks for it again.
 */
package managers;

import org.json.JSONObject;

import java.util.HashMap;

import app.callback.Callback;
import app.json.OrderJsonParser;
import mvp.BasePresenter;
import paymentviews.PaymentsHistoryView;
import ro.carzz.R;
import ro.cylavel.App;

/**
 * The user's payments (account-bills), page by page, and their invoices.
 */
public class PaymentsHistoryManager extends BasePresenter<PaymentsHistoryView> {
    private static PaymentsHistoryManager instance;
    private int page = 1;
    /**
     * Comes from the response's info.lastPage and starts at 1, so loadMore does nothing until a
     * first page has answered.
     */
    private int lastPage = 1;
    private boolean loading;

    public static PaymentsHistoryManager getInstance() {
        if (instance == null) {
            instance = new PaymentsHistoryManager();
        }
        return instance;
    }

    public void load() {
        page = 1;
        loadPage();
    }

    /** The next page, unless one is loading or the last one is shown. */
    public void loadMore() {
        if (loading || page >= lastPage) {
            return;
        }
        page++;
        loadPage();
    }

    private void loadPage() {
        loading = true;
        // Captured so that the callback knows which page it answers, even if load or loadMore
        // changes page before the response arrives.
        final int requested = page;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(requested));
        App.apiClient.getAccountBills(params, new Callback<String>() {
            @Override
            public void success(String result) {
                loading = false;
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject info = json.optJSONObject("info");
                    // With no info object or no lastPage key, the page just loaded counts as the
                    // last one. For example, page 3 without info sets lastPage to 3, and loadMore
                    // then stops.
                    lastPage = info != null ? info.optInt("lastPage", requested) : requested;
                    if (!isViewAttached()) {
                        return;
                    }
                    if (requested == 1) {
                        getView().showPayments(OrderJsonParser.parseOrders(json.optJSONArray("orders")));
                    } else {
                        getView().appendPayments(OrderJsonParser.parseOrders(json.optJSONArray("orders")));
                    }
                } catch (Exception e) {
                    // Rolls back only while page still equals this request, so a load that reset
                    // page to 1 in the meantime is not undone. For example, page 4 failing sets
                    // page to 3, and the next loadMore requests 4 again.
                    if (requested > 1 && page == requested) {
                        page = requested - 1;
                    }
                    reportError(App.getAppContext().getString(R.string.error));
                }
            }

            @Override
            public void failure(Exception ex) {
                loading = false;
                if (requested > 1 && page == requested) {
                    page = requested - 1;
                }
                reportError(App.getAppContext().getString(R.string.error));
            }
        });
    }

    /** The invoice PDF opens in the PDF viewer, which downloads it. */
    public void downloadInvoice(String url, String fileName) {
        if (isViewAttached()) {
            getView().openPdf(url, fileName);
        }
    }

    /** The bill-request URL of a row opens in the web screen, where the invoice is requested. */
    public void requestInvoice(String url) {
        if (isViewAttached()) {
            getView().openUrl(url);
        }
    }

    public void reportError(String message) {
        if (isViewAttached()) {
            getView().showMessage(message);
        }
    }
}
