/*
 * Lazily created singleton presenter that loads a paged list of saved ads from the API, holds it
 * in ads, and reports each change to an attached ListingListener view. refresh restarts from page
 * 1, and loadNextPage adds further pages only after parseSearchData has stored non-zero totals
 * from an earlier response; both send the page number and an optional category_id. The other
 * methods act on single ads: adding or removing the saved mark on the server, saving a note, and
 * passing selection, deletion or contact requests on to the view. View calls are skipped while no
 * view is attached, though ads is still updated.
 */
package app.adlist;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.common.AppUtils;

import favorites.FavoriteAdsParser;
import app.listeners.ListingListener;
import ads.model.Listing;
import app.callback.Callback;
import mvp.BasePresenter;

public class AdListPresenter extends BasePresenter<ListingListener> {

    public static AdListPresenter instance;
    public ArrayList<Listing> ads;
    /**
     * Null or empty means no category filter. The value is read on the next refresh or
     * loadNextPage.
     */
    public String categoryId;
    /**
     * The 1-based page last requested. refresh sets it to 1, and loadNextPage raises it before
     * each request.
     */
    public int page;
    /**
     * totalResults and adsPerPage stay 0 until parseSearchData reads a response, and while either
     * is 0, loadNextPage does nothing.
     */
    public int totalResults;
    public int adsPerPage;

    /**
     * Created on the first call and returned on every later call.
     */
    public static AdListPresenter getInstance() {
        if (instance == null) {
            instance = new AdListPresenter();
        }

        return instance;
    }

    public AdListPresenter() {
        page = 1;
        ads = new ArrayList<>();
        categoryId = "";
    }

