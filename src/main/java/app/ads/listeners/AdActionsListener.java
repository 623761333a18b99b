package app.ads.listeners;

import commerce.Cart;

import app.callback.Callback;

/**
 * Ad actions a screen provides. authenticate reports its answer through the callback, not a return
 * value.
 */
public interface AdActionsListener {
    void showAdDetails(Cart ad);

    void setLoading(boolean loading);

    void openAdUrl(String url);

    void showMessage(String message);

    void refreshAds();

    void publishAd(String adId, String packageId, String promotionId, boolean featured, String promoCode);

    void submitAd(String categoryId, boolean createNewAd, Cart ad, String discountCode, boolean adPreviewActivity, String adObject, String categoryListAdapter);

    void updateAd(Cart ad);

    void openPaymentWebView(String adId, String email, String message);

    void authenticate(String deviceToken, Callback<Boolean> callback);

    void clearAds();
}
