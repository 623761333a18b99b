/*
 * Callback contract for changes to a list of listings: bulk loads, replacements and moves, single
 * additions, removals, selections and updates, plus refresh, query, category and clearing events.
 */
package app.listeners;

import ads.model.Listing;

import java.util.ArrayList;

public interface ListingListener {
    void onListingsLoaded(ArrayList<Listing> listing);
    void onListingsReplaced(ArrayList<Listing> listings);
    void onListingsMoved(Listing listing, ArrayList<Listing> listings);
    void onListingAdded(Listing listing);
    void onListingRemoved(Listing listing);
    void onListingSelected(Listing listing);
    void onListingUpdated(Listing listing);
    void onRefresh();
    void onQueryChanged(String query);
    void onCategoryChanged(String categoryName);
    void onClear();
    void onListingsCleared();
}
