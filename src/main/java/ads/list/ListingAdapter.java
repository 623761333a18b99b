/*
 * Shows saved ads as inflated rows with image, title, price and favourite state. On each bind, the
 * row and its call, note and favourite views get the Listing as their tag and the shared click
 * listener. The listener can then tell the ad from the tag and the action from the view id. The
 * list passed in is changed in place by addItems and replaceItems.
 */
package ads.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ads.model.Listing;
import app.imageloader.ImageLoader;
import ro.carzz.R;

/**
 * Saved-ad rows (listing_item_view): the row and its call, note and favourite buttons carry the
 * Listing as their tag and report to one click listener, which switches on the view id.
 */
public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.Holder> {

    /**
     * The caller's list; addItems and replaceItems change it directly.
     */
    private final ArrayList<Listing> items;
    private final View.OnClickListener listener;

    public ListingAdapter(ArrayList<Listing> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void addItems(ArrayList<Listing> listings) {
        items.addAll(listings);
        notifyDataSetChanged();
    }

    public void replaceItems(ArrayList<Listing> listings) {
        items.clear();
        items.addAll(listings);
        notifyDataSetChanged();
    }

    /** Redraws the row of the ad with this id. */
    public void refreshItem(String adId) {
        // Every row with this id is redrawn; with no match nothing changes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAdId().equals(adId)) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Listing listing = items.get(position);
        holder.title.setText(listing.getTitle());
        holder.price.setText(listing.getPrice());
        // The favourite icon shows the ad's current isFavorite, so calling refreshItem after a
        // change updates it.
        holder.removeFav.setImageResource(listing.isFavorite() ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite);
        ImageLoader.INSTANCE.loadImage(holder.itemView.getContext(), listing.getFirstImage(), holder.image, true, null, null, null, null);
        // The tags and listener are set on every bind because recycled holders would otherwise
        // keep the previous ad.
        for (View v : new View[]{holder.itemView, holder.call, holder.note, holder.removeFav}) {
            v.setTag(listing);
            v.setOnClickListener(listener);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * View references are looked up once per inflated row and reused across binds.
         */
        final ImageView image, removeFav;
        final TextView title, price;
        final View call, note;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            call = view.findViewById(R.id.call_button);
            note = view.findViewById(R.id.observation_button);
            removeFav = view.findViewById(R.id.removeFav);
        }
    }
}
