/*
 * Shows Shipment objects as full-width OngoingOrderView rows and forwards the four buttons of each
 * row to the PagedParcelPresenter singleton with the shipment at that row. The pairing is fixed in
 * onBindViewHolder: track-open goes to onShareClicked, AWB-open to onAddClicked, details-open to
 * onDeleteClicked and delete to onEditClicked. replaceItems swaps the list and redraws it.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listing.PagedParcelPresenter;
import app.model.Shipment;
import app.orders.views.OngoingOrderView;
import ro.cylavel.common.AppUtils;

public class TrackingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Shipment> items;
    public Context context;

    public TrackingAdapter(Context context) {
        this.context = context;

        items = new ArrayList<>();
    }

    /**
     * Clears the adapter's list and then copies into it. A null argument would throw from addAll
     * after the old rows have already been removed.
     */
    public void replaceItems(ArrayList<Shipment> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrackingViewHolder itemHolder = (TrackingViewHolder)holder;

        // Each listener reads items.get(position) when tapped, not at bind time, so it sees the
        // list as it is at that moment; only the index is fixed at bind.
        itemHolder.trackingView.setContent(items.get(position));

        itemHolder.trackingView.setOnTrackOpenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagedParcelPresenter.getInstance().onShareClicked(items.get(position));
            }
        });

        itemHolder.trackingView.setAWBOpenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagedParcelPresenter.getInstance().onAddClicked(items.get(position));
            }
        });

        itemHolder.trackingView.setOrderDetailsOpenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagedParcelPresenter.getInstance().onDeleteClicked(items.get(position));
            }
        });

        itemHolder.trackingView.setDeleteOrderListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagedParcelPresenter.getInstance().onEditClicked(items.get(position));
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        OngoingOrderView trackingView = new OngoingOrderView(context);
        // Unlike the other adapters, the width is MATCH_PARENT, so rows fill the list width.
        // Margins are 10 dp on three sides and 10 pixels at the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int dp = AppUtils.dpToPx(10.0F);
        params.setMargins(dp,dp,dp, 10);
        trackingView.setLayoutParams(params);

        return new TrackingViewHolder(trackingView);
    }

    public class TrackingViewHolder extends RecyclerView.ViewHolder {
        public OngoingOrderView trackingView;

        public TrackingViewHolder(OngoingOrderView itemView) {
            super(itemView);
            this.trackingView = itemView;
        }
    }
}
