/*
 * Shows the signed-in user's own ads as a paged, pull-to-refresh list and handles the actions on
 * each ad. Concrete subclasses supply the list type, the dividers and the per-ad menu. setupViews
 * either restores paging state or calls loadFirstPage, which replaces the adapter's rows; the
 * endless scroll listener then calls loadNextPage to append pages until currentPage passes
 * lastPage. Both loads build the same request parameters from searchQuery and the selected
 * filters, and loadNextPage uses the adsLoading flag so only one next-page request runs at a time.
 * Row clicks go through one listener in onSetup to status changes, renewals, publishing and
 * promotions, whose screens report back through onActivityResult by request code.
 */
package ad.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import ads.list.MyAdsListAdapter;
import ads.model.Listing;
import app.ui.RefreshableListFragment;
import callbacks3.ListingResultCallback;
import commerce.Cart;
import commerce.UserSession;
import commerce.ScheduledEntry;
import app.ui.events.BoundsListener;
import app.search.labels.SelectionHolder;
import app.model2.PromoItem;
import app.callback.Callback;
import app.parser.AdJsonParser;
import ads.parser.PaywallParser;
import app.promotion.PaywallLauncher;
import app.promotion.PromotionParser;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.ModifyAdActivity;
import ro.cylavel.ads.ui.activities.MyAdDetailsActivity;
import ro.cylavel.favusers.ui.activities.FavUsersActivity;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;
import ro.cylavel.promotion.ui.activities.PromotionSuccessActivity;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;
import saved.UserSavedAdParser;
import scroll.EndlessScrollListener;
import app.query.SearchSession;
import ro.cylavel.user.UserUtils;
import ro.cylavel.common.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyAdsListFragment extends RefreshableListFragment implements ListingResultCallback {

    /**
     * Sent as the "q" parameter on every page request when non-empty, and then counts as an
     * applied filter.
     */
    public String searchQuery;

    /**
     * Each list keeps its own paging position, so the tabs' lists page independently.
     */
    public int currentPage = 1;

    /**
     * Number of the last page the server can return, computed from the first page's total and page
     * size; loadNextPage stops once currentPage exceeds it. It becomes 0 when the response has no
     * searchData.
     */
    public int lastPage = 1;

    /**
     * Static, so the total from the most recent first-page response is shared by every instance
     * and every subclass.
     */
    public static int totalResults;

    public EndlessScrollListener scrollListener;

    public ProgressBar loadingProgressBar;

    /**
     * Reset while each request is built; becomes true when the query or any selected filter value
     * is added to the parameters.
     */
    public boolean filtersApplied = false;

    /**
     * Static flag shared by all instances. It is set by setFilters, by a completed status change
     * and by a details result asking for a refresh, and cleared by whichever instance reloads
     * first in onResume or setMenuVisibility.
     */
    public static boolean needsReload = false;

    /**
     * True while a next-page request is in flight; loadNextPage refuses to start another until a
     * callback or one of its no-request branches clears it.
     */
    public boolean adsLoading = false;

    /**
     * Filter groups whose selected items become extra request parameters; setFilters copies into
     * this list rather than keeping the caller's.
     */
    public ArrayList<SelectionHolder> filters;

    public boolean loaded = false;

    /**
     * The ad a promotion flow is running for; the request code 16 result reads its id and category
     * again.
     */
    public Listing selectedAd;

    /**
     * Receives the per-status ad counts from each page response; cleared in onDestroy.
     */
    public BoundsListener notificationsListener;

    /**
     * List type passed to the API and stored on each Listing. The code treats 0 as the active list
     * (details flag and enabled rows), opens no details screen for 1 and 2, and ignores the top
     * button for 2.
     */
    public abstract int getAdsType();

    public abstract boolean shouldShowDividers();

    /**
     * Returns the array resource for the row's options dialog; the index the user picks is passed
     * unchanged to onAdMenuItemSelected.
     */
    public abstract int getAdMenuRes(Listing listModel);

    public abstract void onAdMenuItemSelected(Listing listModel, int which);

    @Override
    public void onPostSetup() {
        // Reaching the end of the list calls loadNextPage, which does nothing while a page is
        // already loading.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // setLoading(false) is called on every scroll event while no next-page request is
                // in flight.
                if (!adsLoading) {
                    setLoading(false);
                }
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        };
        // Clearing first keeps a repeated setup from stacking several listeners that would each
        // request the next page.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Tints the progress bar, lets the subclass build its views, then either restores paging state
     * from the saved bundle or starts a fresh first-page load. With a saved bundle no request is
     * made here; the rows come back from "tag_ads" in onSetup.
     */
    public final void setupViews(View view, Bundle savedInstanceState) {
        loadingProgressBar = view.findViewById(R.id.progressBar);
        loadingProgressBar.getIndeterminateDrawable().setColorFilter(
                androidx.core.content.ContextCompat.getColor(App.getAppContext(), R.color.primary),
                PorterDuff.Mode.SRC_IN);

        initViews(view, savedInstanceState);

        if (savedInstanceState != null) {
            // Unchecked cast; the bundle holds what onSaveInstanceState stored under the same key.
            filters = (ArrayList<SelectionHolder>) savedInstanceState.getSerializable("filters");
            adsLoading = savedInstanceState.getBoolean("are_ads_loading", false);
            currentPage = savedInstanceState.getInt("current_page", 1);
            lastPage = savedInstanceState.getInt("last_page", 1);
        } else {
            currentPage = 1;
            lastPage = 1;
            adsLoading = false;
            loadFirstPage();
        }
    }

    /**
     * Resets paging and replaces the whole list with page 1. It does not consult adsLoading, so it
     * also runs while a next-page request is in flight, and its callbacks clear the flag.
     */
    public void loadFirstPage() {
        if (scrollListener != null) {
            // Tells the scroll listener the list is empty again, so its end-of-list detection
            // starts over.
            scrollListener.resetState(0, false);
        }
        currentPage = 1;
        lastPage = 1;

        if (AppUtils.isNetworkAvailable()) {
            filtersApplied = false;

            HashMap<String, String> customParams = new HashMap<>();
            customParams.put("page", String.valueOf(currentPage));

            if (searchQuery != null && !searchQuery.isEmpty()) {
                customParams.put("q", searchQuery);
                filtersApplied = true;
            }

            // Each item with a selected target adds one parameter, and then its parent is tried
            // the same way, climbing until a parent is null or has no selected target. Keys share
            // one HashMap, so a later filter with the same key overwrites an earlier one.
            if (filters != null && !filters.isEmpty()) {
                for (SelectionHolder filter : filters) {
                    for (PromoItem i : filter.getItems()) {
                        PromoItem item = i;
                        while (item != null) {
                            if (item.getTarget() != null && item.getTarget().isSelected()) {
                                String value;
                                // For radio buttons the item's own name is the key; for every
                                // other kind it is the selected target's name. The value always
                                // comes from the target.
                                switch (item.getDescription()) {
                                    case "radiobutton":
                                        value = item.getName();
                                        break;
                                    default:
                                        value = item.getTarget().getName();
                                        break;
                                }
                                customParams.put(value, item.getTarget().getValue());

                                filtersApplied = true;
                                item = item.getParent();
                            } else {
                                break;
                            }
                        }
                    }
                }
            }

            // Advanced before the request is sent, so the first loadNextPage asks for page 2.
            currentPage++;

            Callback<String> result = new Callback<String>() {
                @Override
                public void success(final String json) {
                    ArrayList<Object> ads = new ArrayList<>();
                    boolean hasAdsToRenew = false;
                    try {
                        JSONObject object = new JSONObject(json);

                        JSONObject searchData = object.optJSONObject("searchData");
                        if (searchData != null) {
                            totalResults = searchData.optInt("total_results", 0);

                            // Rounds the page count up: with 60 results and the default 28 per
                            // page, 60 / 28 is 2 and the remainder 4 is positive, so lastPage is
                            // 3; with 56 results it stays 2.
                            int pages = searchData.optInt("total_results", 0) / object.optInt("adsPerPage", 28);
                            lastPage = searchData.optInt("total_results", 0) % object.optInt("adsPerPage", 28) > 0 ? pages + 1 : pages;
                        } else {
                            totalResults = 0;
                            lastPage = 0;
                        }

                        // With no results the renew flag is treated as false, whatever the server
                        // sends.
                        if (totalResults == 0) hasAdsToRenew = false;
                        else
                            hasAdsToRenew = object.optBoolean("hasAdsToRenew", false);

                        // Without the renew flag the list gets a 10 dp top inset; nothing here
                        // removes that padding when the flag is later true.
                        if (!hasAdsToRenew) {
                            if (recyclerView != null) {
                                recyclerView.setPadding(0, AppUtils.dpToPx(10.0F), 0, 0);
                            }
                        }

                        JSONArray adsArray = object.optJSONArray("ads");
                        if (adsArray != null) {
                            parseAds(ads, adsArray);
                        }

                        if (notificationsListener != null) {
                            // getJSONObject throws when "notifications" or "items" is missing; the
                            // catch below then skips the counts, but the ads parsed above are
                            // still shown.
                            JSONObject boundsCountData = object.getJSONObject("notifications").getJSONObject("items");
                            int activeCount = boundsCountData.optInt("active", 0);
                            int deletedCount = boundsCountData.optInt("deleted", 0);
                            int waitingPayment = boundsCountData.optInt("waiting-payment", 0);
                            int pendingApproval = boundsCountData.optInt("pending", 0);

                            // The argument order differs from the parsing order: active, waiting
                            // payment, deleted, pending.
                            notificationsListener.onBoundsChanged(activeCount, waitingPayment, deletedCount, pendingApproval);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        adsLoading = false;
                    }

                    if (adapter != null) {
                        // setItems replaces all rows rather than appending, and also receives the
                        // renew flag computed above.
                        MyAdsListAdapter adapter = (MyAdsListAdapter) MyAdsListFragment.this.adapter;
                        adapter.setShowDividers(shouldShowDividers());
                        adapter.setItems(ads, hasAdsToRenew);
                    }

                    if (recyclerView != null) {
                        // A new first page always starts scrolled to the top.
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }

                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }

                    updateNoContentState(false);

                    loaded = true;

                    adsLoading = false;
                }

                @Override
                public void failure(Exception e) {
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }

                    updateNoContentState(false);

                    loaded = true;

                    adsLoading = false;
                }
            };
            // The response arrives on the callback above; paging state has already been advanced
            // to page 2.
            App.apiClient.getMyAds(getAdsType(), customParams, result);

        } else {
            // Offline: no request is made, the spinners stop and the empty state is updated, while
            // currentPage and lastPage stay at 1.
            if (loadingProgressBar != null) {
                loadingProgressBar.setVisibility(View.GONE);
            }
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            updateNoContentState(false);

            adsLoading = false;
        }
    }

    /**
     * Appends the page at currentPage. The flag is set before the checks, and every path,
     * including the offline and past-last-page branch, clears it again.
     */
    public void loadNextPage() {
        if (adsLoading) return;
        adsLoading = true;

        // After a first page with lastPage 3, calls request pages 2 and 3; the next call sees 4
        // greater than 3 and only hides the progress bar.
        if (AppUtils.isNetworkAvailable() && currentPage <= lastPage) {
            filtersApplied = false;

            HashMap<String, String> customParams = new HashMap<>();
            customParams.put("page", String.valueOf(currentPage));

            if (searchQuery != null && !searchQuery.isEmpty()) {
                customParams.put("q", searchQuery);
                filtersApplied = true;
            }

            if (filters != null && !filters.isEmpty()) {
                for (SelectionHolder filter : filters) {
                    for (PromoItem i : filter.getItems()) {
                        PromoItem item = i;
                        while (item != null) {
                            if (item.getTarget() != null && item.getTarget().isSelected()) {
                                String value;
                                switch (item.getDescription()) {
                                    case "radiobutton":
                                        value = item.getName();
                                        break;
                                    default:
                                        value = item.getTarget().getName();
                                        break;
                                }
                                customParams.put(value, item.getTarget().getValue());

                                filtersApplied = true;
                                item = item.getParent();
                            } else {
                                break;
                            }
                        }
                    }
                }
            }

            // Advanced right away, so a save during the request can step back one page and ask for
            // it again.
            currentPage++;

            Callback<String> result = new Callback<String>() {
                @Override
                public void success(final String json) {
                    ArrayList<Object> ads = new ArrayList<>();

                    try {
                        JSONObject object = new JSONObject(json);

                        JSONArray adsArray = object.optJSONArray("ads");
                        if (adsArray != null) {
                            parseAds(ads, adsArray);
                        }

                        if (notificationsListener != null) {
                            JSONObject boundsCountData = object.getJSONObject("notifications").getJSONObject("items");

                            int activeCount = boundsCountData.optInt("active", 0);
                            int waitingPayment = boundsCountData.optInt("waiting-payment", 0);
                            int deletedCount = boundsCountData.optInt("deleted", 0);
                            int pendingApproval = boundsCountData.optInt("pending", 0);

                            notificationsListener.onBoundsChanged(activeCount, waitingPayment, deletedCount, pendingApproval);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        adsLoading = false;
                    }

                    // addItems appends, keeping the rows of earlier pages.
                    if (adapter != null) {
                        ((MyAdsListAdapter) adapter).addItems(ads);
                    }

                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }

                    updateNoContentState(false);

                    loaded = true;
                    adsLoading = false;
                }

                @Override
                public void failure(Exception exception) {
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }

                    updateNoContentState(false);

                    loaded = true;
                    adsLoading = false;
                }
            };

            App.apiClient.getMyAds(getAdsType(), customParams, result);
        } else {
            if (loadingProgressBar != null) {
                loadingProgressBar.setVisibility(View.GONE);
            }
            updateNoContentState(false);
            adsLoading = false;
        }
    }

    @Override
    public void onRefresh() {
        reloadAds();
    }

    /**
     * Does nothing until onSetup has created the adapter, so a refresh before setup is dropped.
     */
    public void reloadAds() {
        if (adapter != null) {
            currentPage = 1;
            lastPage = 1;
            loadFirstPage();
        }
    }

    public void openModifyAd(String id) {
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            Intent intent = new Intent(getActivity(), ModifyAdActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Types 1 and 2 open no details screen from here. The result comes back under request code 1.
     */
    public void openAdDetails(Listing listModel) {
        if (getAdsType() != 2 && getAdsType() != 1) {
            Intent intent = new Intent(getContext(), MyAdDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("details", listModel);

            // The details screen gets the adapter's current list through the SearchSession
            // singleton rather than through the intent.
            SearchSession.getInstance().setSecondaryAds(((MyAdsListAdapter) adapter).getAds());

            intent.putExtra("ads_type", 1);
            intent.putExtra("selected_item", listModel);
            // True only for the active list.
            intent.putExtra("active_ads", getAdsType() == 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    public void setNotificationsListener(BoundsListener notificationsListener) {
        this.notificationsListener = notificationsListener;
    }

    /**
     * The parameter is stored as category_id; the promote click passes the ad's category.
     */
    public void openPromotion(String securedId) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "my_ads");
        bundle.putString("category_id", securedId);
        // selectedAd must be set beforehand. The promote click assigns it just before this call
        // (openInstantPromotion assigns its own), and the request code 16 result reads it again.
        bundle.putString("ad_id", selectedAd.getAdId());
        Intent intent = new Intent(getActivity(), PromoStepTwoActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 16);
    }

    /**
     * Assigns selectedAd itself, so the request code 16 result can read it, and opens the
     * promotion screen with the "instant" action.
     */
    public void openInstantPromotion(Listing listModel) {
        if (getActivity() == null || listModel == null) return;
        selectedAd = listModel;
        Bundle bundle = new Bundle();
        bundle.putString("ad_id", listModel.getAdId());
        bundle.putString("category_id", listModel.getCategory());
        bundle.putString("action", "instant");
        Intent intent = new Intent(getActivity(), PromoStepTwoActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 16);
    }

    /**
     * On success with a paywall the paywall screen opens with a label built from the ad: title
     * "Bike", description "Red" and summary "new" give "Bike - Red NEW". Success without a paywall
     * shows the message and reloads the list.
     */
    public void publishAd(Listing ad) {
        Callback callback = new Callback<String>() {
            @Override
            public void success(final String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // A missing status counts as an error; a missing message becomes the literal
                    // text "message".
                    String status = jsonObject.optString("status", "error");
                    String message = jsonObject.optString("message", "message");
                    if (status.equals("success")) {

                        JSONObject paywallJson = jsonObject.optJSONObject("paywall");
                        UserSession paywall = PaywallParser.parse(paywallJson);
                        if (paywall != null) {
                            String postAd = ad.getTitle()
                                    .concat(" - ")
                                    .concat(ad.getDescription())
                                    .concat(" ")
                                    .concat(ad.getSummary().toUpperCase());
                            PaywallLauncher.launch(paywall, getActivity(), postAd, "detail");
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            reloadAds();
                        }
                    } else {
                        if (getContext() != null) {
                            // Other statuses show the server message, or the generic error text
                            // when it is empty.
                            if (message.isEmpty()) message = getContext().getString(R.string.error);
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception exception) {
                exception.printStackTrace();
                if (getContext() != null) {
                    Toast.makeText(getContext(), getContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        };
        App.apiClient.publishAd(ad.getAdId(), callback);
    }

    /**
     * Only a "done" status reloads the list; any other status is ignored without a message, while
     * a malformed body or a failed request shows the generic error.
     */
    public void renewAd(final String adId) {
        App.apiClient.getAdAction(adId, "renew", new Callback<String>() {
            @Override
            public void success(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.optString("status");
                    switch (status) {
                        case "done":
                            reloadAds();
                            break;
                    }
                } catch (JSONException e) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(Exception exception) {
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a single request that renews all ads, not one; a "success" status reloads the list.
     */
    public void moveAdToTop() {
        App.apiClient.renewAllAds(new Callback<String>() {
            @Override
            public void success(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.optString("status");
                    switch (status) {
                        case "success":
                            reloadAds();
                            break;
                    }
                } catch (JSONException e) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(Exception exception) {
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On "done" the ad is removed from this list locally and needsReload is set, so the next list
     * that resumes or becomes visible reloads. On "error" the server message is shown if
     * non-empty; other statuses are ignored.
     */
    public void changeAdStatus(String adId, String action) {
        App.apiClient.getAdAction(adId, action, new Callback<String>() {
            @Override
            public void success(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.optString("status");
                    switch (status) {
                        case "done":
                            ((MyAdsListAdapter) adapter).removeAd(adId);
                            refreshEmptyState();
                            needsReload = true;
                            break;
                        case "error":
                            String message = jsonObject.optString("message");
                            if (!message.isEmpty()) {
                                Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(Exception exception) {
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only switches to the empty state when the last row is gone and never leaves it. It reads
     * adapter without a null check.
     */
    public final void refreshEmptyState() {
        if (adapter.getItemCount() == 0) {
            updateNoContentState(false);
        }
    }

    /**
     * parseAds sets version 1 when the server allows renewing and 2 otherwise, so ads that cannot
     * be renewed get the instant promotion flow instead.
     */
    public void onRenewClicked(Listing ad) {
        if (ad.getVersion() != 2) {
            renewAd(ad.getAdId());
        } else {
            openInstantPromotion(ad);
        }
    }

    /**
     * Turns each JSON ad into a Listing and appends it to ads. Several server fields are stored
     * through setters with unrelated names, and the adapter and the click handlers read them back
     * through those setters.
     */
    public void parseAds(ArrayList<Object> ads, JSONArray adsArray) {
        JSONObject entry;
        for (int i = 0; i < adsArray.length(); i++) {
            entry = adsArray.optJSONObject(i);
            Listing listing = new Listing(entry.optString("id"),
                    entry.optString("title"),
                    entry.optString("price"),
                    entry.optString("currency"),
                    entry.optString("date"),
                    entry.optString("firstImage"),
                    entry.optString("priceCombined"),
                    entry.optString("video").equals("true"));

            // The string "true" sets the constructor flag; any other value except "false" is kept
            // as the condition text, and "false" gives an empty one.
            listing.setCondition(entry.optString("video").equals("false") ? "" : entry.optString("video"));
            listing.setShareUrl(entry.optString("remaining_days"));

            // Missing "can_renew" counts as false, which gives version 2.
            boolean canRenewNewAd = entry.optBoolean("can_renew", false);

            listing.setHidden(true);
            listing.setVersion(canRenewNewAd ? 1 : 2);

            boolean hasPromotion = entry.optBoolean("hasPromotion", false);

            listing.setConfidential(entry.optInt("confidential", 0) == 1);

            // Promotions are parsed only when "hasPromotion" is true.
            listing.setSold(hasPromotion);
            if (hasPromotion) {
                JSONObject promoteInfo = entry.optJSONObject("promote_info");
                if (promoteInfo != null) {
                    JSONArray promotions = promoteInfo.optJSONArray("promotions");
                    if (promotions != null) {
                        ArrayList<ScheduledEntry> promotionEntries = new ArrayList<>();

                        for (int j = 0; j < promotions.length(); j++) {
                            try {
                                // A promotion entry that fails to parse is skipped, and the others
                                // are kept.
                                promotionEntries.add(AdJsonParser.parseSubscription(promotions.getJSONObject(j)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        listing.setAttributes(promotionEntries);

                    }
                }
            }

            // Defaults to true when the server omits the flag.
            listing.setVerified(entry.optBoolean("disablePromotionButton", true));
            listing.setCategory(entry.optString("category_id"));
            listing.setNegotiable(entry.optInt("hasCourier", 0) == 1);
            listing.setEnabled(getAdsType() == 0);
            listing.setCount(getAdsType());

            if (entry.has("users_saved_ad")) {
                JSONArray extras = entry.optJSONArray("users_saved_ad");
                if (extras != null) {
                    listing.setExtras(UserSavedAdParser.parse(extras));
                }
            }

            ads.add(listing);

            // Statistics are attached only when UserUtils returns a placeholder string or value; a
            // missing "ad_statistics" object gives all zeros.
            if (UserUtils.getPlaceholderString() != null || UserUtils.getPlaceholderValue() != null) {
                JSONObject boundsData = entry.optJSONObject("ad_statistics");
                int views = 0, phones = 0, conversations = 0, receivedMessages = 0, messages = 0, favorites = 0;
                if (boundsData != null) {
                    views = boundsData.optInt("views", 0);
                    phones = boundsData.optInt("phones", 0);
                    conversations = boundsData.optInt("conversations", 0);
                    receivedMessages = boundsData.optInt("received_messages", 0);
                    messages = boundsData.optInt("messages", 0);
                    favorites = boundsData.optInt("favorites", 0);
                }

                listing.initGeoBounds(views, phones, conversations, receivedMessages, messages, favorites);
            }
        }
    }

    /**
     * Copies into the fragment's own list, so later changes to the caller's list do not reach it,
     * and asks for a reload instead of loading at once.
     */
    public void setFilters(ArrayList<SelectionHolder> filters) {
        if (this.filters == null) this.filters = new ArrayList<>();
        this.filters.clear();
        this.filters.addAll(filters);
        needsReload = true;
    }

    /**
     * Restores rows saved under "tag_ads" or starts empty. One click listener handles every button
     * in a row by view id, and the clicked ad is read from the view tag. The fragment is passed to
     * the adapter as its ListingResultCallback.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        ArrayList<Object> ads = new ArrayList<>();
        if (savedInstanceState != null && savedInstanceState.getSerializable("tag_ads") != null)
            ads = (ArrayList<Object>) savedInstanceState.getSerializable("tag_ads");

        adapter = new MyAdsListAdapter(getActivity(), ads, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Listing ad = (Listing) view.getTag();
                switch (view.getId()) {
                    case R.id.activate_button:
                        changeAdStatus(ad.getAdId(), "activate");
                        break;
                    case R.id.more_button:
                    case R.id.bubble_more_icon:
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                        builder.setItems(getAdMenuRes(ad), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onAdMenuItemSelected(ad, which);
                            }
                        });
                        builder.setCancelable(true);
                        AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(true);
                        alert.show();
                        break;
                    case R.id.renew_button:
                        onRenewClicked(ad);
                        break;
                    case R.id.parent:
                        openAdDetails(ad);
                        break;
                    case R.id.promote_button:
                        selectedAd = ad;
                        openPromotion(ad.getCategory());
                        break;
                    case R.id.top_button_wrapper:
                        // The top button has no effect in list type 2.
                        if (getAdsType() == 2) return;
                        moveAdToTop();
                        break;
                    case R.id.publish_button:
                        publishAd(ad);
                        break;
                }
            }
        }, this);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Request code 1 comes from the details screen, 16 from the promotion screen and 47 from the
     * saved-users screen; code 2 carries an ad id to remove.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A refresh request reloads this list, marks the inactive and waiting
                        // lists for refresh on resume, and sets needsReload for the other
                        // instances.
                        if (data.getBooleanExtra("need_refresh", false)) {
                            reloadAds();
                            InactiveAdsFragment.refreshOnResume = true;
                            needsReload = true;
                            WaitingAdsFragment.refreshOnResume = true;
                        }
                        // The details screen can ask to edit an ad; its id comes back as an int
                        // and is passed on as a string.
                        int editAdId = data.getIntExtra("id", -1);
                        if (editAdId != -1) {
                            openModifyAd(String.valueOf(editAdId));
                        }
                    }
                    refreshEmptyState();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String adId = data.getStringExtra("deactivate_ad_id");
                        ((MyAdsListAdapter) adapter).removeAd(adId);
                    }
                    refreshEmptyState();
                    InactiveAdsFragment.refreshOnResume = true;
                }
                break;
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    Cart cart = data.getExtras().getParcelable("promotion");
                    if (cart != null) {
                        // A cart whose free item is free, or one with no eligible item, sends no
                        // promotion request.
                        if (cart.getFreeItem() != null && cart.getFreeItem().isFree())
                            return;
                        if (!cart.hasEligibleItem()) return;

                        HashMap<String, String> customParams = new HashMap<>();
                        PromotionParser.fillPromotionParams(cart, customParams);
                        // selectedAd was set by the promote click or openInstantPromotion before
                        // the promotion screen opened.
                        customParams.put("ad_id", selectedAd.getAdId());
                        customParams.put("category_id", selectedAd.getCategory());

                        Callback<String> result = new Callback<String>() {
                            @Override
                            public void success(final String json) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String status = jsonObject.optString("status", "error");
                                    if (getActivity() != null) {
                                        if (status.equals("success")) {
                                            // An "html" field opens that page in the web view;
                                            // both success paths set refresh_my_ads.
                                            if (jsonObject.has("html")) {
                                                Intent webViewIntent = new Intent(getActivity(), ComplexWebViewActivity.class);
                                                // Create the bundle
                                                Bundle bundle = AppUtils.createPromoBundle(jsonObject.getString("html"));
                                                bundle.putBoolean("redirect_to_activity", true);
                                                bundle.putBoolean("refresh_my_ads", true);
                                                webViewIntent.putExtras(bundle);
                                                startActivity(webViewIntent);
                                            } else {
                                                Intent successIntent = new Intent(getActivity(), PromotionSuccessActivity.class);
                                                Bundle bundle = new Bundle();
                                                // Falls back to the generic error text when the
                                                // server sends no message.
                                                bundle.putString("message", jsonObject.optString("message", getString(R.string.error)));
                                                bundle.putBoolean("refresh_my_ads", true);
                                                successIntent.putExtras(bundle);
                                                getActivity().startActivity(successIntent);
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(Exception e) {
                                e.printStackTrace();
                            }
                        };
                        App.apiClient.createNewPromotion(customParams, result);
                    }
                }
                break;
            case 47:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        // Replaces the saved-users extras of the matching ad in place, with no
                        // reload.
                        long id = data.getExtras().getLong("ad_id");
                        ArrayList extras = (ArrayList) data.getExtras().getSerializable("users_saved_ad");
                        if (adapter != null && adapter instanceof MyAdsListAdapter)
                            ((MyAdsListAdapter) adapter).replaceItems(id, extras);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container nothing is inflated, set up or loaded.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_classifieds, container, false);

        setupViews(view, savedInstanceState);

        return view;
    }

    @Override
    public void onDestroy() {
        // Pending responses check notificationsListener for null, so clearing it stops them from
        // notifying a listener after destroy.
        notificationsListener = null;
        scrollListener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared flag is consumed here or in setMenuVisibility, whichever runs first in any
        // instance.
        if (needsReload) {
            reloadAds();
            needsReload = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A page request still in flight answers this instance only, so the recreated list asks
        // for that page again instead of waiting for it.
        outState.putInt("current_page", adsLoading ? currentPage - 1 : currentPage);
        outState.putInt("last_page", lastPage);
        // Always stores false, so a recreated fragment never waits on a request made by the old
        // instance.
        outState.putBoolean("are_ads_loading", false);

        if (filters != null) {
            outState.putSerializable("filters", filters);
        }

        if (adapter != null) {
            // Rows saved here are read back in onSetup.
            outState.putSerializable("tag_ads", ((MyAdsListAdapter) adapter).getAds());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Reads the same keys as setupViews, so the paging state matches whichever of the two runs
        // later.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("current_page", 1);
            lastPage = savedInstanceState.getInt("last_page", 1);
            adsLoading = savedInstanceState.getBoolean("are_ads_loading", false);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // The list becoming visible with a reload pending reloads it and clears the shared flag.
        if (menuVisible && needsReload) {
            reloadAds();
            needsReload = false;
        }
    }

    @Override
    public String getNoContentMessage() {
        return getActivity().getString(R.string.no_my_active_ads_message);
    }

    @Override
    public String getStateKey() {
        // Fixed key, the same for every subclass.
        return "myads.recycler.layout";
    }

    /**
     * Opens the screen of users who saved the ad; its result returns under request code 47.
     */
    @Override
    public void onResult(Listing item) {
        Intent intent = new Intent(getContext(), FavUsersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad", item);
        intent.putExtras(bundle);
        startActivityForResult(intent, 47);
    }
}
