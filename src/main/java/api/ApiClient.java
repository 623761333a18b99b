/*
 * Sends the app's requests to a form-encoded HTTP API. Most endpoint methods build a URL and hand
 * it to sendPost or sendGet. Those two first check for a stored token: with none,
 * fetchKeyAndRequest posts a signed key request, handleLoginResponse saves the returned token, and
 * the original call is replayed; with one, the request is queued with params from buildParams and
 * headers from buildHeaders. A 401 answer triggers one more key fetch and replay, with the
 * callback wrapped in Replay so that a second 401 is reported instead. The token, read and written
 * through RequestSecurity, is the state the queued requests share, while the two upload methods
 * post multipart bodies on a background thread outside that path.
 */
package api;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import ro.cylavel.user.UserUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ro.cylavel.App;

import app.imageloader.MultipartRequest;
import imageloader.RequestQueueManager;
import request.JsonApiRequest;
import app.callback.Callback;
import app.environment.EnvironmentManager;
import app.environment.EnvironmentManager.Environment;
import app.prefs.AppPrefs;
import ads.model.Listing;

public class ApiClient {

    /**
     * Built when the class first loads, so App.getAppContext() must already return a context by
     * then; getBaseUrl asks it for the environment on every call, so a change applies to the next
     * URL built.
     */
    public static EnvironmentManager config = new EnvironmentManager(AppPrefs.getInstance(App.getAppContext()));

    /**
     * Endpoint paths relative to getBaseUrl, written without a leading slash; a path ending in "/"
     * gets an id appended by its caller, as sendSavedAdMessage and deleteSavedAdsUser do.
     */
    public static final String autoLogin = "auto-login";
    public static final String reportAd = "report-ad";
    public static final String sendMessagePath = "saved-ads/send-message/";
    public static final String deleteUserPath = "saved-ads/delete-user/";
    public static final String paywallUsedAds = "paywall-used-ads";
    public static final String processDeepLink = "process-deep-link";
    public static final String userCompany = "user-company";
    public static final String categories = "categories";
    public static final String categoriesWithAds = "home/categories-with-ads";
    public static final String searchFiltersCount = "search-filters-count";
    public static final String adStats = "ad-stats";
    public static final String agencyStats = "agency-stats";
    public static final String agencyPromoSlots = "agency-promo-slots";
    public static final String agencyTransferPromoList = "agency-transfer-promo-list";
    public static final String agencyTransferPromo = "agency-transfer-promo";
    public static final String agencyRemovePromo = "agency-remove-promo";

    public static final String offers = "offers";
    public static final String suggestedWords = "suggested-words";
    /**
     * Path of the key request posted by fetchKeyAndRequest, whose JSON answer carries the token
     * the other requests send.
     */
    public static final String keygen = "keygen";

    /**
     * Courier endpoints; every courier method below sends them with sendPost.
     */
    public static final String courierList = "courier/list";
    public static final String courierInit = "courier/init";
    public static final String courierTransportPrice = "courier/transport-price";
    public static final String courierDates = "courier/dates";
    public static final String courierCitiesExcluded = "courier/cities-excluded";
    public static final String courierHours = "courier/hours";
    public static final String courierCall = "courier/call";
    public static final String courierTracking = "courier/tracking";
    public static final String courierCancel = "courier/cancel";
    public static final String courierDelete = "courier/delete";

    public static final String addNoteEndpoint = "saved-ads/add-note";
    public static final String viewSavedSearch = "view-saved-search";
    public static final String blockUserEndpoint = "block-user";
    public static final String newNotificationsSettings = "new-notifications-settings";
    public static final String saveNewNotificationsSettings = "save-new-notifications-settings";
    public static final String deleteProfileImage = "change-settings/deleteProfileImage";
    public static final String suggestedCategories = "suggested-categories";
    public static final String notificationInteraction = "notification-interaction";
    public static final String creditPackages = "credit-packages";
    public static final String loadCredit = "load-credit";
    public static final String accountBills = "account-bills";
    public static final String sendValidationMessage = "send-validation-message";
    public static final String validatePhone = "validate-phone";
    public static final String myAdsWaitingPayment = "my-ads-waiting-payment";
    public static final String publishAd = "publish-ad";

