/*
 * Lists shipments with pull-to-refresh and endless scrolling. It works through the
 * PagedParcelPresenter singleton, attaching to it in onAttach and detaching in onDetach.
 * onCreateView inflates the layout, calls initViews and setupPagination, then asks the presenter
 * for the first page on a fresh start or for updateView after a restore. The AdsView callbacks
 * update the screen: showAds fills the TrackingAdapter, showError and showInfo show toasts, and
 * the other callbacks open a dialog or start the details, tracking or PDF viewer activity with the
 * shipment in a Bundle.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import app.orders.view.AdsView;

import app.model.Shipment;

import java.util.ArrayList;

import app.listing.PagedParcelPresenter;
import app.adapter.TrackingAdapter;
import app.ui.RefreshableListFragment;
import scroll.EndlessScrollListener;

import ro.carzz.R;
import ro.cylavel.courier.ui.activities.OrderDetailsActivity;
import ro.cylavel.courier.ui.activities.TrackOrderActivity;
import ro.cylavel.media.ui.activities.PDFViewerActivity;

/**
 * Order list.
 */
public class OrderListFragment extends RefreshableListFragment implements AdsView {
    /**
     * The pagination listener.
     */
    public EndlessScrollListener pagination;

    /**
     * Clear the current adapter and content.
     */
    private void clearAdapter() {

        // Does nothing until an adapter exists; otherwise it replaces the items with an empty list
        // and clears the no-content flag.
        if (adapter != null) {
            ((TrackingAdapter) adapter).replaceItems(new ArrayList<>());
            this.updateNoContentState(false);
        }
    }

    @Override
    public void showAdAdded(Shipment ad) {

        // The positive button calls sendAwbRequest with this shipment and then dismisses the
        // dialog; the negative button only dismisses it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        dialog.setTitle(R.string.delete_order_dialog_title);
        dialog.setMessage(R.string.delete_order_dialog_message);
        dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PagedParcelPresenter.getInstance().sendAwbRequest(ad);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.notNow, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog create = dialog.create();
        create.show();
    }

    @Override
    public void showError(String message) {
        updateNoContentState(false);

        // A null or empty message falls back to the generic error string.
        final String content = message == null || message.isEmpty() ? getString(R.string.error) : message;
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showInfo(String message) {
        // getContext is null while the fragment is detached, and the toast is then skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null) {
            // Adapter changes are posted to the UI thread, and nothing happens when the fragment
            // has no activity.
            getActivity().runOnUiThread(() -> this.clearAdapter());
        }
    }

    @Override
    public void onRefresh() {
        // A swipe refresh starts again from the first page rather than reloading the current one.
        PagedParcelPresenter.getInstance().reloadFirstPage();
    }

    @Override
    public void showAdRemoved(Shipment ad) {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), PDFViewerActivity.class);
            Bundle args = new Bundle();
            // The notice value is passed as the PDF address and the note as its file name.
            args.putString("pdf_url", ad.getNotice());
            args.putString("pdf_file_name", ad.getNote());
            args.putString("title", getString(R.string.awb_title));

            intent.putExtras(args);
            startActivity(intent);
        }
    }

    @Override
    public String getNoContentMessage() {
        return getString(R.string.no_content_ongoing_courier);
    }

    @Override
    public String getStateKey() {
        return null;
    }

    @Override
    public void onSetup(@Nullable Bundle savedInstanceState) {
        // The adapter is created only on a fresh start. With saved state the field is left as it
        // is, and showAds calls onSetup(null) if it turns out to be null.
        if (savedInstanceState == null) {
            adapter = new TrackingAdapter(getContext());
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PagedParcelPresenter.getInstance().attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_classifieds, container, false);
        initViews(view, savedInstanceState);
        // Runs after initViews because the listener reads layoutManager and attaches to
        // recyclerView.
        setupPagination(view, savedInstanceState);

        // A fresh start loads page one; after a restore the presenter is only asked to refresh the
        // view.
        if (savedInstanceState == null) {
            PagedParcelPresenter.getInstance().reloadFirstPage();
        } else {
            PagedParcelPresenter.getInstance().updateView();
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PagedParcelPresenter.getInstance().detachView();
    }

    @Override
    public void showEmptyState() {
        // Stops the refresh spinner before updating the no-content state.
        swipeRefresh.setRefreshing(false);
        updateNoContentState(false);
    }

    @Override
    public void showAdUpdated(Shipment ad) {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
            Bundle args = new Bundle();
            // OrderDetailsFragment reads the shipment under this same "order" key.
            args.putParcelable("order", ad);

            intent.putExtras(args);
            startActivity(intent);
        }
    }

    @Override
    public void showAds(ArrayList<Shipment> ads) {
        // Creates the adapter on demand if results arrive before onSetup has made one.
        if (adapter == null) {
            onSetup(null);
        }

        // A null or empty list sets the no-content state. Otherwise the items are replaced and
        // pagination restarts from the new count, so 20 items give resetState(20, false).
        if (ads == null || ads.isEmpty()) {
            // Show empty state
            updateNoContentState(true);

        } else {

            ((TrackingAdapter) adapter).replaceItems(ads);
            updateNoContentState(false);

            if (pagination != null) {
                // Update pagination fetched size
                pagination.resetState(ads.size(), false);
            }
        }
    }

    /**
     * Setup pagination scroll listener for the items
     */
    public final void setupPagination(View view, Bundle savedInstanceState) {
        // The listener asks the presenter for the next page when more is needed, and it is
        // attached only if recyclerView exists.
        pagination = new EndlessScrollListener(layoutManager) {
            /**
             * Load next page, when needed.
             */
            @Override
            public void onLoadMore() {
                PagedParcelPresenter.getInstance().loadNextPage();
            }
        };

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(pagination);
        }
    }

    @Override
    public void showAdStatusChanged(Shipment ad) {
        if (getContext() != null) {
            // Opens tracking for the shipment, passed under the same "order" key as the details
            // screen.
            Intent intent = new Intent(getContext(), TrackOrderActivity.class);
            Bundle args = new Bundle();
            args.putParcelable("order", ad);

            intent.putExtras(args);
            startActivity(intent);
        }
    }

    @Override
    public void onPushReceived(RemoteMessage message, String type) {

    }
}
