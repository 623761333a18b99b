package app.webview;

/**
 * The web page of a "marketing_promo" push or deep link, hosted by SimpleWebViewActivity: the
 * push/deep-link parameters are its arguments, and WebViewFragment loads their "url".
 */
public class MarketingPromoFragment extends WebViewFragment {
}
