package app.orders.callbacks;

import java.util.ArrayList;

import ads.model.Listing;
import callbacks3.StatusListener;
import items.AdItem;

/** The users-who-saved-my-ad screen as AdPresenter drives it. */
public interface OrdersListener {
    /** The ad is known: its id (the list is rebuilt for it). */
    void onCountdownTick(long adId);

    void onListLoaded(ArrayList<AdItem> items);

    void onStatusChanged(boolean accepted, StatusListener listener);

    void onItemSelected(Listing item);
}
