/*
 * Single callback telling a listener which Shipment ad was removed.
 */
package app.orders.view;

import app.model.Shipment;

public interface AdRemovalListener {
    void onAdRemoved(Shipment ad);
}