    /**
     * Every URL returned ends in "/moba/v2/", which is why the paths above are appended without a
     * leading slash.
     */
    public static String getBaseUrl() {
        // The system property api.host (e.g. http://127.0.0.1:8080) points every environment at a
        // server on this machine.
        String localHost = System.getProperty("api.host");
        // The property is read on each call, so setting it at run time redirects the next URL
        // built, whatever the environment.
        if (localHost != null) return localHost + "/moba/v2/";
        // Only three environments get their own host and any other value falls to the default
        // host; a null environment would make the switch throw NullPointerException.
        Environment environment = config.getEnvironment();
        switch (environment) {
            case DEVELOPMENT:
                return "https://test.marketplace.example/moba/v2/";
            case BETA:
                return "https://beta.marketplace.example/moba/v2/";
            case V7:
                return "https://v7.storefront.example/moba/v2/";
            default:
                return "https://marketplace.example/moba/v2/";
        }
    }

    /**
     * Reports a phone-number view through the app-wide client instance; a null listing or a null
     * or empty ad id is skipped before any request is made, and both outcomes of the request are
     * ignored.
     */
    public static void trackPhoneView(Listing listing) {
        if (listing == null || listing.getAdId() == null || listing.getAdId().isEmpty()) {
            return;
        }

        HashMap<String, String> request = new HashMap<>();
        request.put("ad_id", listing.getAdId());
        App.apiClient.showPhone(request, new Callback<String>() {

            @Override
            public void failure(Exception e) {

            }

            @Override
            public void success(String response) {

            }
        });
    }

    /**
     * Unlike getBaseUrl this ignores the configured environment; only api.host changes it, and
     * uploadVideo appends "up" to the result.
     */
    public static String getUploadUrl() {
        String localHost = System.getProperty("api.host");
        if (localHost != null) return localHost + "/upload/";
        return "https://marketplace.example/upload/";
    }

    /**
     * Falls back to "1.0.0" when the package manager cannot find this package; the value feeds the
     * "version" param, the App-Version header and the key signature.
     */
    public static String getAppVersion() {
        String versionName = "1.0.0";
        try {
            versionName = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }

    /**
     * Runs when a key request answers. A null response fails the caller's callback; otherwise the
     * body must be a JSON object with a "token" string. get selects sendGet or sendPost so the
     * replay keeps the original method, and params are the caller's own, so buildParams adds the
     * common fields again inside the replay.
     */
    private void handleLoginResponse(Callback callback, String url, HashMap params, String response, boolean get) {
        if (response == null) {
            callback.failure(new Exception());
        } else {
            try {
                JSONObject result = new JSONObject(response);
                // The token must be saved before the replay, so that it finds it and sends the
                // request (with its own method) instead of asking for another key.
                RequestSecurity.saveToken(result.getString("token"));
                // The replay's callback is marked, so a second 401 fails it instead of asking for
                // yet another key.
                Callback<String> replay = new Replay(callback);
                if (get) sendGet(url, params, replay); else sendPost(url, params, replay);
            } catch (JSONException e) {
                // getString throws here as well when "token" is missing, as the constructor does
                // when the body is not a JSON object.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a 401 triggers a new key and a replay, once per request. Any other error, or a 401 for
     * the replay, goes to the callback, if there is one.
     */
    private void retryOnAuthError(String url, HashMap params, Callback callback, VolleyError error) {
        // An error without a networkResponse, such as a timeout or no connection, skips the retry
        // and goes straight to the callback. The replay is a GET, matching sendGet, the only
        // caller of this private method.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401 && !(callback instanceof Replay)) {
            fetchKeyAndRequest(url, params, callback, true);
        } else if (callback != null) {
            callback.failure(error);
        }
    }

    /**
     * POST counterpart of retryOnAuthError, used by sendPost: it also accepts a null error, and it
     * replays a 401 through sendPost.
     */
    private void retryOnAuthErrorIfAny(String url, HashMap params, Callback callback, VolleyError error) {
        if (error == null) {
            return;
        }
        if (error.networkResponse != null && error.networkResponse.statusCode == 401 && !(callback instanceof Replay)) {
            fetchKeyAndRequest(url, params, callback, false);
        } else if (callback != null) {
            callback.failure(error);
        }
    }

    /**
     * The callback of a request replayed with a fresh key: it reports to the caller's callback.
     */
    private static class Replay implements Callback<String> {
        private final Callback<String> callback;

        Replay(Callback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void success(String response) {
            // deliverSuccess passes a null body on to the caller, unlike deliverResponse used by
            // first attempts, and does nothing when the caller gave no callback.
            deliverSuccess(callback, response);
        }

        @Override
        public void failure(Exception e) {
            if (callback != null) callback.failure(e);
        }
    }

    public void blockUser(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + blockUserEndpoint, params, callback);
    }

    /**
     * path is relative to getBaseUrl and needs no leading slash.
     */
    public void postToPath(String path, HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + path, params, callback);
    }

    public void loadCredit(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + loadCredit, params, callback);
    }

    /**
     * Sent as a GET, so sendGet turns params and the common fields into a query string.
     */
    public void getCategories(HashMap<String, String> params, Callback<String> callback) {
        sendGet(getBaseUrl() + categories, params, callback);
    }

    public void cancelCourier(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierCancel, params, callback);
    }

