package app.ads;

import ads.model.Listing;

/**
 * Routes an ad details page to its neighbours in the pager (also imported as callbacks. and
 * navigation.AdListener). canDismiss: there is an ad before this one; canNavigateTo: one after it.
 */
public interface AdListener {

    void showPreviousAd();

    void showNextAd();

    boolean canDismiss(Listing listing);

    boolean canNavigateTo(Listing listing);
}
