/*
 * Drives the ad promotion screen through a shared presenter that callers get from getInstance.
 * Callers configure the fields with the setters and then call load(). load() either asks the view
 * to authenticate against the paywall and reloads on success, or goes straight to loadFormData.
 * loadFormData fetches the banner and the promotion packages and fills detail. submit() later
 * turns detail into request parameters and sends the view either to publishing or to a payment web
 * view. The loading flag is set by load() and cleared by the paywall and form callbacks, so only
 * one load runs at a time; reset() returns every field to its starting value.
 */
package app.ads.post;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ro.cylavel.user.UserUtils;
import app.ads.listeners.AdActionsListener;
import app.callback.Callback;
import app.promotion.PromotionParser;
import mvp.BasePresenter;
import commerce.Cart;
import commerce.UserSession;
import ro.carzz.R;
import ro.cylavel.App;

public class AdPostPresenter extends BasePresenter<AdActionsListener> {

    /**
     * Starts as "" rather than null. loadFormData and submit skip ad_id when it is null or empty,
     * so both values mean "no ad".
     */
    public String adId = "";
    /**
     * Set by load() and cleared by the checkPaywall and loadFormData callbacks or by reset().
     * While it is true, load() returns at once. The banner callbacks never touch it.
     */
    public boolean loading = false;
    /**
     * Filled from the parsed promotion response in loadFormData, and null when parsing yields
     * nothing. submit() reads it to build its parameters, and showForm/showDetails pass it to the
     * view as is.
     */
    public Cart detail = null;
    public String title = null;
    public String action = null;
    public String categoryId = null;
    public String defaultMessage = null;
    public String source = null;
    /**
     * A non-null value turns on the paywall path: load() may call checkPaywall, loadFormData sends
     * paywall=1, the view's loading flag is set to true, and publishAd receives true.
     */
    public UserSession paywall = null;
    /**
     * Merged into the form request after category_id, action and ad_id, so an entry with one of
     * those keys overrides them. "paywall" is put afterwards, so that key always keeps its own
     * value.
     */
    public HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Lazily created by getInstance. The paywall callback reloads through this shared reference
     * rather than through the presenter that started the check.
     */
    public static AdPostPresenter instance = null;

    /**
     * Creates the instance on the first call, using a plain null check with no locking, and
     * returns the same object afterwards.
     */
    public static AdPostPresenter getInstance() {
        if (instance == null) {
            instance = new AdPostPresenter();
        }

        return instance;
    }

    /**
     * Requires paywall to be non-null, because its token is read at once; load() only calls this
     * when paywall is set. A true result starts load() again on the shared instance. A false
     * result or a failure clears the ads and shows the generic error.
     */
    public void checkPaywall() {
        Callback<Boolean> paywallCallback = new Callback<Boolean>() {
            @Override
            public void success(Boolean result) {
                // loading is cleared before the reload below, or load() would return at once. The
                // reload runs only when the result is true.
                loading = false;
                if (!result && isViewAttached()) {
                    getView().clearAds();
                    getView().showMessage(App.getAppContext().getString(R.string.error));
                }

                if (result) {
                    AdPostPresenter.getInstance().load();
                }
            }

            @Override
            public void failure(Exception e) {
                loading = false;
                e.printStackTrace();
                if (isViewAttached()) {
                    getView().clearAds();
                    getView().showMessage(App.getAppContext().getString(R.string.error));

                }
            }
        };
        // With no view attached, authentication cannot start, so loading is released here;
        // otherwise every later load() call would return early.
        if (isViewAttached()) {
            getView().authenticate(paywall.getToken(), paywallCallback);
        } else {
            loading = false;
        }
    }

    /**
     * Loads the banner of the promotion page
     */
    public void loadBanner() {
        Callback<String> bannerCallback = new Callback<String>() {
            @Override
            public void success(String response) {
                // If the response is not JSON, adsUrl stays null and openAdUrl still receives it.
                // A JSON object without "banner" gives "" from optString.
                String adsUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    adsUrl = jsonObject.optString("banner");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getView() != null && AdPostPresenter.this.isViewAttached()) {
                    getView().openAdUrl(adsUrl);
                }
            }

            @Override
            public void failure(Exception e) {
                // A failed banner request is only logged: the view is not told and loading is not
                // touched.
                e.printStackTrace();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "promotion");
        App.apiClient.getOffers(params, bannerCallback);
    }

    /**
     * Loads an ad form to use
     */
    public void loadFormData() {
        // The banner request is sent first but runs on its own, so its answer and the packages
        // answer can arrive in either order.
        loadBanner();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String response) {
                loading = false;
                detail = PromotionParser.parsePromotionResponse(response);
                if(isViewAttached()) {
                    if (detail != null) {
                        getView().clearAds();
                        getView().showAdDetails(detail);
                    } else {
                        getView().clearAds();
                        getView().showMessage(App.getAppContext().getString(R.string.error));

                    }
                    // The view's loading flag follows whether a paywall is set, not whether a
                    // request is still running, so it is true after any answer when paywall is
                    // non-null.
                    getView().setLoading(paywall != null);
                }
            }

