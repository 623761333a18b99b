/*
 * Callbacks for a list of listings: replacing or appending results, showing the total count,
 * errors, the empty state and the loading indicator.
 */
package app.orders.view;

import app.model.Listing;

import java.util.ArrayList;

public interface AdListListener {
    void showAds(ArrayList<Listing> ads);
    void showTotalCount(int count);
    void showError(String msg);
    void showEmptyState();
    void showLoading();
    void hideLoading();
    void appendAds(ArrayList<Listing> ads);
}
