/*
 * Wraps one private SharedPreferences file named after the app package and shares it through a
 * lazily created singleton. Generic typed getters and setters sit beside fixed-key helpers for
 * rating prompts, saved new-ad inputs and update notices. Every write goes through apply(), which
 * updates memory at once and saves to disk in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public SharedPreferences prefs;
    public static AppPrefs instance;
    public Context context;

    public AppPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The instance is built on the first call only; the context passed on later calls is ignored.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }

        return instance;
    }

    /**
     * An absent key reads as an empty string.
     */
    public String getString(String prefsName) {
        return prefs.getString(prefsName, "");
    }

    public int getInt(String prefsName, int defValue) {
        return prefs.getInt(prefsName, defValue);
    }

    public boolean getBoolean(String prefsName, boolean defValue) {
        return prefs.getBoolean(prefsName, defValue);
    }

    /**
     * A null or empty key is skipped without any error.
     */
    public void putBoolean(String prefsName, boolean value) {
        if (prefsName != null && !prefsName.isEmpty()) {
            prefs.edit().putBoolean(prefsName, value).apply();
        }
    }

    /**
     * A null value is also skipped, so this cannot clear a key; remove2 does that.
     */
    public void putString(String prefsName, String value) {
        if (prefsName != null && !prefsName.isEmpty() && value != null) {
            prefs.edit().putString(prefsName, value).apply();
        }
    }

    public void putInt(String prefsName, int value) {
        prefs.edit().putInt(prefsName, value).apply();
    }

    public void remove2(String prefsName) {
        prefs.edit().remove(prefsName).apply();
    }

    public int getShouldRateApp() {
        return prefs.getInt("should_rate_app", 0);
    }

    public void setShouldRateApp(int shouldRateApp) {
        prefs.edit().putInt("should_rate_app", shouldRateApp).apply();
    }

    public void setSaveInputsNewAd(boolean status) {
        prefs.edit().putBoolean("is_save_inputs_new_ad", status).apply();
    }

    public boolean isSaveInputsNewAd() {
        return prefs.getBoolean("is_save_inputs_new_ad", false);
    }

    /**
     * Counter below 3 means ask: stored 2 gives true, 3 gives false, and a missing key reads 0, so
     * it asks.
     */
    public boolean shouldAskForRating() {
        return prefs.getInt("should_rate_app", 0) < 3;
    }

    public void setDisableRequiredUpdate(boolean status) {
        prefs.edit().putBoolean("prefs_disable_required_update", status).apply();
    }

    public void setDisableAvailableNewUpdate(boolean status) {
        prefs.edit().putBoolean("prefs_disable_available_new_update", status).apply();
    }


}
