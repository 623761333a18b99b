/*
 * Lists the user's own ads, mixed with TextValue section headers, in one list. When showTopButton
 * is set, an extra row at position 0 holds the renew-all button. That row shifts every adapter
 * position by one, and itemAt undoes the shift. Ad rows are bound by hand, and bindAction gives
 * each action view the ad as tag, the shared click listener, and a visibility that follows the
 * ad's tab. setItems decides whether the top row is shown.
 */
package ads.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ads.model.Listing;
import ads.model.TextValue;
import app.imageloader.ImageLoader;
import callbacks3.ListingResultCallback;
import items.AdItem;
import ro.carzz.R;
import ro.cylavel.statistics.ui.activites.AdStatsActivity;
import stats.AdStats;

/**
 * The user's own ads, one row each (my_ads_list_item), under a "move ads to top" row while some
 * ads can be renewed. Every clickable view carries its Listing as tag and goes to the click
 * listener; the saved-by-users line goes to the result callback. A row offers its own tab's
 * actions, read from the ads type its Listing stores as count: renew and promote for an enabled
 * (active) ad, publish on the waiting tab (1), activate on the inactive tab (3); an unpublished
 * ad (2) has only its menu. A TextValue among the items (UnpublishedAdsFragment's sections)
 * shows as its header row.
 */
public class MyAdsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types: the top button, an ad row, and a section header.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_HEADER = 2;

    private final Context context;
    private final ArrayList<Object> items;
    /**
     * Changing this adds or removes row 0, so it is only changed in setItems, followed by a full
     * refresh.
     */
    private boolean showTopButton;
    /**
     * Read only when the adapter is attached, so setting it afterwards has no effect on that list.
     */
    private boolean showDividers;
    private final View.OnClickListener clickListener;
    private final ListingResultCallback resultCallback;

    public MyAdsListAdapter(Context context, ArrayList<Object> items, boolean showTopButton,
                            View.OnClickListener clickListener, ListingResultCallback resultCallback) {
        this.context = context;
        // A null list becomes an empty one owned by the adapter; otherwise the caller's list is
        // changed in place.
        this.items = items != null ? items : new ArrayList<>();
        this.showTopButton = showTopButton;
        this.clickListener = clickListener;
        this.resultCallback = resultCallback;
    }

    public void setShowDividers(boolean showDividers) {
        this.showDividers = showDividers;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The check on the decoration count stops a second divider when the adapter is attached
        // again, but any decoration already on the list also stops this one.
        if (showDividers && recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
    }

    public void setItems(ArrayList<Object> ads, boolean hasAdsToRenew) {
        items.clear();
        items.addAll(ads);
        showTopButton = hasAdsToRenew;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Object> ads) {
        items.addAll(ads);
        notifyDataSetChanged();
    }

    public ArrayList<Listing> getAds() {
        // Header items are left out, so only the ads come back.
        ArrayList<Listing> ads = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Listing) ads.add((Listing) item);
        }
        return ads;
    }

    public void removeAd(String adId) {
        // Only the first ad with this id is removed.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Listing && ((Listing) items.get(i)).getAdId().equals(adId)) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /** Gives the ad with this id the users who saved it. */
    @SuppressWarnings("unchecked")
    public void replaceItems(long adId, ArrayList extras) {
        // The first ad with this id takes the list, and the whole list is redrawn; with no match
        // nothing changes.
        for (Object item : items) {
            if (!(item instanceof Listing)) continue;
            Listing ad = (Listing) item;
            if (ad.getAdId().equals(String.valueOf(adId))) {
                ad.setExtras((ArrayList<AdItem>) extras);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the top button only while it is shown; otherwise it is the first item.
        if (showTopButton && position == 0) return TYPE_TOP;
        return itemAt(position) instanceof TextValue ? TYPE_HEADER : TYPE_AD;
    }

    // The item a row shows, below the top button's row when it is there.
    private Object itemAt(int position) {
        // With the top button shown, position 3 reads items[2]; without it, items[3].
        return items.get(position - (showTopButton ? 1 : 0));
    }

    @Override
    public int getItemCount() {
        // One more row than items while the top button is shown.
        return items.size() + (showTopButton ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            Button top = new Button(context);
            // The top button has no Listing tag, and its id is what sets it apart from the row
            // views that share clickListener.
            top.setId(R.id.top_button_wrapper);
            top.setText(R.string.move_ads_to_top);
            top.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(top) { };
        }
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(context);
            int pad = context.getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin);
            header.setPadding(pad, pad, pad, pad);
            return new RecyclerView.ViewHolder(header) { };
        }
        View row = LayoutInflater.from(context).inflate(R.layout.my_ads_list_item, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The top button row was fully set up when it was created, so there is nothing to bind.
        if (getItemViewType(position) == TYPE_TOP) {
            return;
        }
        if (getItemViewType(position) == TYPE_HEADER) {
            ((TextView) holder.itemView).setText(((TextValue) itemAt(position)).getText());
            return;
        }
        final Listing ad = (Listing) itemAt(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvTitle)).setText(ad.title);
        ((TextView) row.findViewById(R.id.tvPrice)).setText(ad.price);
        ((TextView) row.findViewById(R.id.tvDate)).setText(ad.date);
        ImageLoader.INSTANCE.loadImage(context, ad.getFirstImage(), (ImageView) row.findViewById(R.id.nivThumb), false, null, null, null, null);

        // The row and its menu are always active. For example, an ad stored with count 3 that is
        // not enabled shows activate and hides renew, promote and publish.
        bindAction(row, R.id.parent, ad, true);
        bindAction(row, R.id.more_button, ad, true);
        bindAction(row, R.id.activate_button, ad, ad.getCount() == 3);
        bindAction(row, R.id.renew_button, ad, ad.enabled);
        bindAction(row, R.id.promote_button, ad, ad.enabled);
        bindAction(row, R.id.publish_button, ad, ad.getCount() == 1);

        TextView savedUsers = row.findViewById(R.id.saved_users);
        // With no extras the count is 0, and the line is hidden.
        int savedCount = ad.getExtras() != null ? ad.getExtras().size() : 0;
        savedUsers.setVisibility(savedCount > 0 ? View.VISIBLE : View.GONE);
        savedUsers.setText(context.getString(R.string.saved_by_users, savedCount));
        // The tap hands the whole ad to the result callback, not its id.
        savedUsers.setOnClickListener(v -> resultCallback.onResult(ad));

        // An agency's ads carry their counters; tapping them opens the ad's statistics.
        TextView stats = row.findViewById(R.id.ad_stats);
        // Null for ads without counters, which then hide the stats line.
        AdStats counts = ad.getGeoBounds();
        stats.setVisibility(counts != null ? View.VISIBLE : View.GONE);
        if (counts != null) {
            stats.setText(context.getString(R.string.ad_stats_counts, counts.views, counts.phones, counts.messages, counts.favorites));
            // The statistics screen gets the ad id as "ad_id".
            stats.setOnClickListener(v -> context.startActivity(new Intent(context, AdStatsActivity.class).putExtra("ad_id", ad.getAdId())));
        }
    }

    /**
     * Hidden views still get the tag and listener, so a view shown on a later bind is already
     * wired.
     */
    private void bindAction(View row, int id, Listing ad, boolean visible) {
        View view = row.findViewById(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setTag(ad);
        view.setOnClickListener(clickListener);
    }
}
