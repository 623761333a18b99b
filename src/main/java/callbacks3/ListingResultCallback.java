/*
 * Callback that receives a single Listing result through onResult.
 */
package callbacks3;

import ads.model.Listing;

public interface ListingResultCallback {
    void onResult(Listing result);
}
