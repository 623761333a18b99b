/*
 * Lists the user's saved searches and reopens one when it is tapped. bindViews wires the views,
 * creates the adapter and starts the first fetch, and swipe refresh fetches again. Each fetch
 * replaces the searches field with the parsed response and then either shows the empty message or
 * pushes the new list into the adapter. Tapping a search resets the shared SearchSession, applies
 * the saved parameters, reports the view to the API and posts an event that switches the home
 * screen.
 */
package app.favorites2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;

import app.ui.KeyboardHidingFragment;
import app.listeners2.ItemActionHandler;
import app.filter.ListingQuery;
import app.adapters.SavedItemsAdapter;
import app.callback.Callback;
import app.parser.AdJsonParser;
import app.query.SearchSession;
import events.ChangeHomeScreenEvent;
import events.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.utilities.views.CustomNoContentMessageView;

public class FavoriteSearchesFragment extends KeyboardHidingFragment implements SwipeRefreshLayout.OnRefreshListener, ItemActionHandler {

    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public CustomNoContentMessageView noContentView;
    public SavedItemsAdapter adapter;
    /**
     * Null until the first successful fetch, so setupAdapter hands the adapter a null list; each
     * fetch replaces it with the newly parsed list.
     */
    public ArrayList<ListingQuery> searches;

    /* --- Interface Callbacks --- */

    @Override
    public void onPushReceived(RemoteMessage message, String action) {

    }

    @Override
    public void onSearchClick(ListingQuery search) {
        SearchSession.getInstance().resetSearch();
        HashMap<String, String> params = new HashMap<>();
        // The search_id sent is the value of getSortOrder. The call has a null callback, so its
        // result is not handled.
        params.put("search_id", String.valueOf(search.getSortOrder()));
        App.apiClient.viewSavedSearch(params, null);
        // Resetting first keeps parameters from an earlier search from mixing with the saved one.
        SearchSession.getInstance().applySearchParams(search);
        ChangeHomeScreenEvent mEvent = new ChangeHomeScreenEvent("change_home_screen", 1);
        EventBus.INSTANCE.post(mEvent);
    }

    @Override
    public void onRefresh() {
        fetchSearches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_favorites_searches, container, false);
        bindViews(rootView);

        return rootView;
    }

    /* --- Fragment Utilities --- */

    public final void fetchSearches() {
        App.apiClient.getSavedSearches(new Callback<String>() {
            @Override
            public void success(String response) {
                // A null or empty parse result shows the empty message and hides the list;
                // otherwise the new list goes to the adapter.
                searches = AdJsonParser.parseSearchResults(response);
                if (searches == null || searches.isEmpty()) {
                    noContentView.setVisibility(View.VISIBLE);
                    noContentView.showMessage();
                    recyclerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    noContentView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshAdapter();
                    swipeRefresh.setRefreshing(false);
                }
            }
            @Override
            public void failure(Exception error) {
                // A failed fetch only stops the spinner, leaving the current content in place.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    public final void refreshAdapter() {
        // Does nothing until both the list view and the adapter exist.
        if (recyclerView != null && adapter != null) {
            adapter.setItems(searches);
        }
    }

    public final void setupAdapter() {
        adapter = new SavedItemsAdapter(searches, this);
        recyclerView.setAdapter(adapter);
    }

    public final void bindViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.searches_swiper_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.searches_list_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        noContentView = (CustomNoContentMessageView) view.findViewById(R.id.no_content_wrapper);
        noContentView.setMessage(getString(R.string.no_favorite_searches));
        swipeRefresh.setOnRefreshListener(this);
        // The adapter is created before the first fetch so that refreshAdapter has a target when
        // the response arrives.
        setupAdapter();
        fetchSearches();
    }
}
