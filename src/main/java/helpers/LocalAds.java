package helpers;

import ads.model.FormField;
import ro.carzz.R;

/**
 * The app's own banners on the my-ad details screen, promoting the sister app "ro.cylavel": key
 * is the link (or store package) a tap opens, count the banner drawable, hint a web banner's page
 * (empty: none), selected whether the banner is a web page.
 */
public class LocalAds {
    private static final String SISTER_APP = "ro.cylavel";

    public static FormField getBannerAd(boolean web) {
        FormField banner = new FormField(SISTER_APP, R.drawable.ic_logo_promo_32dp);
        banner.selected = web;
        return banner;
    }

    public static FormField getWebBannerAd() {
        return getBannerAd(true);
    }
}