            @Override
            public void failure(Exception e) {
                loading = false;
                e.printStackTrace();
                if (isViewAttached()) {
                    getView().clearAds();
                    getView().showMessage(App.getAppContext().getString(R.string.error));
                    getView().setLoading(paywall != null);
                }
            }
        };
        // Example: categoryId "12", action "", adId "", extraParams {"action":"x"} and no paywall
        // give {category_id=12, action=x, paywall=0}.
        HashMap<String, String> params = new HashMap<>();
        if (categoryId != null && !categoryId.isEmpty()) {
            params.put("category_id", categoryId);
        }
        if (action != null && !action.isEmpty()) {
            params.put("action", action);
        }
        if (adId != null && !adId.isEmpty()) {
            params.put("ad_id", adId);
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put("paywall", paywall != null ? "1" : "0");
        App.apiClient.getPromoPackages(params, callback);
    }

    public void load() {
        // Prevents overlapping loads; this stays blocked until a callback or reset() clears the
        // flag.
        if (loading) {
            return;
        }
        loading = true;

        if (isViewAttached()) {
            getView().refreshAds();
        }
        //see if we should check the paywall
        if (paywall != null && (!UserUtils.isLoggedIn()
                || UserUtils.getUserEmail()!= null && !paywall.getEmail().isEmpty()
                && !UserUtils.getUserEmail().equals(String.valueOf(paywall.getEmail())))) {
            // The check runs only when a paywall is set and either no user is logged in, or the
            // user's email is non-null, the paywall email is non-empty and the two differ; &&
            // binds tighter than ||. Example: logged in as a@x with paywall email b@x →
            // checkPaywall; with paywall email "" → loadFormData.
            checkPaywall();

        } else {
            //load the form
            loadFormData();
        }
    }

    /**
     * Sends the form back to server
     */
    public void submit() {
        // Does not check or change loading, so it can run while a load is still in progress.
        Callback<String> submitAdCallback = new Callback<String>() {
            @Override
            public void success(String response) {
                String html = "";
                String message = "";

                // If the response is not JSON, an error is shown and the ad is not published.
                try {
                    JSONObject resp = new JSONObject(response);
                    html = resp.optString("html", "");
                    message = resp.optString("message", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isViewAttached()) {
                        getView().clearAds();
                        getView().showMessage(App.getAppContext().getString(R.string.error));
                    }
                    return;
                }
                if (isViewAttached()) {

                    // An empty html means publish directly, with message falling back to
                    // defaultMessage. Example: {"message":""} publishes with defaultMessage, and
                    // {"html":"<form>"} opens the payment web view instead.
                    if (html.isEmpty()) {
                        String msg = message == null || message.isEmpty() ? defaultMessage : message;

                        getView().publishAd(action, msg, title, paywall != null, source);

                    } else {
                        getView().openPaymentWebView(html, action, title);
                    }
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
                if (isViewAttached()) {
                    getView().clearAds();
                    getView().showMessage(App.getAppContext().getString(R.string.error));
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // fillPromotionParams writes first, so the ad_id and category_id put below replace any
        // entries with the same keys. Unlike the form request, no action, paywall or extraParams
        // are sent.
        PromotionParser.fillPromotionParams(detail, params);
        if (adId != null && !adId.isEmpty()) {
            params.put("ad_id", adId);
        }
        if (categoryId != null && !categoryId.isEmpty()) {
            params.put("category_id", categoryId);
        }
        App.apiClient.createNewPromotion(params, submitAdCallback);

    }

    /**
     * Resets the state of this presenter
     */
    public void reset() {
        // Only the fields change. The view and the shared instance stay as they are, and a request
        // still in flight will still write detail and loading when it answers.
        adId = "";
        loading = false;
        detail = null;
        title = null;
        action = null;
        categoryId = null;
        defaultMessage = null;
        source = null;
        paywall = null;
        extraParams = new HashMap<>();
    }

    /**
     * Pushes detail to the view again, then matches the view's ad list to the loading flag:
     * refreshed while a load runs, cleared otherwise.
     */
    public void updateLoadingState() {
        if (isViewAttached()) {
            showDetails();
            if (loading) {
                getView().refreshAds();
            } else {
                getView().clearAds();
            }
        }
    }

    public void setAction(String action) {
        // Stores null as "". reset() stores null instead; loadFormData treats both as absent, and
        // showForm's null check also covers both.
        this.action = action == null ? "" : action;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        // Copies the entries, so later changes to the caller's map have no effect here. A null
        // argument makes HashMap.putAll throw NullPointerException.
        if (this.extraParams == null) {
            this.extraParams = new HashMap<>();
        }
        this.extraParams.clear();
        this.extraParams.putAll(extraParams);
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public void setPaywall(UserSession paywall) {
        this.paywall = paywall;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void showForm() {
        if(isViewAttached()) {
            // True only for the action values "add" and "modify"; null, "" or any other value
            // gives false.
            boolean isModification = this.action != null && (action.equals("add") || action.equals("modify"));
            getView().submitAd(action, isModification, detail, title, paywall != null, source, defaultMessage);
        }
    }

    public void showDetails() {
        // Passes detail even when it is still null, for example before loadFormData has answered.
        if (isViewAttached()) {
            getView().updateAd(detail);
        }
    }
}
