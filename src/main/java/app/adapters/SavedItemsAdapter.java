/*
 * RecyclerView adapter for a list of ListingQuery entries, each drawn by a SavedItemView through
 * SavedItemViewHolder. The adapter passes itself to every row as the AdapterListener, so a row's
 * delete action comes back to deleteItem. deleteItem asks the API to remove the entry and only
 * then drops it from the local list and refreshes. The adapter owns its list: the constructor and
 * setItems copy the given contents instead of keeping the caller's list.
 */
package app.adapters;

import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;
import app.filter.ListingQuery;
import app.listeners2.AdapterListener;
import app.listeners2.ItemActionHandler;

import saveditems.SavedItemView;

import java.util.ArrayList;

import ro.carzz.R;
import ro.cylavel.App;

public class SavedItemsAdapter extends RecyclerView.Adapter implements AdapterListener {
    public ItemActionHandler handler;
    public ArrayList<ListingQuery> items;

    public SavedItemsAdapter(ArrayList<ListingQuery> items, ItemActionHandler handler) {
        // The field is always null at this point, so a fresh list is made; a null argument leaves
        // the adapter empty.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        this.handler = handler;
    }

    @Override
    public void deleteItem(int key) {
        final int k = key;
        // The key goes to the server as text, e.g. 42 becomes "42"; the local list changes only in
        // the success callback.
        App.apiClient.removeSavedSearch(String.valueOf(key), new Callback() {
            @Override
            public void success(Object obj) {
                for (int i = 0; i < items.size(); i++) {
                    // Only the first entry whose sort order equals the key is removed, and the
                    // cached user id is reset to -1 when it held that same key.
                    if (items.get(i).getSortOrder() == k) {
                        items.remove(i);
                        if (App.cachedUserId == k) {
                            App.cachedUserId = -1;
                        }
                        break;
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void failure(Exception e) {
                Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.error),Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setItems(ArrayList<ListingQuery> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // A null argument keeps the current entries, yet the list is still re-notified.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ((SavedItemViewHolder) holder).bind(items.get(index), this, this.handler);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SavedItemView itemView = new SavedItemView(parent.getContext());
        return new SavedItemViewHolder(itemView);
    }

    public static class SavedItemViewHolder extends RecyclerView.ViewHolder {
        public SavedItemView itemView;
        public SavedItemViewHolder(SavedItemView v) {
            super(v);
            itemView = v;
        }

        public void bind(ListingQuery item, AdapterListener listener, ItemActionHandler handler) {
            if (itemView != null) {
                itemView.bind(item, listener, handler);
            }
        }
    }
}
