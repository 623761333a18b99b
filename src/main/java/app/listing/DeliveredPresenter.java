/*
 * Keeps one shared presenter for the paged list of delivered shipments and pushes results to a
 * FavoriteAdsView. loadFirstPage requests page 1 into a fresh list. loadNextPage advances
 * currentPage and appends the next page. deleteItem asks the API to delete a shipment and reloads
 * from page 1 when that succeeds. Every request runs through App.apiClient with asynchronous
 * callbacks, and parsePagination refreshes totalResults, adsPerPage and currentPage from each
 * successful list response, so loadNextPage sends nothing until a first page has arrived.
 */
package app.listing;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;
import app.model.Shipment;
import app.orders.view.FavoriteAdsView;
import courier.parse.OrderJsonParser;
import mvp.BasePresenter;
import ro.carzz.R;
import ro.cylavel.App;

public class DeliveredPresenter extends BasePresenter<FavoriteAdsView> {

    // Instanța unică
    public static DeliveredPresenter instance;

    // Parametri pentru request
    public static final String ACTION_PARAM = "action";
    public static final String PAGE_PARAM = "page";
    public static final String DELIVERED_ACTION = "delivered";

    // Variabile pentru paginare și date
    public int totalResults;
    /**
     * Both start at 0 and are set only by parsePagination; while either is 0, loadNextPage returns
     * without a request.
     */
    public int adsPerPage;
    public int currentPage = 1;
    /**
     * Each loadFirstPage gives this field a new object, and next-page callbacks compare it with
     * the list captured at request time to spot that.
     */
    public ArrayList<Shipment> listings = new ArrayList<>();

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static DeliveredPresenter getInstance() {
        if (instance == null) {
            instance = new DeliveredPresenter();
        }
        return instance;
    }

