/*
 * Keeps the signed-in user's profile and device flags in the private SharedPreferences file
 * "Prefs", drives login by stored token or by Facebook, and runs the share and phone-contact
 * actions of a listing. Both login paths end in onLoginSuccess, which wipes the previous user's
 * keys, saves the server's user JSON, syncs notification settings and asks Firebase for a
 * messaging token when none is stored. Logged-in state is read from a non-empty stored email, so
 * clearUserData works as logout. Phone actions run from the bottom sheet in showPhoneMenu to
 * onPhoneMenuClick, which records a phone view and then starts a dialer, clipboard, contact or SMS
 * action.
 */
package ro.cylavel.user;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import courier.model.UserProfile;
import ads.model.Listing;

import com.android.volley.AuthFailureError;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import com.facebook.login.LoginResult;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.messenger.ui.activities.SendMessageActivity;
import ro.cylavel.utilities.notifications.services.MessageReceiverService;

import api.ApiClient;
import menus.PhoneActionMenus;
import notifications.NotificationSettings;
import widgets.MaterialDialog;

/**
 * Stores the signed-in user's data in shared preferences and handles login,
 * logout and the phone contact actions of an ad.
 */
public class UserUtils {

    static {
        TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
    }

    /**
     * Replaced on every loginWithFacebook call, so the hosting activity has to pass its activity
     * results to the current instance for the registered Facebook callback to run.
     */
    public static CallbackManager callbackManager;
    /**
     * Set up when the class loads from App.getAppContext(), so the application context must exist
     * before any member of this class is first used.
     */
    final public static SharedPreferences prefs = App.getAppContext().getSharedPreferences("Prefs", Context.MODE_PRIVATE);

    public static void saveGcmToken(String token) {
        prefs.edit().putString("gcmToken", token).apply();
    }

    public static void markLocationDirty() {
        prefs.edit().putBoolean("dirtyLocation", true).apply();
    }

    public static void saveMasterAgencyId(String id) {
        prefs.edit().putString("master_agency_id", id).apply();
    }

    public static void savePreferredMessagesTab(int tab) {
        prefs.edit().putInt("preferredMessagesTab", tab).apply();
    }

    public static void saveRefreshCategories(long newStamp) {
        prefs.edit().putLong("refreshCategories", newStamp).apply();
    }

    public static void saveShouldRenew(boolean v) {
        prefs.edit().putBoolean("should_renew", v).apply();
    }

    public static void saveUserEmail(String userEmail) {
        prefs.edit().putString("userEmail", userEmail).apply();
    }

    public static void saveUserId(String userId) {
        prefs.edit().putString("userId", userId).apply();
    }

    /**
     * A null image is skipped rather than stored, so the earlier value stays unless clearUserData
     * removed it first; saveUserName below works the same way.
     */
    public static void saveUserImage(String image) {
        if (image != null)
            prefs.edit().putString("user_image", image).apply();
    }

    public static void saveUserName(String name) {
        if (name != null)
            prefs.edit().putString("user_name", name).apply();
    }

    public static void saveUserTrackingCode(String trackingCode) {
        prefs.edit().putString("userTrackingCode", trackingCode).apply();
    }

