/*
 * Lists delivered shipments in a refreshable, endlessly scrolling list driven by the shared
 * DeliveredPresenter. The fragment attaches in onAttach and detaches in onDetach. onCreateView
 * sets up the scroll listener before loading the first page or redisplaying kept listings.
 * Presenter callbacks fill or clear the OrderAdapter, show toasts, ask for confirmation before
 * deleting a shipment, and open a shipment's details.
 */
package app.courier.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.adapter.OrderAdapter;
import app.listing.DeliveredPresenter;
import app.model.Shipment;
import app.orders.view.FavoriteAdsView;
import scroll.EndlessScrollListener;
import app.ui.RefreshableListFragment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import ro.carzz.R;
import ro.cylavel.courier.ui.activities.OrderDetailsActivity;

public class FinishedOrdersFragment extends RefreshableListFragment implements FavoriteAdsView {
    public EndlessScrollListener endlessScrollListener;

    public FinishedOrdersFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DeliveredPresenter.getInstance().attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_classifieds, container, false);
        initViews(view, savedInstanceState);
        // The scroll listener is created before any page is requested, so it already exists when
        // showFavoriteAds resets it on the first result.
        setupScrollListener(view, savedInstanceState);

        // On recreation the presenter is asked to show the listings it has instead of fetching
        // page one again.
        if (savedInstanceState == null)
            DeliveredPresenter.getInstance().loadFirstPage();
        else
            DeliveredPresenter.getInstance().showListings();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DeliveredPresenter.getInstance().detachView();
    }

    @Override
    public String getNoContentMessage() {
        return getString(R.string.no_content_finished_courier);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // After recreation the existing adapter is kept; passing null, as showFavoriteAds does,
        // creates a new OrderAdapter.
        if (savedInstanceState == null)
            adapter = new OrderAdapter(getContext());

        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
    }

    @Override
    public String getStateKey() {
        return null;
    }

    @Override
    public void onPushReceived(RemoteMessage message, String messageType) {
    }

    private void showToast(String message) {
        // Empty messages produce no toast.
        if (!message.isEmpty())
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        updateNoContentState(false);

        if (message == null || message.isEmpty())
            message = this.getString(R.string.error);

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showInfo(String message) {
        // The toast is posted to the UI thread, so showInfo may be called from any thread while an
        // activity is attached.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> showToast(message));
    }

    @Override
    public void hideLoading() {
        // Clears the list by giving the adapter an empty list; does nothing before the adapter
        // exists.
        if (adapter != null) {
            ((OrderAdapter) adapter).setOrders(new ArrayList<>());
            updateNoContentState(false);
        }
    }

    @Override
    public void onRefresh() {
        // Pulling to refresh reloads from the first page rather than calling a separate refresh.
        DeliveredPresenter.getInstance().loadFirstPage();
    }

    @Override
    public void showEmptyState() {
        swipeRefresh.setRefreshing(false);
        updateNoContentState(false);
    }


    @Override
    public void showFavoriteAdded(Shipment ad) {
        // This callback asks the user to confirm deleting the shipment; the positive button
        // deletes it through onConfirmDelete and the negative button only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        alert.setTitle(R.string.delete_order_dialog_title);
        alert.setMessage(R.string.delete_order_dialog_message);

        alert.setPositiveButton(R.string.cancel, (dialog, whichButton) -> onConfirmDelete(ad, dialog, whichButton));

        alert.setNegativeButton(R.string.notNow,
            (dialog, whichButton) -> onCancelDelete(dialog, whichButton));

        alert.create().show();
    }

    /**
     * Static so the dialog lambdas need no fragment state: the shipment is passed in, deleted
     * through the presenter, and the dialog dismissed.
     */
    public static void onConfirmDelete(Shipment ad, DialogInterface dialog, int whichButton) {
        DeliveredPresenter.getInstance().deleteItem(ad);
        dialog.dismiss();
    }

    public static void onCancelDelete(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    @Override
    public void showFavoriteRemoved(Shipment ad) {
        if (getContext() != null) {
            // Opens the details screen with the shipment under the "order" key, which requires
            // Shipment to be Parcelable.
            Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("order", ad);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void showFavoriteAds(ArrayList<Shipment> ads) {
        if (adapter == null)
            onSetup(null);

        // A non-empty list replaces all orders and restarts paging at its size; null or empty
        // shows the no-content state without touching the adapter.
        if (ads != null && !ads.isEmpty()) {
            ((OrderAdapter) adapter).setOrders(ads);

            updateNoContentState(false);

            if (endlessScrollListener != null)
                endlessScrollListener.resetState(ads.size(), false);
        } else {
            updateNoContentState(true);
        }
    }

    public final void setupScrollListener(View rootView, Bundle savedInstanceState) {
        // Every load-more event requests the next page from the presenter.
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                DeliveredPresenter.getInstance().loadNextPage();
            }
        };

        if (recyclerView != null)
            recyclerView.addOnScrollListener(endlessScrollListener);
    }

}
