/*
 * Lists courier listings in a refreshable, endlessly scrolling list backed by the shared
 * ListingPresenter. The fragment attaches to the presenter in onCreate and detaches in onDestroy.
 * onCreateView loads the first page or restores earlier listings, and the presenter's view
 * callbacks replace or append adapter items and toggle the no-content state. Scrolling near the
 * end asks the presenter for the next page, and showTotalCount opens the order-creation screen.
 */
package app.courier.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.adapter.CourierAdapter;
import app.listing.ListingPresenter;
import app.model.Listing;
import app.orders.view.AdListListener;
import scroll.EndlessScrollListener;
import app.ui.RefreshableListFragment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import ro.carzz.R;
import ro.cylavel.courier.ui.activities.CreateCourierOrderActivity;

public class CourierOrdersFragment extends RefreshableListFragment implements AdListListener {
    public EndlessScrollListener endlessScrollListener;

    public CourierOrdersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListingPresenter.getInstance().attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_classifieds, container, false);
        initViews(view, savedInstanceState);

        // A fresh start loads page one; after recreation the presenter restores the listings
        // instead of reloading them.
        if (savedInstanceState == null)
            ListingPresenter.getInstance().loadFirstPage();
        else {
            ListingPresenter.getInstance().restoreListings();
        }

        // The scroll listener is created only after the load call above, so showAds guards
        // endlessScrollListener against null.
        setupScrollListener(view, savedInstanceState);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListingPresenter.getInstance().detachView();
    }
    @Override
    public String getNoContentMessage() {
        return getString(R.string.no_content_order_courier);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // After recreation the adapter field is kept rather than rebuilt; showAds calls this with
        // null to create a CourierAdapter when none exists.
        if (savedInstanceState == null)
            adapter = new CourierAdapter(getContext());

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getStateKey() {
        return null;
    }

    @Override
    public void onPushReceived(RemoteMessage message, String messageType) {
    }

    @Override
    public void showTotalCount(int count) {
        // Open shipping activity
        if (getContext() != null) {
            // The count argument is sent as the ad_id extra, and the activity is started with
            // request code 36.
            Intent intent = new Intent(getContext(), CreateCourierOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ad_id", count);
            intent.putExtras(bundle);
            startActivityForResult(intent, 36);
        }
    }

    /**
     * Assumes the adapter already exists, unlike showAds, which creates it on demand.
     */
    @Override
    public void appendAds(ArrayList<Listing> ads) {
        ((CourierAdapter) adapter).addItems(ads);
        updateNoContentState(false);
    }

    @Override
    public void showAds(ArrayList<Listing> ads) {
        if (adapter == null)
            onSetup(null);

        if (ads != null && !ads.isEmpty()) {
            ((CourierAdapter) adapter).replaceItems(ads);

            updateNoContentState(false);

            // After a full replace the paging state restarts from the new list size, e.g. 20 items
            // resets the listener's count to 20.
            if (endlessScrollListener != null)
                endlessScrollListener.resetState(ads.size(), false);
        } else {
            updateNoContentState(true);
        }
    }

    @Override
    public void showLoading() {
        updateNoContentState(false);
    }

    @Override
    public void hideLoading() {
        // Passes true, the same value showAds uses for an empty list.
        updateNoContentState(true);
    }

    @Override
    public void showError(String message) {
        updateNoContentState(false);

        // A null or empty message falls back to the generic error string.
        if (message == null || message.isEmpty())
            message = this.getString(R.string.error);

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        ListingPresenter.getInstance().refresh();
    }

    @Override
    public void showEmptyState() {
        swipeRefresh.setRefreshing(false);
        updateNoContentState(false);
    }


    public final void setupScrollListener(View rootView, Bundle savedInstanceState) {
        // Each time the listener decides more items are needed, it asks the presenter for the next
        // page.
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                ListingPresenter.getInstance().loadNextPage();
            }
        };

        if (recyclerView != null)
            recyclerView.addOnScrollListener(endlessScrollListener);
    }
}
