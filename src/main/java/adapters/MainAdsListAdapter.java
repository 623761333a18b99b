/*
 * Keeps one mixed list of ads and marker objects. The active-filters row is always at position 0,
 * and the loading, empty or retry status rows sit at the end. Every change removes the status rows
 * before adding anything. getItemViewType maps each object to a row type, onCreateViewHolder
 * builds that row's view in code, and only ads are bound to a model.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ads.model.Listing;
import app.classifieds.ui.AdViewBase;
import app.classifieds.ui.GalleryAdView;
import app.classifieds.ui.ListAdView;
import app.classifieds.ui.StaggeredGridAdView;
import app.search.labels.FilterLabel;
import app.ui.adapter.BaseItemAdapter;
import app.ui.events.IndexListener;
import emptystate.EmptyItem;
import filters.ActiveFiltersView;
import listener.ItemClickListener;
import listeners.AdClickListener;
import listitems.LoadingItem;
import ro.carzz.R;
import ro.cylavel.user.UserUtils;

/**
 * Search results in the list type's layout (list, grid or gallery row) under the active filter
 * chips, with loading, empty and retry rows.
 */
public class MainAdsListAdapter extends BaseItemAdapter {

    /**
     * Row types from getItemViewType; for ads, the layout is chosen separately by viewType in
     * onCreateViewHolder.
     */
    private static final int TYPE_AD = 0, TYPE_LOADING = 1, TYPE_EMPTY = 2, TYPE_RETRY = 3, TYPE_FILTERS = 4;
    /**
     * These are plain marker objects compared with ==, so no ad or other item can be mistaken for
     * the retry or filters row.
     */
    private static final Object RETRY = new Object(), FILTERS = new Object();

    private final AdClickListener<FilterLabel> filterListener;

    private final View.OnClickListener retryListener;
    private final AdViewBase.AdActionListener actionListener;
    private IndexListener indexListener;

    public MainAdsListAdapter(Context context, ArrayList<Object> items, int layoutRes, ItemClickListener listener,
                              AdClickListener<FilterLabel> filterListener, View.OnClickListener retryListener,
                              AdViewBase.AdActionListener actionListener) {
        super(context, items, layoutRes, listener);
        this.filterListener = filterListener;
        // The filter chips row goes first, ahead of any ads already in the list.
        this.items.add(0, FILTERS);
        this.retryListener = retryListener;
        this.actionListener = actionListener;
    }

    public void setListener(IndexListener indexListener) {
        this.indexListener = indexListener;
    }

    public Listing getItem(int position) {
        return getModelItem(position);
    }

    /** Next page: drops the loading / retry rows and appends the ads. */
    @Override
    public void setItems(ArrayList<Listing> items) {
        // A null page changes nothing, and any loading or retry row stays in place.
        if (items == null) return;
        removeStatusRows();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void replaceItems(ArrayList<Listing> items) {
        // clear() also drops the filters row, so it is added back at index 0 before the new ads.
        this.items.clear();
        this.items.add(FILTERS);
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void insertItem(Object item) {
        removeStatusRows();
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(Listing ad) {
        // indexOf finds the row by equals on the Listing, and only its first match is removed.
        int position = items.indexOf(ad);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** A failed load ends the list with a retry row; otherwise the status rows go. */
    public void showError(boolean show) {
        // Removing the status rows first means repeated errors never stack more than one retry
        // row.
        removeStatusRows();
        if (show) items.add(RETRY);
        notifyDataSetChanged();
    }

    private void removeStatusRows() {
        // The filters row is not removed here, so it stays at the top through paging and errors.
        items.removeIf(i -> i instanceof LoadingItem || i instanceof EmptyItem || i == RETRY);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof LoadingItem) return TYPE_LOADING;
        if (item instanceof EmptyItem) return TYPE_EMPTY;
        if (item == FILTERS) return TYPE_FILTERS;
        return item == RETRY ? TYPE_RETRY : TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        Context c = parent.getContext();
        // The loading row is just a spinner and needs no binding.
        if (type == TYPE_LOADING) return new RecyclerView.ViewHolder(new ProgressBar(c)) { };
        if (type == TYPE_FILTERS) {
            ActiveFiltersView chips = new ActiveFiltersView(c);
            chips.setContent(filterListener);
            // The chips get the filter listener once, when the row is created, not on each bind.
            return new RowBindingHolder(chips);
        }
        // Whatever is neither loading, filters nor ad is a text row: the empty message, or a retry
        // label whose tap goes to retryListener.
        if (type != TYPE_AD) {
            TextView text = new TextView(c);
            text.setText(type == TYPE_EMPTY ? R.string.no_ads_message : R.string.retry);
            if (type == TYPE_RETRY) text.setOnClickListener(retryListener);
            return new TextViewHolder(text);
        }
        RecyclerView.ViewHolder holder;
        // The ad view follows the adapter's viewType, compared with layout ids, not the row type;
        // any other layout falls back to a list row.
        if (viewType == R.layout.classifieds_staggered_grid_item) {
            holder = new ItemBindingHolder(new StaggeredGridAdView(c));
        } else if (viewType == R.layout.classifieds_gallery_item) {
            holder = new TextBindingHolder(new GalleryAdView(c));
        } else {
            holder = new SwitchBindingHolder(new ListAdView(c));
        }
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only rows that hold a Listing and whose holder is Bindable are bound; status and filter
        // rows skip this.
        Listing ad = getModelItem(position);
        if (ad != null && holder instanceof Bindable) {
            // The second argument is whether the ad is the user's own (as the home sections and similar ads pass it).
            boolean own = UserUtils.isLoggedIn() && ad.getDelivery() != null && ad.getDelivery().getId().equals(UserUtils.getUserId());
            ((Bindable) holder).getBinding().bind(ad, own, ad.hidden, actionListener,
                    v -> listener.onItemClick(v, holder.getAdapterPosition()));
        }
        // The index listener hears every bound position, including the filters and status rows.
        if (indexListener != null) indexListener.onIndexChanged(position);
    }
}
