/*
 * View contract for favorite ads: showing the list, reflecting a single addition or removal, the
 * empty state, and loading, error and info feedback.
 */
package app.orders.view;

import app.model.Shipment;

import java.util.ArrayList;

public interface FavoriteAdsView {
    void showFavoriteAds(ArrayList<Shipment> ads);

    void showFavoriteAdded(Shipment favoriteAd);

    void showFavoriteRemoved(Shipment favoriteAd);

    void showEmptyState();

    void hideLoading();

    void showError(String message);

    void showInfo(String message);
}
