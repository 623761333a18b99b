/*
 * Shows a list of ads as list rows with no action buttons. A tap on a row goes to the item
 * listener with its current position. The list holds only ads, with no header or status rows.
 */
package ads.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ads.model.Listing;
import app.classifieds.ui.ListAdView;
import app.ui.adapter.BaseItemAdapter;
import listener.ItemClickListener;

/** A seller's ads as list rows (classifieds_list_item); a tap goes to the item listener. */
public class AdPreviewAdapter extends BaseItemAdapter {

    public AdPreviewAdapter(Context context, ArrayList<Object> items, int viewType, ItemClickListener listener) {
        super(context, items, viewType, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        ListAdView view = new ListAdView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder type is fixed, whatever type is passed in.
        return new SwitchBindingHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An item that is not a Listing gives null here and leaves the row unbound.
        Listing ad = getModelItem(position);
        if (ad != null) {
            ((Bindable) holder).getBinding().bind(ad, false, false, null, null);
            // The position is read when the tap happens, so it stays right after rows are
            // inserted.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        }
    }

    @Override
    public void replaceItems(ArrayList<Listing> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void insertItem(Object item) {
        this.items.add(item);
        // Only the new last row is announced, so the rows above are not redrawn.
        notifyItemInserted(this.items.size() - 1);
    }
}
