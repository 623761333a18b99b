/*
 * Shows the users who saved one ad as a list of FavUserItemView rows. Each row gets its user plus
 * the message and favourite listeners the adapter was built with. The adapter keeps the list it
 * was given and changes that same list in place.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import callbacks3.PaymentRequestListener;
import callbacks3.PaymentStarter;
import favorites.ui.FavUserItemView;
import items.AdItem;

/** Rows of the users who saved an ad (FavUserItemView): message one, or disable one. */
public class FavoriteUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final long adId;
    /**
     * This is the caller's own list, not a copy: setItems clears and refills it, and getUsers
     * hands it back, so whoever holds it sees every change.
     */
    private final ArrayList<AdItem> users;
    private final PaymentStarter messageSender;
    private final PaymentRequestListener favoriteActions;

    public FavoriteUsersAdapter(Context context, long adId, ArrayList<AdItem> users, PaymentStarter messageSender, PaymentRequestListener favoriteActions) {
        this.context = context;
        this.adId = adId;
        this.users = users;
        this.messageSender = messageSender;
        this.favoriteActions = favoriteActions;
    }

    public void setItems(ArrayList<AdItem> items) {
        // A null page leaves the list empty rather than keeping the old users.
        users.clear();
        if (items != null) {
            users.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** The ad whose users are listed. */
    public long getSelectedId() {
        return adId;
    }

    public ArrayList<AdItem> getUsers() {
        return users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FavUserItemView view = new FavUserItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row view;
        // all binding happens on FavUserItemView itself.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FavUserItemView) holder.itemView).bind(users.get(position), messageSender, favoriteActions);
    }
}