    /**
     * Resets to page 1 and starts a new ads list before the request, so the view is cleared at
     * once. A response with "success" false or no "ads" array leaves the list empty, which is
     * reported through onListingsCleared.
     */
    public void refresh() {
        page = 1;

        // The old list is emptied before a new one is made, so anything still holding the previous
        // reference sees it empty.
        if (ads != null) {
            ads.clear();
        }
        ads = new ArrayList<>();

        if (isViewAttached())
            getView().onClear();

        Callback callback = new Callback<String>() {
            @Override
            public void success(String responseBody) {
                try {
                    JSONObject obj = new JSONObject(responseBody);

                    // A missing "success" key counts as true, so a response carrying only "ads" is
                    // still parsed.
                    if (obj.optBoolean("success", true)) {
                        parseSearchData(obj);

                        JSONArray array = obj.optJSONArray("ads");

                        if (array != null) {
                            // ads is passed as the target list, and its emptiness below decides
                            // between onListingsCleared and onListingsReplaced.
                            FavoriteAdsParser.INSTANCE.parseFavorites(array, ads);
                        }
                    }

                    if (isViewAttached()) {
                        if (ads.isEmpty()) {
                            getView().onListingsCleared();
                        } else {
                            getView().onListingsReplaced(ads);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (isViewAttached()) {
                        getView().onQueryChanged(App.getAppContext().getString(R.string.error));
                    }
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();

                if (isViewAttached()) {
                    getView().onQueryChanged(App.getAppContext().getString(R.string.error));
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));

        if (categoryId != null && !categoryId.isEmpty()) {
            params.put("category_id", categoryId);
        }

        App.apiClient.getSavedAds(params, callback);
    }

    public void loadNextPage() {
        // Only page further once the totals are known and more pages remain
        if (adsPerPage != 0 && totalResults != 0) {
            if (!AppUtils.hasMorePages(page, totalResults, adsPerPage)) {
                return;
            }
        }
        else {
            return;
        }

        // page is raised before the request so the params below carry the new number, for example
        // 2 after a refresh.
        page++;

        // onClear is called here too, before the new page arrives, even though ads keeps its
        // earlier pages.
        if (isViewAttached())
            getView().onClear();

        Callback callback = new Callback<String>() {
            @Override
            public void success(String responseBody) {
                try {
                    JSONObject obj = new JSONObject(responseBody);

                    boolean status = obj.optBoolean("success", true);

                    // New ads go into items first, so the view receives only this page through
                    // onListingsLoaded while ads gathers every page.
                    ArrayList<Listing> items = new ArrayList<>();

                    if (status) {
                        parseSearchData(obj);

                        JSONArray array = obj.optJSONArray("ads");

                        if (array != null) {
                            FavoriteAdsParser.INSTANCE.parseFavorites(array, items);

                            ads.addAll(items);
                        }
                    }

                    if (isViewAttached()) {
                        // The empty test is on the whole ads list. When earlier pages exist, a
                        // page with no new ads still calls onListingsLoaded with an empty items
                        // list.
                        if (ads.isEmpty()) {
                            getView().onListingsCleared();
                        } else {
                            getView().onListingsLoaded(items);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (isViewAttached()) {
                        getView().onQueryChanged(App.getAppContext().getString(R.string.error));
                    }
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();

                if (isViewAttached()) {
                    getView().onQueryChanged(App.getAppContext().getString(R.string.error));
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));

        if (categoryId != null && !categoryId.isEmpty()) {
            params.put("category_id", categoryId);
        }

        App.apiClient.getSavedAds(params, callback);
    }

    /**
     * The view receives the ad together with the whole current ads list.
     */
    public void notifyAdSelected(Listing ad) {
        if (ad == null) {
            return;
        }

        if (isViewAttached()) {
            getView().onListingsMoved(ad, ads);
        }
    }

    /**
     * Only tells the view; ads is not changed here and no server call is made.
     */
    public void deleteAd(Listing ad) {
        if (ad == null) {
            return;
        }

        if (isViewAttached()) {
            getView().onListingRemoved(ad);
        }
    }

    public void showContactDetails(Listing ad) {
        if (ad == null) {
            return;
        }

        // Only ads whose seller has a non-empty phone reach onListingSelected. Any other ad is
        // ignored without notice.
        if (ad.getDelivery() == null || ad.getDelivery().getPhone() == null || ad.getDelivery().getPhone().isEmpty()) {
            return;
        }

        if (isViewAttached()) {
            getView().onListingSelected(ad);
        }
    }

    /**
     * Removes the saved mark on the server. Only a "response" value of true updates the ad and
     * notifies the view; JSON errors and request failures end with no view call.
     */
    public void deactivateAd(final Listing ad) {
        if (ad == null)
            return;

        Callback callbackDeactivate = new Callback<String>() {
            @Override
            public void success(String responseBody) {
                try {
                    JSONObject obj = new JSONObject(responseBody);
                    boolean status = obj.optBoolean("response", false);

                    if (status) {

                        // The ad is marked not favorite and passed to onListingAdded; ads itself
                        // is not changed.
                        ad.setFavorite(false);
                        if (isViewAttached()) {
                            getView().onListingAdded(ad);
                        }
                    }

                } catch (JSONException e) {

                }

            }

            @Override
            public void failure(Exception error) {

            }
        };

        HashMap<String, String> paramsDeactivate = new HashMap<>();
        paramsDeactivate.put("ad_id", ad.getAdId());
        App.apiClient.removeSavedAd(paramsDeactivate, callbackDeactivate);
    }

    /**
     * A null or empty list shows the empty state through onListingsCleared. Otherwise the full list is
     * sent again.
     */
    public void showAdsOrEmpty() {
        if (isViewAttached()) {
            if (ads == null || ads.isEmpty()) {
                getView().onListingsCleared();
            } else {
                getView().onListingsReplaced(ads);
            }
        }
    }

    /**
     * Works like deactivateAd but through addSavedAd: on success it sets favorite to true and
     * calls onListingUpdated, and a JSON error only prints its trace.
     */
    public void activateAd(final Listing ad) {
        if (ad == null)
            return;

        Callback callbackActivate = new Callback<String>() {
            @Override
            public void success(String responseBody) {
                try {
                    JSONObject obj = new JSONObject(responseBody);
                    boolean status = obj.optBoolean("response", false);

                    if (status) {
                        ad.setFavorite(true);
                        if (isViewAttached()) {
                            getView().onListingUpdated(ad);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception error) {

            }
        };

        HashMap<String, String> paramsActivate = new HashMap<>();
        paramsActivate.put("ad_id", ad.getAdId());
        App.apiClient.addSavedAd(paramsActivate, callbackActivate);
    }

    public void updateAdNote(final Listing ad, final String note) {
        if (ad == null || note == null) {
            return;
        }

        // The first local ad with the same ad id gets the note through setMainImage before the
        // request is sent. ad.getAdId() must be non-null, or equals throws.
        for (int i = 0; i < ads.size(); i++) {
            if (ad.getAdId().equals(ads.get(i).getAdId())) {
                ads.get(i).setMainImage(note);
                break;
            }
        }

        Callback callback = new Callback<String>() {
            @Override
            public void success(String responseBody) {
                try {
                    JSONObject obj = new JSONObject(responseBody);
                    boolean status = false;

                    // The result flag may come as "success", "response" or an inverted "error"
                    if (obj.has("success")) {
                        status = obj.getBoolean("success");
                    } else if (obj.has("response")) {
                        status = obj.getBoolean("response");
                    } else if (obj.has("error")) {
                        status = !obj.getBoolean("error");
                    }

                    // With none of the three keys present, status stays false and the error
                    // message is shown. For example, {"error":false} gives true and {"error":true}
                    // gives false.
                    if (status) {
                        if (isViewAttached()) {
                            // showAdsOrEmpty resends the list, which already holds the new note,
                            // and then the note itself goes to onCategoryChanged.
                            showAdsOrEmpty();
                            getView().onCategoryChanged(note);
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().onQueryChanged(App.getAppContext().getString(R.string.error));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (isViewAttached()) {
                        getView().onQueryChanged(App.getAppContext().getString(R.string.error));
                    }
                }
            }

            @Override
            public void failure(Exception error) {
                error.printStackTrace();

                if (isViewAttached()) {
                    getView().onQueryChanged(App.getAppContext().getString(R.string.error));
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("note", note);
        params.put("ad_id", ad.getAdId());

        App.apiClient.addSavedAdNote(params, callback);
    }

    /**
     * Takes effect only on the next refresh or loadNextPage; the current ads are not reloaded.
     */
    public void setCategory(String id) {
        this.categoryId = id;
    }

    /**
     * Called by both list loads on each response whose "success" is true. totalResults is set
     * before adsPerPage, so a response with searchData.total_results but no adsPerPage updates
     * only totalResults, and a missing searchData leaves both as they were.
     */
    public void parseSearchData(JSONObject o) {
        if (o == null) {
            return;
        }

        try {
            totalResults = o.getJSONObject("searchData").getInt("total_results");
            adsPerPage = o.getInt("adsPerPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
