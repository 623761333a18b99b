/*
 * Keeps one shared presenter for a paged list of listings and feeds an AdListListener view.
 * loadFirstPage, loadNextPage and refresh each request a page through App.apiClient.getCourierList
 * with action list. Their callbacks pass the raw response to handleFirstPage, handleNextPage or
 * handleRefresh, which read the paging numbers and the items through ResponseParser. The paging
 * fields and listings belong to the instance and are overwritten through parsePagination, so
 * loadNextPage does nothing until a response has supplied adsPerPage and total_results.
 */
package app.listing;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.Callback;
import app.model.Listing;
import app.orders.view.AdListListener;
import app.parsing.ResponseParser;
import mvp.BasePresenter;
import ro.cylavel.App;

public class ListingPresenter extends BasePresenter<AdListListener> {

    /**
     * Created lazily by getInstance; holds the paging state and listings between view attachments.
     */
    public static ListingPresenter instance;

    // Parametri utilizați în request-urile HTTP
    public static final String ACTION_PARAM = "action";
    public static final String PAGE_PARAM = "page";
    public static final String LIST_ACTION = "list";

    // Stare internă pentru paginare și date
    public int totalResults;      // Total rezultate disponibile pe backend
    public int adsPerPage;        // Câte anunțuri per pagină
    public int currentPage = 1;   // Pagina curentă
    /**
     * The same list object is kept throughout: first-page and refresh handlers replace its
     * contents in place, and handleNextPage appends to it.
     */
    public ArrayList<Listing> listings = new ArrayList<>();

    /**
     * Returnează instanța unică a presenter-ului.
     */
    public static ListingPresenter getInstance() {
        if (instance == null) {
            instance = new ListingPresenter();
        }
        return instance;
    }

