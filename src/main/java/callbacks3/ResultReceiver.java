/*
 * Receives a single Listing result through onReceived.
 */
package callbacks3;

import ads.model.Listing;

public interface ResultReceiver {
    void onReceived(Listing result);
}
