/*
 * Shows a list of Listing objects in a RecyclerView, one AdItemView per row, and sends a tap on a
 * row's courier control to the ListingPresenter singleton as a highlight request carrying that
 * listing's getPosition value. Rows are added with addItems or swapped wholesale with
 * replaceItems, and both redraw the whole list.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listing.ListingPresenter;
import app.model.Listing;
import app.orders.views.AdItemView;
import ro.cylavel.common.AppUtils;

/**
 * Adapter for Listing rows drawn as AdItemView. There is a single view type, so the holder
 * cast in onBindViewHolder is unchecked.
 */
public class CourierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list. It is public, so the null checks below cover a caller setting it to null, and
     * getItemCount reports that case as zero rows.
     */
    public ArrayList<Listing> items;
    public Context context;

    public CourierAdapter(Context context) {
        this.context = context;

        items = new ArrayList<>();
    }

    /**
     * Appends to the end and redraws every row, so the listings already shown keep their
     * positions.
     */
    public void addItems(ArrayList<Listing> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Clears and then copies the elements, so the adapter keeps its own list and never holds the
     * caller's list object.
     */
    public void replaceItems(ArrayList<Listing> items) {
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
        CourierViewHolder courierHolder = (CourierViewHolder) holder;

        courierHolder.courierView.setContent(items.get(position));

        // The id is read at bind time and captured, so a tap reports the listing this holder last
        // showed rather than looking up a position when tapped.
        int id = items.get(position).getPosition();

        courierHolder.courierView.setOrderCourierOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListingPresenter.getInstance().highlightItem(id);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        AdItemView courierView = new AdItemView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Left, top and right margins are 10 dp converted to pixels, while the bottom margin is a
        // plain 10 pixels.
        int dp = AppUtils.dpToPx(10.0F);
        params.setMargins(dp,dp,dp, 10);
        courierView.setLayoutParams(params);

        return new CourierViewHolder(courierView);
    }

    public class CourierViewHolder extends RecyclerView.ViewHolder {
        public AdItemView courierView;

        public CourierViewHolder(AdItemView courierView) {
            super(courierView);
            this.courierView = courierView;
        }
    }
}