    /**
     * Trimite cererea pentru elementul dat și, la succes, reîncarcă lista de la pagina 1.
     */
    public void deleteItem(Shipment shipment) {
        // The reply must be a JSON object with a boolean success. Bad JSON or a missing key only
        // prints the trace. On success the reload starts first, and the server's message is shown
        // whether or not success is true.
        Callback callback = new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean success = obj.getBoolean("success");
                    String message = obj.optString("message");

                    if (isViewAttached() && getView() != null) {
                        if (success) {
                            loadFirstPage(); // reîncarcă datele la succes
                        }
                        getView().showInfo(message); // afișează mesajul primit
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void failure(Exception exception) {
                exception.printStackTrace();
                if (isViewAttached() && getView() != null) {
                    getView().showError(App.getAppContext().getString(R.string.error));
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        // Only the shipment's id is sent.
        params.put("id", String.valueOf(shipment.getId()));

        App.apiClient.deleteCourier(params, callback);
    }

    /**
     * Încarcă următoarea pagină din lista de shipment-uri.
     */
    public void loadNextPage() {
        if (adsPerPage == 0 || totalResults == 0) {
            return;
        }
        // Rounded up, so a partial last page counts; for example, 61 results at 20 per page gives 4 pages.
        int totalPages = (totalResults + adsPerPage - 1) / adsPerPage;
        // currentPage is incremented before the check, so it already names the page to request.
        // With 4 pages and currentPage 4, it becomes 5 and the method returns without sending
        // anything.
        if (totalPages < ++currentPage) {
            return;
        }
        // Captured for the callbacks: requestedPage lets them undo the increment, and pageListings
        // lets them tell whether loadFirstPage has since replaced the list.
        final int requestedPage = currentPage;
        final ArrayList<Shipment> pageListings = listings;

        Callback callback = new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // A reply arriving after a reload is dropped, so items from an old page
                        // never land in the new list.
                        if (listings != pageListings) {
                            return;
                        }
                        // Paging is read before the items are appended; the server's current_page
                        // overwrites the local page number here.
                        parsePagination(jsonObject);
                        OrderJsonParser.addOrderSummaries(listings, jsonObject);
                        if (isViewAttached()) {
                            if (listings != null && !listings.isEmpty()) {
                                getView().showFavoriteAds(listings);
                            } else {
                                getView().hideLoading();
                            }
                        }
                    } else {
                        if (listings == pageListings) {
                            // The increment is undone only while the list is still the one this
                            // request belonged to; after a reload, currentPage belongs to the new
                            // first page and is left alone.
                            currentPage = requestedPage - 1;
                        }
                        if (isViewAttached()) {
                            getView().showError(App.getAppContext().getString(R.string.error));
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or a parser failure is handled like a rejected page.
                    e.printStackTrace();
                    if (listings == pageListings) {
                        currentPage = requestedPage - 1;
                    }
                    if (isViewAttached()) {
                        getView().showError(App.getAppContext().getString(R.string.error));
                    }
                }
            }

            @Override
            public void failure(Exception exception) {
                // A network failure rolls back the page under the same stale-list check.
                if (listings == pageListings) {
                    currentPage = requestedPage - 1;
                }
                if (isViewAttached()) {
                    getView().showError(App.getAppContext().getString(R.string.error));
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        // currentPage already holds the incremented page number here.
        params.put(PAGE_PARAM, String.valueOf(currentPage));
        params.put(ACTION_PARAM, DELIVERED_ACTION);

        App.apiClient.getCourierList(params, callback);
    }

    /**
     * Încarcă prima pagină de shipment-uri (livrate).
     */
    public void loadFirstPage() {
        // Resetting before the request makes page 1 the one requested.
        currentPage = 1;
        // A new list object is created, not a cleared one. A late next-page response is dropped
        // once the list has been replaced.
        listings = new ArrayList<>();
        Callback callback = new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        parsePagination(jsonObject);
                        OrderJsonParser.addOrderSummaries(listings, jsonObject);
                        if (isViewAttached()) {
                            if (listings != null && !listings.isEmpty()) {
                                getView().showFavoriteAds(listings);
                            } else {
                                getView().hideLoading();
                            }
                            // showEmptyState is called on every outcome of this request (items, no
                            // items, rejection, parse error or network failure), after the list or
                            // error has been shown.
                            getView().showEmptyState();
                        }
                    } else {
                        // success false: the loading indicator is hidden and the generic error
                        // string is shown.
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().showError(App.getAppContext().getString(R.string.error));
                            getView().showEmptyState();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().showError(App.getAppContext().getString(R.string.error));
                        getView().showEmptyState();
                    }
                }
            }

            @Override
            public void failure(Exception exception) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showError(App.getAppContext().getString(R.string.error));
                    getView().showEmptyState();
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put(PAGE_PARAM, String.valueOf(currentPage));
        params.put(ACTION_PARAM, DELIVERED_ACTION);

        App.apiClient.getCourierList(params, callback);
    }

    /**
     * Afișează manual un Shipment în UI.
     */
    public void showItem(Shipment shipment) {
        // Forwards to the view only; listings is not changed.
        if (isViewAttached() && getView() != null) {
            getView().showFavoriteAdded(shipment);
        }
    }

    /**
     * Elimină manual un Shipment din UI.
     */
    public void removeItemView(Shipment shipment) {
        if (isViewAttached()) {
            getView().showFavoriteRemoved(shipment);
        }
    }

    /**
     * Afișează lista actuală de shipment-uri (fără să ceară datele).
     */
    public void showListings() {
        // Redraws from memory without a request; an empty list only hides the loading indicator.
        if (isViewAttached() && getView() != null) {
            if (listings != null && !listings.isEmpty()) {
                getView().showFavoriteAds(listings);
            } else {
                getView().hideLoading();
            }
        }
    }

    /**
     * Extrage informațiile de paginare din JSON (searchData + adsPerPage).
     */
    public void parsePagination(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONObject searchObject = null;

        // current_page falls back to 1, but total_results and the top-level adsPerPage are
        // required. If adsPerPage is missing, currentPage and totalResults are already updated and
        // the old adsPerPage is kept.
        try {
            searchObject = jsonObject.getJSONObject("searchData");
            currentPage = searchObject.optInt("current_page", 1);
            totalResults = searchObject.getInt("total_results");

            adsPerPage = jsonObject.getInt("adsPerPage");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }
}
