/*
 * Renews an expiring ad by request unless its version is 2, in which case instant promotion starts
 * instead.
 */
package ad.form;

import ads.model.Listing;

public class ExpiringAdsFragment extends MyAdDetailsFragment {
    @Override
    public void startRenewFlow(Listing listing) {
        if (listing.getVersion() != 2) {
            sendRenewRequest(listing.getAdId());
        }
        else {
            startInstantPromotion();
        }
    }
}
