/*
 * Application subclass holding static state for the whole process: the API client, the instance
 * used for the app context, the cached current user and the selected category. onCreate sets
 * instance and apiClient before the other setup, so getAppContext and the user fetch depend on it
 * having run. The current user is fetched from the API by the stored email and cached.
 * loadCurrentUser answers from the cache when it holds a user with a non-empty email. Setting the
 * category also stores it as the "category_id" search filter.
 */
package ro.cylavel;

import android.content.Context;

import androidx.annotation.NonNull;

import api.ApiClient;

import app.callback.Callback;
import app.database.DatabaseCleaner;
import app.prefs.AppPrefs;
import app.query.SearchSession;

import base.AppBootstrap;
import base.BaseApplication;

import courier.model.UserProfile;

import debug.DebugMode;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import ro.cylavel.user.UserUtils;

import sdk.SdkInitializer;

import startup.ComponentInitializer;

public class App extends BaseApplication {

    public static ApiClient apiClient;

    public static App instance;
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static int cachedUserId = -1;

    public static UserProfile currentUser;
    public static void loadCurrentUser(@NonNull final Callback<UserProfile> callback) {
        // A cached user whose email is null or empty counts as missing and triggers a fetch.
        if (currentUser == null || currentUser.getEmail() == null || currentUser.getEmail().length() <= 0) {
            fetchCurrentUser(callback);
        } else {
            callback.success(currentUser);
        }
    }
    public static void fetchCurrentUser(@NonNull final Callback<UserProfile> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", UserUtils.getUserEmail());
        apiClient.getUser(params, new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject userObject = response.getJSONObject("user");
                    // A "user" object without a non-empty "email" is rejected and currentUser is
                    // left unchanged; a reply with no "user" key throws JSONException, which is
                    // also reported as a failure.
                    if (!userObject.optString("email").isEmpty()) {
                        currentUser = new UserProfile(userObject);
                        callback.success(currentUser);
                    } else {
                        callback.failure(new Exception("User can't be parsed"));
                    }
                } catch (JSONException e) {
                    callback.failure(e);
                }
            }

            @Override
            public void failure(Exception e) {
                callback.failure(e);
            }
        });
    }
    public static void setCurrentUser(UserProfile currentUser) {
        App.currentUser = currentUser;
    }

    public static String categoryId;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public final void initRemoteConfig(){
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote config may fetch at most once per 3600 seconds; setConfigSettingsAsync applies
        // this without waiting for it.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L).build();
        remoteConfig.setConfigSettingsAsync(settings);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DebugMode.setEnabled(true);

        // Must be set before the AppPrefs calls below, because getAppContext reads it.
        instance = this;

        // create api client from here
        apiClient = new ApiClient();

        SdkInitializer.initialize(this);
        initRemoteConfig();

        // Both update-prompt flags are reset to false on every process start.
        AppPrefs.getInstance(getAppContext()).setDisableAvailableNewUpdate(false);
        AppPrefs.getInstance(getAppContext()).setDisableRequiredUpdate(false);

        ComponentInitializer.initialize();

        //delete old Database
        DatabaseCleaner.INSTANCE.clearOldDatabase();

        AppBootstrap.install(this);
    }

    public static void setCategoryId(String categoryId) {

        // Either branch keeps the field and the search filter in step; a null id passes null to
        // putFilter for "category_id".
        if (categoryId != null) {
            App.categoryId = categoryId;
            SearchSession.getInstance().putFilter("category_id", categoryId);
        } else {
            App.categoryId = null;
            SearchSession.getInstance().putFilter("category_id", null);
        }

    }
}
