/*
 * Base for RecyclerView adapters that show a mixed list, where only some entries are Listing
 * objects and the rest may be widgets, filter rows, ads or custom views. It holds the shared item
 * list, the context, the view type and the click listener. It also declares one view holder per
 * kind of row, and three of these expose their ad view through Bindable. Subclasses decide how
 * replaceItems and insertItem change the list, while the helpers here pick Listing entries out of
 * it by type and by position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import app.classifieds.ui.AdViewBase;
import app.classifieds.ui.GalleryAdView;
import app.classifieds.ui.ListAdView;
import app.classifieds.ui.StaggeredGridAdView;
import filters.ActiveFiltersView;
import listener.ItemClickListener;
import ads.model.Listing;
import ro.carzz.R;
import ro.cylavel.webviews.ui.utils.LollipopFixedWebView;
import views.CustomView;
import widget.WidgetBinding;

public abstract class BaseItemAdapter extends RecyclerView.Adapter {

    /**
     * Holds Object entries of any row kind; getModelItems and getModelItem pick out only the
     * Listing ones.
     */
    @Nullable
    public ArrayList<Object> items;
    @Nullable
    public Context context;
    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    public int viewType;
    public ItemClickListener listener;

    public static class WidgetViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        public WidgetBinding widget;

        public WidgetViewHolder(WidgetBinding widgetBinding) {
            super(widgetBinding);
            this.widget = widgetBinding;
        }
    }

    public static class RowBindingHolder extends RecyclerView.ViewHolder {

        @Nullable
        public ActiveFiltersView row;

        public RowBindingHolder(ActiveFiltersView widgetBinding) {
            super(widgetBinding);
            this.row = widgetBinding;
        }
    }

    /**
     * Wraps a ListAdView and returns it through Bindable, so callers can reach the ad view without
     * knowing which holder they have.
     */
    public static class SwitchBindingHolder extends RecyclerView.ViewHolder implements Bindable {
        @Nullable
        public ListAdView binding;


        public SwitchBindingHolder(ListAdView binding) {
            super(binding);
            this.binding = binding;
        }

        @Override
        public AdViewBase getBinding() {
            return binding;
        }
    }

    /**
     * Same Bindable contract as SwitchBindingHolder, wrapping a GalleryAdView.
     */
    public static class TextBindingHolder extends RecyclerView.ViewHolder implements Bindable {
        @Nullable
        public GalleryAdView binding;


        public TextBindingHolder(GalleryAdView binding) {
            super(binding);
            this.binding = binding;
        }

        @Override
        public AdViewBase getBinding() {
            return binding;
        }
    }

    /**
     * Same Bindable contract, wrapping a StaggeredGridAdView.
     */
    public static class ItemBindingHolder extends RecyclerView.ViewHolder implements Bindable {
        @Nullable
        public StaggeredGridAdView binding;


        public ItemBindingHolder(StaggeredGridAdView binding) {
            super(binding);
            this.binding = binding;
        }

        @Override
        public AdViewBase getBinding() {
            return binding;
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(@NonNull View view, @Nullable ItemClickListener listener) {
            super(view);
            // AdView instances get no click listener, so taps on them are left to the view itself.
            // Every other view reports clicks through the listener.
            if (!(view instanceof AdView)) {
                view.setOnClickListener(v -> onItemClick(listener, v));
            }
        }

        private void onItemClick(@Nullable ItemClickListener listener, View v) {
            if (listener != null) {
                // getAdapterPosition is read at click time, so the reported position reflects
                // later inserts or removals. It can be NO_POSITION while a layout is pending.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextViewHolder(@NonNull View text) {
            super(text);
            this.textView = (TextView) text;
        }
    }

    public static class LocalAdViewHolder extends RecyclerView.ViewHolder {
        public ImageView adImage;
        public LollipopFixedWebView adWebView;

        /**
         * Both lookups run against the given view, so if the layout lacks either id, that field is
         * null.
         */
        public LocalAdViewHolder(View view) {
            super(view);
            adWebView = view.findViewById(R.id.local_dynamic_ad);
            adImage = view.findViewById(R.id.local_ad_view);
        }
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        public CustomView customView;

        public CustomViewHolder(@NonNull View view) {
            super(view);
            this.customView = (CustomView) view;
        }
    }

    /**
     * A null list is ignored and the current items stay; otherwise the replacement is left to the
     * subclass.
     */
    public void setItems(ArrayList<Listing> items) {
        if (items == null) {
            return;
        }
        replaceItems(items);
    }

    public void addItem(Object item) {
        insertItem(item);
    }

    public void clearItems() {
        if (this.items != null) this.items.clear();
        // Runs even when items is null, so the list is always redrawn.
        this.notifyDataSetChanged();
    }


    @Nullable
    public ArrayList<Listing> getModelItems() {
        // Always returns a new list, empty rather than null when items is unset. For entries
        // [Listing a, widget, Listing b] it returns [a, b].
        ArrayList<Listing> itemsToReturn = new ArrayList<>();
        if(items == null){
            return itemsToReturn;
        }
        for (Object item : items) {
            if (item instanceof Listing) {
                itemsToReturn.add((Listing) item);
            }
        }
        return itemsToReturn;
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public BaseItemAdapter(Context context, ArrayList<Object> items, int viewType, ItemClickListener listener) {
        this.context = context;
        this.viewType = viewType;
        this.listener = listener;
        // Copies the given entries into a fresh list, so later changes to the caller's list do not
        // reach the adapter. Passing null throws from addAll.
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    public abstract void replaceItems(ArrayList<Listing> items);

    public abstract void insertItem(Object item);

    @Nullable
    public Listing getModelItem(int position) {
        if (this.items == null) {
            return null;
        }
        // Out-of-range positions, including -1, and non-Listing entries both give null; for
        // example, position 1 of [a, widget] returns null.
        if (position >= 0 && position < this.items.size() && this.items.get(position) instanceof Listing) {
            return (Listing) this.items.get(position);
        }
        return null;

    }

    /**
     * Implemented by the three holders that wrap an AdViewBase subclass.
     */
    public interface Bindable {
        AdViewBase getBinding();
    }

}