    /**
     * Încarcă prima pagină de rezultate.
     */
    public void loadFirstPage() {
        // Resetting to 1 before the request also makes a pending next-page reply, whose
        // requestedPage is at least 2, fail its page check and be dropped.
        currentPage = 1;
        if (isViewAttached()) {
            getView().hideLoading();
        }
        Callback callback = new Callback<String>() {
            @Override
            public void success(String response) {
                handleFirstPage(response);
            }

            @Override
            public void failure(Exception exception) {
                handleError(exception);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put(PAGE_PARAM, String.valueOf(currentPage));
        params.put(ACTION_PARAM, LIST_ACTION);

        App.apiClient.getCourierList(params, callback);
    }

    /**
     * Încarcă pagina următoare (doar dacă mai sunt rezultate).
     */
    public void loadNextPage() {
        if (adsPerPage == 0 || totalResults == 0) {
            return;
        }
        // Rounds up; for example, 41 results at 20 per page gives 3 pages.
        int totalPages = (totalResults + adsPerPage - 1) / adsPerPage;
        // Pre-increment: currentPage already names the requested page. Past the last page, for
        // example 3 pages with currentPage 3, it becomes 4 and no request is sent.
        if (totalPages < ++currentPage) {
            return;
        }
        // Remembered so the callbacks can tell whether currentPage has been reset or moved since
        // this request was sent.
        final int requestedPage = currentPage;

        Callback callback = new Callback<String>() {
            @Override
            public void success(String response) {
                // A late page after a refresh, which set currentPage back to 1, is dropped.
                if (currentPage == requestedPage) {
                    handleNextPage(response);
                }
            }

            @Override
            public void failure(Exception exception) {
                // The increment is undone only if nothing has changed currentPage meanwhile; the
                // error is shown in either case.
                if (currentPage == requestedPage) {
                    currentPage--;
                }
                handleError(exception);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put(PAGE_PARAM, String.valueOf(currentPage));
        params.put(ACTION_PARAM, LIST_ACTION);

        App.apiClient.getCourierList(params, callback);
    }

    /**
     * Reîmprospătează lista, resetând pagina la 1.
     */
    public void refresh() {
        // Sends the same page 1 request as loadFirstPage, but replies go to handleRefresh or
        // handleRefreshError, both of which also call showEmptyState.
        currentPage = 1;
        if (isViewAttached()) {
            getView().hideLoading();
        }
        Callback callback = new Callback<String>() {
            @Override
            public void success(String response) {
                handleRefresh(response);
            }

            @Override
            public void failure(Exception exception) {
                handleRefreshError(exception);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put(PAGE_PARAM, String.valueOf(currentPage));
        params.put(ACTION_PARAM, LIST_ACTION);

        App.apiClient.getCourierList(params, callback);
    }

    /**
     * Transmite indexul dat către UI.
     */
    public void highlightItem(int index) {
        getView().showTotalCount(index);
    }

    public final void handleError(Exception exception) {
        exception.printStackTrace();

        if (isViewAttached()) {
            getView().showError(exception.getMessage());
        }
    }

    public final void handleRefreshError(Exception exception) {
        exception.printStackTrace();
        if (isViewAttached()) {
            getView().showError(exception.getMessage());
            getView().showEmptyState();
        }
    }

    /**
     * Procesează răspunsul pentru prima pagină: parse + display.
     */
    public final void handleFirstPage(String response) {
        try {
            // Paging numbers are read before the items, so loadNextPage gets adsPerPage and totals
            // even from a page with no items.
            HashMap<String, Integer> pagination = ResponseParser.getInstance().parseIntegerMap(response);
            parsePagination(pagination);

            ArrayList<Listing> listings = ResponseParser.getInstance().parseItems(response);

            // A null or empty page leaves the stored list as it was and calls showLoading on the
            // view.
            if (listings == null || listings.isEmpty()) {
                if (isViewAttached()) {
                    getView().showLoading();
                }
            } else {
                // clear followed by addAll keeps the object that restoreListings and
                // handleNextPage work on.
                this.listings.clear();
                this.listings.addAll(listings);

                if (isViewAttached()) {
                    getView().showAds(listings);
                }
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Procesează răspunsul pentru pagina următoare.
     */
    public final void handleNextPage(String response) {
        try {
            HashMap<String, Integer> pagination = ResponseParser.getInstance().parseIntegerMap(response);
            parsePagination(pagination);

            ArrayList<Listing> newListings = ResponseParser.getInstance().parseItems(response);

            if (newListings == null || newListings.isEmpty()) {
                if (isViewAttached()) {
                    getView().showLoading();
                }
            } else {
                // Items are appended to memory, and the view receives only the new ones through
                // appendAds.
                this.listings.addAll(newListings);

                if (isViewAttached()) {
                    getView().appendAds(newListings);
                }
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Procesează răspunsul după refresh.
     */
    public final void handleRefresh(String response) {
        try {
            HashMap<String, Integer> pagination = ResponseParser.getInstance().parseIntegerMap(response);
            parsePagination(pagination);

            ArrayList<Listing> newListings = ResponseParser.getInstance().parseItems(response);
            // The list is cleared before the result is checked, so a refresh with no items empties
            // the stored list, unlike handleFirstPage.
            this.listings.clear();

            if (newListings == null || newListings.isEmpty()) {
                if (isViewAttached()) {
                    getView().showLoading();
                    getView().showEmptyState();
                }
            } else {
                // The stored list was cleared above; the view is given only the page just received.
                this.listings.addAll(newListings);

                if (isViewAttached()) {
                    getView().showAds(newListings);
                    getView().showEmptyState();
                }
            }
        } catch (Exception e) {
            // A parse failure takes the refresh error path, which also shows the empty state.
            handleRefreshError(e);
        }
    }

    /**
     * Restaurează lista dacă există deja rezultate în memorie.
     */
    public void restoreListings() {
        // Redraws from memory with no request: an empty list shows the loading indicator,
        // otherwise the stored listings.
        if (!isViewAttached()) {
            return;
        }

        if (listings == null || listings.isEmpty()) {
            getView().showLoading();
        } else {
            getView().showAds(listings);
        }
    }

    /**
     * Extrage parametrii de paginare din răspuns (total, pagina curentă, adsPerPage).
     */
    public final void parsePagination(HashMap<String, Integer> pagination) {
        if (pagination == null) {
            return;
        }

        // Only the three known keys are read, and keys absent from the map keep their previous
        // values. Setting currentPage here also changes the value that loadNextPage's callbacks
        // compare with requestedPage.
        for (String key : pagination.keySet()) {
            switch (key) {
                case "adsPerPage":
                    adsPerPage = pagination.get(key);
                    break;
                case "current_page":
                    currentPage = pagination.get(key);
                    break;
                case "total_results":
                    totalResults = pagination.get(key);
                    break;
            }
        }
    }
}
