/*
 * View contract for a list of Shipment ads. It covers loading the full list, updating single items
 * after an add, update, removal or status change, the empty state, and loading, error and info
 * feedback.
 */
package app.orders.view;

import app.model.Shipment;

import java.util.ArrayList;

public interface AdsView {
    // Load ads
    void showAds(ArrayList<Shipment> ads);

    // Action specific ui update
    void showAdAdded(Shipment ad);

    void showAdUpdated(Shipment ad);

    void showAdRemoved(Shipment ad);

    void showAdStatusChanged(Shipment ad);

    void showEmptyState();

    // General ui handling
    void hideLoading();

    void showError(String message);

    void showInfo(String message);

}