    public void getCities(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "get-cities", params, callback);
    }

    public void getCourierCitiesExcluded(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierCitiesExcluded, params, callback);
    }

    public void getUserCompany(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + userCompany, params, callback);
    }

    public void getCourierDates(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierDates, params, callback);
    }

    /**
     * The conversation id goes into the URL path unencoded, so it must be path-safe text without
     * "/", "?" or spaces.
     */
    public void getConversation(String conversationId, Callback callback) {
        String url = getBaseUrl() + "conversation/" + conversationId;
        sendPost(url, null, callback);
    }

    public void deleteCourier(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierDelete, params, callback);
    }

    public void getConversations(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "conversations", params, callback);
    }

    public void getCourierHours(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierHours, params, callback);
    }

    public void getCounties(Callback callback) {
        sendPost(getBaseUrl() + "get-counties", null, callback);
    }

    public void getCourierList(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierList, params, callback);
    }

    public void getCreditPackages(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + creditPackages, params, callback);
    }

    public void getCourierTracking(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierTracking, params, callback);
    }

    /**
     * An empty map behaves like null here: buildParams still adds the common fields.
     */
    public void getAdDetails(String adId, Callback callback) {
        sendPost(getBaseUrl() + "details/" + adId, new HashMap<>(), callback);
    }

    public void getCourierTransportPrice(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierTransportPrice, params, callback);
    }

    public void getDisableReason(String id, Callback callback) {
        String url = getBaseUrl() + "disable-reason/" + id;
        sendPost(url, null, callback);
    }

    public void initCourier(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierInit, params, callback);
    }

    /**
     * The category id travels under "category", next to the common params.
     */
    public void getExtraFields(String id, Callback<String> callback) {
        String url = getBaseUrl() + "extra-fields";

        HashMap<String, String> params = new HashMap<>();
        params.put("category", id);

        sendPost(url, params, callback);
    }

    public void sendNotificationInteraction(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + notificationInteraction, params, callback);
    }

    /** Newsletter sign-up; params carry "email". */
    public void subscribe(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + "subscribe", params, callback);
    }

    public void getAccountBills(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + accountBills, params, callback);
    }

    public void sendValidationMessage(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + sendValidationMessage, params, callback);
    }

    public void validatePhone(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + validatePhone, params, callback);
    }

    /**
     * publishAd has no trailing slash, so one is added here; id "42" posts to the base URL plus
     * "publish-ad/42".
     */
    public void publishAd(String id, Callback<String> callback) {
        sendPost(getBaseUrl() + publishAd + "/" + id, new HashMap<>(), callback);
    }

    public void getSavedAds(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "saved-ads", params, callback);
    }

    public void getSavedSearches(Callback<String> callback) {
        sendPost(getBaseUrl() + "saved-searches", null, callback);
    }

    public void getSearchFiltersCount(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + searchFiltersCount, params, callback);
    }

    public void getCategoriesWithAds(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + categoriesWithAds, params, callback);
    }

    public void viewSavedSearch(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + viewSavedSearch, params, callback);
    }

    public void getSearchList(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "search/list", params, callback);
    }

    public void addSavedAdNote(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + addNoteEndpoint, params, callback);
    }

    /**
     * userId is placed in the path unencoded, like the other ids appended to URLs in this class.
     */
    public void getUserPublicAds(String userId, HashMap<String, String> params, Callback<String> callback) {
        String path = getBaseUrl() + "user-public-ads/" + userId;
        sendPost(path, params, callback);
    }

    public void callCourier(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + courierCall, params, callback);
    }

    /**
     * adsNumber picks the list: 1 waiting payment, 2 pending, 3 deleted, and any other value, 0
     * included, keeps "my-ads". For example 2 posts to the base URL plus "my-ads-pending".
     */
    public void getMyAds(int adsNumber, HashMap<String, String> params, Callback callback) {
        String path = "my-ads";

        switch (adsNumber) {
            case 1:
                path = myAdsWaitingPayment;
                break;
            case 2:
                path = "my-ads-pending";
                break;
            case 3:
                path = "my-ads-deleted";
                break;
        }

        sendPost(getBaseUrl() + path, params, callback);
    }

    public void processDeepLinkRequest(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + processDeepLink, params, callback);
    }

    public void getSearchFilters(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + "search-filters", params, callback);
    }

    /**
     * Pairs the given push token with the user id from UserUtils; buildParams also adds "loggedIn"
     * when the user is logged in.
     */
    public void registerDevice(String token, Callback callback) {
        String url = getBaseUrl() + "register-device";

        HashMap<String, String> params = new HashMap<>();
        params.put("device_token", token);
        params.put("user_id", UserUtils.getUserId());

        sendPost(url, params, callback);
    }

    public void getList(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "list", params, callback);
    }

    public void removeSavedSearch(String id, Callback<String> callback) {
        String url = getBaseUrl() + "saved-searches/remove";

        HashMap<String, String> params = new HashMap<>();
        params.put("remove", id);

        sendPost(url, params, callback);
    }

    /**
     * url is absolute here, not relative to getBaseUrl, but it still goes through sendPost's token
     * check, common params and 401 retry.
     */
    public void getUrl(String url, Callback<String> callback) {
        sendPost(url, null, callback);
    }

    public void removeSavedAd(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "saved-ads/remove", params, callback);
    }

    public void getPromoPackages(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + "promo-packages", params, callback);
    }

    public void renewAllAds(Callback<String> callback) {
        sendPost(getBaseUrl() + "renew-all-ads", null, callback);
    }

    /**
     * One of the GET endpoints: params travel in the query string that sendGet builds.
     */
    public void getAgencyPromoSlots(HashMap<String, String> params, Callback<String> callback) {
        sendGet(getBaseUrl() + agencyPromoSlots, params, callback);
    }

    public void reportAdRequest(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + reportAd, params, callback);
    }

    /**
     * Same endpoint as getSearchFilters and fetchSearchFilters, with only the category sent under
     * "category_id".
     */
    public void getSearchFiltersForCategory(String categoryId, Callback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);

        sendPost(getBaseUrl() + "search-filters", params, callback);
    }

    public void resetEmail(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "reset-email", params, callback);
    }

    public void fetchSearchFilters(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + "search-filters", params, callback);
    }

    public void saveNotificationsSettings(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + saveNewNotificationsSettings, params, callback);
    }

    public void getSuggestedCategories(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + suggestedCategories, params, callback);
    }

    public void sendMessage(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "send-message", params, callback);
    }

    /**
     * Each key is wrapped as "params[key]" so the server receives them as one nested field:
     * {q=car} is sent as params[q]=car. params must not be null, since keySet is called on it, and
     * the common fields added later by buildParams stay unwrapped.
     */
    public void getSuggestedWords(HashMap<String, String> params, Callback<String> callback) {
        String url = getBaseUrl() + suggestedWords;
        HashMap<String, String> suggestedWordsParams = new HashMap<>();

        for (String key : params.keySet()) {
            suggestedWordsParams.put("params[" + key + "]", params.get(key));
        }

        sendPost(url, suggestedWordsParams, callback);
    }

    /**
     * adId is appended as decimal text after the trailing slash of sendMessagePath; 15 gives
     * "saved-ads/send-message/15".
     */
    public void sendSavedAdMessage(long adId, HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + sendMessagePath + String.valueOf(adId), params, callback);
    }

    public void getTempId(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "temp-id", params, callback);
    }

    /**
     * postAdAction and getAdAction post to the same URL; getAdAction sends only the common params.
     */
    public void postAdAction(String id, String action, HashMap<String, String> params, Callback callback) {
        String url = getBaseUrl() + "ad-actions/" + id + "/" + action;
        sendPost(url, params, callback);
    }

    public void getAdAction(String id, String action, Callback callback) {
        String url = getBaseUrl() + "ad-actions/" + id + "/" + action;
        sendPost(url, null, callback);
    }

    public void addAd(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "add", params, callback);
    }

    public void getUser(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "user", params, callback);
    }

    public void showPhone(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "show-phone", params, callback);
    }

    public void addSavedAd(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "saved-ads/add", params, callback);
    }

    public void getUserPublicDetails(String id, HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + "user-public-details/" + id, params, callback);
    }

    public void socialLogin(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "social-login", params, callback);
    }

    public void addSavedSearch(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + "saved-searches/add", params, callback);
    }

    public void getUserTrackingCode(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "user-tracking-code", params, callback);
    }

    /**
     * Reads the device token from UserUtils itself and discards both outcomes, so callers get no
     * signal of the result.
     */
    public void removeDevice() {
        String url = getBaseUrl() + "remove-device";

        HashMap<String, String> params = new HashMap<>();
        params.put("device_token", UserUtils.getGcmToken());

        sendPost(url, params, new Callback<String>() {
            @Override
            public void success(String response) { }

            @Override
            public void failure(Exception e) { }
        });
    }

    public void removeAgencyPromo(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + agencyRemovePromo, params, callback);
    }

    public void changeSettings(HashMap<String, String> params, String actionName, Callback callback) {
        sendPost(getBaseUrl() + "change-settings/" + actionName, params, callback);
    }

    public void transferAgencyPromo(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + agencyTransferPromo, params, callback);
    }

    /**
     * Not under getBaseUrl: the config comes from the video player host, or from api.host when
     * set. Going through sendGet, it still carries the common params, the token header and the
     * key-fetch path.
     */
    public void getVimeoConfig(String videoId, Callback<String> callback) {
        String localHost = System.getProperty("api.host");
        sendGet((localHost != null ? localHost : "https://player.vimeo.com") + "/video/" + videoId + "/config", null, callback);
    }

    /**
     * The upload runs on AsyncTask's shared executor, so callback is called on that background
     * thread, not the main thread. This method adds no buildParams fields or token header, and
     * params must not be null when videoPath is set, since its keySet is iterated.
     */
    public void uploadVideo(final String videoPath, final HashMap<String, String> params, Callback<String> callback) {
        final String url = getUploadUrl() + "up";

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    MultipartRequest multipartRequest = new MultipartRequest(videoPath, url, "UTF-8", params);
                    // With a file, each param becomes its own text part and the file follows under
                    // "video"; with no path, only the params are added through addParams.
                    if (videoPath != null) {
                        for (String key : params.keySet()) {
                            multipartRequest.addTextPart(key, params.get(key));
                        }
                        multipartRequest.addFilePart("video", new File(videoPath));
                    } else {
                        multipartRequest.addParams(params);
                    }
                    result = multipartRequest.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // result stays null after an IOException or when execute returns null; failure
                // then receives a null exception, so callers must not dereference it.
                if (result == null) {
                    callback.failure(null);
                } else {
                    callback.success(result);
                }
            }
        });
    }

    /**
     * Posts to keygen with a fresh signature in the "key" header and only the common params. The
     * response goes to handleLoginResponse, which saves the token and replays url with params
     * through sendGet when get is true, else sendPost; errors go to ignoreError.
     */
    public final void fetchKeyAndRequest(String url, HashMap<String, String> params, Callback<String> callback, boolean get) {
        JsonApiRequest jsKeyRequest = new JsonApiRequest(Request.Method.POST, getBaseUrl() + keygen,
                response -> handleLoginResponse(callback, url, params, response, get),
                ApiClient::ignoreError) {
            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                //SECURITY - we save a hash of version number and timestamp
                headers.put("key", RequestSecurity.buildSignature(getAppVersion()));
                // The signature goes in as a custom header first; buildHeaders then adds the fixed
                // headers, plus a token header if one is already stored.
                return ApiClient.buildHeaders(buildParams(null), headers);
            }

            @Override
            public HashMap<String, String> getParams() {
                return buildParams(null);
            }
        };

        // Queued on the shared RequestQueueManager instance, like every request from sendGet and
        // sendPost.
        RequestQueueManager.getInstance().add(jsKeyRequest);
    }

    /**
     * Returns a new map and leaves requestParams as it was. The added keys are put after the
     * caller's, so they win on a clash: {source=web} comes back with source=android, and a null
     * map gives only the common fields.
     */
    public static HashMap<String, String> buildParams(HashMap<String, String> requestParams) {
        HashMap<String, String> params = new HashMap<>();

        //First, we add the request data
        if (requestParams != null) {
            params.putAll(requestParams);
        }

        //We always add the user ID to the parameters
        if (UserUtils.isLoggedIn()) {
            params.put("loggedIn", UserUtils.getUserId());
        }

        //add user tracking code
        if (UserUtils.getUserTrackingCode() != null) {
            params.put("utc", UserUtils.getUserTrackingCode());
        }

        //In addition, we add some basic info to every request
        params.put("source", "android");
        params.put("version", getAppVersion());
        // Sent as the fixed text "111", while "version" above comes from the package manager.
        params.put("version_code", String.valueOf(111));
        params.put("device_model", Build.MODEL);
        params.put("device_brand", Build.BRAND);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("store", "google");

        return params;
    }

    public void createUser(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "create-user", params, callback);
    }

    /**
     * Runs on AsyncTask's background executor and calls callback there. params is changed in
     * place: the common fields and the encoded image under "file" are added to the caller's own
     * map.
     */
    public void uploadProfileImage(final Bitmap bitmap, final HashMap<String, String> params,
                                   final Callback<String> callback) {
        final String url = getBaseUrl() + "change-settings/changeProfileImage";

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap == null) {
                        callback.failure(new Exception("A intervenit o eroare!"));
                        return;
                    }

                    // Merging a map built from params back into params leaves the caller's values
                    // and adds the common fields, which overwrite any that share their keys.
                    params.putAll(buildParams(params));

                    MultipartRequest request = new MultipartRequest(null, url, "UTF-8", params);

                    Bitmap localBitmap = Bitmap.createBitmap(bitmap);
                    if (localBitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The image is encoded as JPEG at quality 100, then as Base64 with
                        // Android's default line breaks, then URL-encoded, and placed behind a
                        // "data:image/jpg;base64," prefix, so it travels as one string param, not
                        // as a file part.
                        localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String imgStr = "data:image/jpg;base64," + URLEncoder.encode(Base64.encodeToString(baos.toByteArray(),
                                Base64.DEFAULT), "UTF-8");
                        params.put("file", imgStr);

                        baos.close();
                        request.addParams(params);
                        localBitmap.recycle();

                        System.gc();
                        // Unlike uploadVideo, the result is passed to success without a null
                        // check.
                        String result = request.execute();
                        callback.success(result);
                    }
                } catch (IOException e) {
                    // An IOException goes to failure as the exception itself.
                    callback.failure(e);
                    e.printStackTrace();
                }
            }
        });
    }

    public void deleteAccount(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "delete-account", params, callback);
    }

    public void deleteProfileImageRequest(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + deleteProfileImage, params, callback);
    }

    /**
     * userId is appended as decimal text after the trailing slash of deleteUserPath.
     */
    public void deleteSavedAdsUser(long userId, Callback<String> callback) {
        sendPost(getBaseUrl() + deleteUserPath + String.valueOf(userId), null, callback);
    }

    public void getNotificationsSettings(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + newNotificationsSettings, params, callback);
    }

    public void editAd(String adId, HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "edit/" + adId, params, callback);
    }

    public void getServicesCategories(HashMap<String, String> params, Callback<String> callback) {
        // Strips the versioned prefix to reach a path outside it: "host/moba/v2/" becomes "host/",
        // and the request goes to "host/mobileapi/services-categs".
        sendGet(getBaseUrl().replace("moba/v2/", "") + "mobileapi/services-categs", params, callback);
    }

    public void loginUser(HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "user-login", params, callback);
    }

    /**
     * Common params are added, then every pair is appended to the URL as "key=value&", the value
     * URL-encoded. For example {a=1 2} gives "?a=1%202&". The order follows HashMap iteration, not
     * insertion.
     */
    public void sendGet(String url, HashMap<String, String> initialParams, Callback<String> callback) {
        // params holds the caller's entries plus the common fields and is used only for the query
        // string; initialParams is what a key fetch or retry keeps, so the replay adds the common
        // fields only once.
        HashMap<String, String> params = buildParams(initialParams);

        String requestParams = "?";
        for (String key : params.keySet()) {
            requestParams = requestParams.concat(key + "=" + Uri.encode(params.get(key)) + "&");
        }

        String token = RequestSecurity.getToken();
        // With no stored token the query built above is not sent; the key fetch replays this call
        // through sendGet once the token is saved.
        if (token == null || token.isEmpty()) {
            fetchKeyAndRequest(url, initialParams, callback, true);
        } else {
            JsonApiRequest jsonApiRequest = new JsonApiRequest(Request.Method.GET, url + requestParams,
                    response -> deliverSuccess(callback, response),
                    error -> retryOnAuthError(url, initialParams, callback, error)) {
                @Override
                public HashMap<String, String> getParams() throws AuthFailureError {
                    return buildParams(initialParams);
                }

                @Override
                public HashMap<String, String> getHeaders() throws AuthFailureError {
                    // The headers carry the stored token, which is what a 401 answer rejects
                    // before retryOnAuthError fetches a new one.
                    return ApiClient.buildHeaders(buildParams(initialParams), null);
                }
            };

            RequestQueueManager.getInstance().add(jsonApiRequest);
        }
    }

    public void getOffers(HashMap<String, String> params, Callback<String> callback) {
        sendGet(getBaseUrl() + offers, params, callback);
    }

    public void getAdStats(HashMap<String, String> params, Callback<String> callback) {
        sendGet(getBaseUrl() + adStats, params, callback);
    }

    public void modifyAd(String adId, HashMap<String, String> params, Callback callback) {
        sendPost(getBaseUrl() + "modify/" + adId, params, callback);
    }

    public void getAgencyStats(HashMap<String, String> params, Callback<String> callback) {
        sendGet(getBaseUrl() + agencyStats, params, callback);
    }

    public void getConversationItem(String conversationId, String itemId, Callback callback) {
        String url = getBaseUrl() + "conversation/" + conversationId + "/" + itemId;
        sendPost(url, null, callback);
    }

    public void getAgencyTransferPromoList(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + agencyTransferPromoList, params, callback);
    }

    public void createNewPromotion(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + "new-promotion", params, callback);
    }

    public void getPaywallUsedAds(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + paywallUsedAds, params, callback);
    }

    /**
     * POST path: with no stored token a key is fetched first and this call replayed; otherwise the
     * request is queued with buildParams(params), so a null params map sends only the common
     * fields. A null response body is dropped by deliverResponse, so callback is not called for
     * it.
     */
    public void sendPost(String url, HashMap<String, String> params, Callback<String> callback) {
        String token = RequestSecurity.getToken();

        if (token == null || token.isEmpty()) {
            fetchKeyAndRequest(url, params, callback, false);
        } else {
            JsonApiRequest jsonApiRequest = new JsonApiRequest(Request.Method.POST, url,
                    response -> deliverResponse(callback, response),
                    error -> retryOnAuthErrorIfAny(url, params, callback, error)) {
                @Override
                public HashMap<String, String> getParams() throws AuthFailureError {
                    return buildParams(params);
                }

                @Override
                public HashMap<String, String> getHeaders() throws AuthFailureError {
                    return ApiClient.buildHeaders(buildParams(params), null);
                }
            };

            RequestQueueManager.getInstance().add(jsonApiRequest);
        }
    }

    public void autoLoginRequest(HashMap<String, String> params, Callback<String> callback) {
        sendPost(getBaseUrl() + autoLogin, params, callback);
    }

    /**
     * Error listener of the key request; the error is dropped.
     */
    public static void ignoreError(VolleyError volleyError) { }

    /**
     * Calls success whenever a callback is given, even with a null response.
     */
    public static void deliverSuccess(Callback callback, String response) { if (callback != null) callback.success(response); }

    /**
     * Unlike deliverSuccess, a null response reaches neither success nor failure of the callback.
     */
    public static void deliverResponse(Callback callback, String response) {
        if (response == null) {
            return;
        }
        if (callback != null) {
            callback.success(response);
        }
    }

    /**
     * customHeaders go in first, so the fixed headers below replace any custom header with the
     * same name.
     */
    public static HashMap<String, String> buildHeaders(HashMap<String, String> params,
                                                       HashMap<String, String> customHeaders) {

        HashMap<String, String> headers = new HashMap<>();
        if (customHeaders != null) {
            headers.putAll(customHeaders);
        }

        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("App-Version", getAppVersion());
        // The public key comes from a string resource and is sent on every queued request, the key
        // request included.
        headers.put("X-Public", App.getAppContext().getString(ro.carzz.R.string.pbk));
        String token = RequestSecurity.getToken();
        // A missing or empty stored token leaves the "token" header out.
        if (token != null && !token.isEmpty()) {
            headers.put("token", RequestSecurity.getToken());
        }
        return headers;
    }

    /**
     * Values are appended without URL-encoding, unlike sendGet, and the query ends in "&": {a=1}
     * gives url plus "?a=1&". A null url, a null map or an empty map returns url unchanged.
     */
    public static String appendQuery(String url, HashMap<String, String> params) {
        if (params != null && url != null && !params.isEmpty()) {
            url = url + "?";
            String result = "";
            for (String key : params.keySet()) {
                result += key + "=" + params.get(key) + "&";
            }
            return url + result;
        }
        return url;
    }

    /**
     * Fixed help-article address; it follows neither the environment nor api.host.
     */
    public static String getHelpArticleUrl() {
        return "https://help.classifieds.example/hc/ro/articles/209343409";
    }

    public static String getSecondHelpArticleUrl() {
        return "https://help.classifieds.example/hc/ro/articles/115003542473";
    }
}