    /**
     * Puts the listing URL into the shared text template and lets the user pick the target app
     * from a system chooser.
     */
    public static void shareAd(Activity activity, Listing ad) {

        String msg = activity.getString(R.string.share_template, ad.getUrl());

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_facebook_message));
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * The sync result is ignored in both callbacks; a null context skips the sync entirely,
     * although the context is not otherwise used.
     */
    public static void updateNotificationSettings(Context ctx) {

        if (ctx != null)
            NotificationSettings.Holder.INSTANCE.getProvider().getRepository().sync(new Callback<Boolean>() {
                @Override
                public void success(Boolean success) {

                }

                @Override
                public void failure(Exception e) {

                }
            });
    }

    /**
     * Sets the in-memory current user and then copies its fields into preferences. Name and image
     * are kept when null, city and county are removed when null, and the other fields go through
     * putString, where Android treats a null value as removing the key.
     */
    public static void saveUserFromJson(JSONObject object) {
        UserProfile user = new UserProfile(object);
        App.setCurrentUser(user);
        saveUserName(user.getName());
        saveUserEmail(user.getEmail());
        saveUserId(user.getId());
        saveUserCityId(user.getCityId());
        saveUserCountyId(user.getCountyId());
        saveUserImage(user.getPhoto());
        saveAgencyId(user.getAgencyId());
        saveMasterAgencyId(user.getMasterAgencyId());
    }

    /**
     * Every outcome after the request is sent reaches callback.success, true only for a "success"
     * status with a user object; callback.failure is used only when no token is available.
     */
    public static void loginWithToken(final Activity c, String userToken,
                                      final Callback<Boolean> callback) {

        if (userToken != null && !userToken
                .isEmpty()) { // Make sure we send an authentication request only if we have an user token

            Callback success = new Callback<String>() { // Handles the auto-login response
                @Override
                public void success(String s) {
                    try {
                        JSONObject result = new JSONObject(s);
                        // A missing status defaults to "error", so a reply such as {"message":"x"}
                        // falls through to success(false).
                        String statusString = result.optString("status", "error");
                        result.optString("message", "");

                        if (statusString.equals("success")) {
                            // getJSONObject throws JSONException when "user" is absent or not an
                            // object; the catch below then leads to success(false).
                            JSONObject user = result.getJSONObject("user");
                            if (user != null) {
                                onLoginSuccess(c, user);
                                callback.success(true);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callback.success(false);
                }

                @Override
                public void failure(Exception e) {
                    e.printStackTrace();
                    callback.success(false);
                }
            };

            HashMap<String, String> params = new HashMap<>();
            params.put("user_token", userToken);
            App.apiClient.autoLoginRequest(params, success);
        } else {
            callback.failure(new AuthFailureError());
        }
    }

    public static String getUserCityId() {
        return prefs.getString("userCityId", null);
    }

    public static String getUserCountyId() {
        return prefs.getString("userCountyId", null);
    }

    public static String getGcmToken() {
        return prefs.getString("gcmToken", null);
    }

    public static int getPreferredMessagesTab() {
        return prefs.getInt("preferredMessagesTab", 0);
    }

    public static String getPlaceholderString() {
        return getAgencyId();
    }

    public static String getPlaceholderValue() {
        return getMasterAgencyId();
    }

    public static String getUserEmail() {
        return prefs.getString("userEmail", null);
    }

    public static String getUserId() {
        return prefs.getString("userId", null);
    }

    public static String getUserImage() {
        return prefs.getString("user_image", null);
    }

    public static String getUserTrackingCode() {
        return prefs.getString("userTrackingCode", null);
    }

    /**
     * Any difference counts, an older stamp included. With nothing stored the default is 0, so a
     * stamp of 1700 gives true; after saveRefreshCategories(1700), passing 1700 gives false.
     */
    public static boolean isCategoriesRefreshNeeded(long timeStamp) {
        long lastTimeStamp = prefs.getLong("refreshCategories", 0);
        return timeStamp != lastTimeStamp;
    }

    /**
     * Only the email decides this, so an empty string counts as logged out, just like a missing
     * key.
     */
    public static boolean isLoggedIn() {
        String email = UserUtils.getUserEmail();
        return email != null && email.length() > 0;
    }

    /**
     * which must be a menu item id from R.id, since the switch compares it against those ids; the
     * phone view is recorded before the switch for every click, including ids with no case.
     */
    public static void onPhoneMenuClick(Listing ad, Activity activity,
                                        DialogInterface dialog, int which) {
        ApiClient.trackPhoneView(ad);

        switch (which) {
            case R.id.action_call: {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                // placed without the user.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + ad.getDelivery().getPhone()));

                try {
                    AnalyticsTracker.getInstance().trackLabeledEvent("Detalii anunt", "Suna", "Suna efectiv");
                    // A failing startActivity, for example when no app handles the intent, is
                    // caught and shown as an error toast.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
                // This event is logged after the try, so it is recorded even when the dialer could
                // not be opened; the SMS case does the same with TAP_MESAJ.
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_SUNA);
            }
            break;

            case R.id.action_copy: {
                try {
                    AnalyticsTracker.getInstance().trackLabeledEvent("Detalii anunt", "Suna", "Clipboard");
                    ClipboardManager clipboard = (ClipboardManager) App.getAppContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("phoneNumber", ad.getDelivery().getPhone());
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                } catch (Exception ex) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }
            break;

            case R.id.action_save: {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, ad.getDelivery().getPhone());

                try {
                    AnalyticsTracker.getInstance().trackLabeledEvent("Detalii anunt", "Suna", "Salveaza contact");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }
            break;

            case R.id.action_sms: {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // Uri.encode escapes characters such as '+' so the number survives parsing as part
                // of the smsto URI.
                String uri = "smsto:" + Uri.encode(ad.getDelivery().getPhone());
                intent.setData(Uri.parse(uri));

                try {
                    AnalyticsTracker.getInstance().trackLabeledEvent("Detalii anunt", "Suna", "Trimite SMS");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_MESAJ);
            }
            break;
        }

    }

    /**
     * Completion handler for the Firebase token request started in registerFcmToken.
     */
    public static void onInstanceIdComplete(Task<String> r) {
        if (!r.isSuccessful()) {
            Log.w("UserUtils", "getInstanceId failed", r.getException());
            // Passing null removes the stored token, so getGcmToken returns null and the next
            // registerFcmToken call asks again.
            saveGcmToken(null);
            return;
        }

        // Get new Instance ID token
        String token = r.getResult();
        // The new token goes to MessageReceiverService.registerToken; nothing is saved to
        // preferences here.
        new MessageReceiverService().registerToken(token);
    }

    public static void loginWithFacebook(final Activity c) {

        callbackManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(c, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        (object, response) -> handleGraphResponse(c, object, response));

                Bundle parameters = new Bundle();
                // Email is requested on purpose: handleGraphResponse refuses to log in without one
                // and shows the email-permission message.
                parameters.putString("fields", "id,name,email");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }

            private void handleGraphResponse(final Activity c, JSONObject object, GraphResponse response) {


                HashMap<String, String> postParams = new HashMap<>();

                // optString returns an empty string for a missing email, so a user who withheld
                // the email permission takes the else branch.
                if (object != null && object.optString("email").length() > 0) {
                    postParams.put("email", object.optString("email"));
                    postParams.put("name", object.optString("name"));
                    postParams.put("fb_id", object.optString("id"));
                    // The photo field is a public profile-picture address built from the Facebook
                    // id, not something returned by the Graph request.
                    postParams.put("photo", "https://graph.facebook.com/" + object.optString("id") + "/picture?type=large");

                    Callback facebookCallback = new Callback<String>() {
                        @Override
                        public void success(String s) {
                            try {
                                JSONObject json = new JSONObject(s);

                                // Only a "success" status with a user object logs in and closes
                                // the activity with RESULT_OK; any other status leaves the
                                // activity open and shows no message.
                                if (json.optString("status").equals("success") && json
                                        .getJSONObject("user") != null) {
                                    onLoginSuccess(c, json.getJSONObject("user"));
                                    registerFcmToken(c);
                                    c.setResult(Activity.RESULT_OK);
                                    c.finish();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(c, R.string.errorAuthLogin, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void failure(Exception e) {
                            Toast.makeText(c, R.string.errorAuthLogin, Toast.LENGTH_LONG).show();
                        }
                    };
                    App.apiClient.socialLogin(postParams, facebookCallback);
                } else {
                    Toast.makeText(c, R.string.error_facebook_email_permission,
                            Toast.LENGTH_LONG).show();
                }
            }
        };

        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, callback);
        // Logging out first drops any stored Facebook access token, so each call starts a new
        // login that asks for public_profile and email.
        com.facebook.login.LoginManager.getInstance().logOut();
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(c, Arrays.asList("public_profile",
                "email"));
    }

    /**
     * Clearing first keeps keys of an earlier user, such as a name that saveUserName would not
     * overwrite with null, from surviving. The clear also drops gcmToken, so registerFcmToken then
     * sees no token and, once the saved email marks the user logged in, asks Firebase for one.
     */
    public static void onLoginSuccess(Activity ctx, JSONObject user) {
        clearUserData();
        saveUserFromJson(user);
        updateNotificationSettings(ctx);
        registerFcmToken(ctx);
    }

    /**
     * The device is removed on the server before the local keys go; "refreshCategories" is not in
     * the list, so the category stamp survives logout.
     */
    public static void clearUserData() {
        App.setCurrentUser(null);
        App.apiClient.removeDevice();

        prefs.edit().remove("userEmail").remove("userId").remove("userCityId").remove("userCountyId")
                .remove("should_renew").
                        remove("receive_message_notification").remove("send_message_notification")
                .remove("userTrackingCode")
                .remove("gcmToken").remove("dirtyLocation").remove("user_image").remove
                ("user_name")
                .remove("agency_id").remove("master_agency_id").remove("preferredMessagesTab")
                .apply();
    }

    public static void openMessageActivity(Activity activity, Listing ad) {
        Intent sendMessageIntent = new Intent(activity, SendMessageActivity.class);
        Bundle b = new Bundle();
        // Listing must be Serializable for putSerializable; the receiving activity reads it under
        // the key "ad".
        b.putSerializable(("ad"), ad);
        sendMessageIntent.putExtras(b);
        activity.startActivity(sendMessageIntent);
    }

    public static void showPhoneMenu(final Activity c, final Listing ad) {

        // The menu item id arrives as which and is passed straight to onPhoneMenuClick.
        DialogInterface.OnClickListener itemClickListener = (dialog, which) -> {
            onPhoneMenuClick(ad, c, dialog, which);
        };

        // With a null activity no sheet is shown and the listener above is never used.
        if (c != null) {
            MaterialDialog.BottomSheetBuilder b = new MaterialDialog.BottomSheetBuilder(c);
            b.setTitle(c.getResources().getString(R.string.phone));
            // PhoneActionMenus wraps the listener so that choosing an item in menu_phone reaches
            // onPhoneMenuClick.
            b.setMenu(R.menu.menu_phone, PhoneActionMenus.INSTANCE.createClickHandler
                    (R.menu.menu_phone,
                            itemClickListener));
            b.setCancelable(true);
            b.show();
        }
    }

    public static void registerFcmToken(Activity ctx) {
        // A token is requested only for a logged-in user with no stored token, so repeated calls
        // after a successful registration do nothing; the request runs asynchronously and finishes
        // in onInstanceIdComplete.
        if (ctx != null && isLoggedIn() && UserUtils.getGcmToken() == null) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                    task -> onInstanceIdComplete(task));
        }
    }

    public static void saveAgencyId(String id) {
        prefs.edit().putString("agency_id", id).apply();
    }

    /** The agency the user works for; null for a user outside agencies. */
    public static String getAgencyId() {
        return prefs.getString("agency_id", null);
    }

    /** The master agency of the user's agency; null when there is none. */
    public static String getMasterAgencyId() {
        return prefs.getString("master_agency_id", null);
    }

    /**
     * A null city removes the key instead of keeping an old value, so getUserCityId then returns
     * null; saveUserCountyId below works the same way.
     */
    public static void saveUserCityId(String cityId) {
        if (cityId != null) {
            prefs.edit().putString("userCityId", cityId).apply();
        } else {
            prefs.edit().remove("userCityId").apply();
        }
    }

    public static void saveUserCountyId(String countyId) {
        if (countyId != null) {
            prefs.edit().putString("userCountyId", countyId).apply();
        } else {
            prefs.edit().remove("userCountyId").apply();
        }
    }

}
