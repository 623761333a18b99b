package notifications

import app.callback.Callback
import app.prefs.AppPrefs
import org.json.JSONException
import org.json.JSONObject
import ro.cylavel.App

/**
 * The user's notification settings, as the server keeps them.
 */
class NotificationSettings {

    object Holder {
        val provider = Provider()
    }

    class Provider {
        val repository = Repository()
    }

    class Repository {

        /**
         * Pulls the settings from the server and keeps their list ("data") in the app's
         * preferences under "notifications_settings"; the callback hears whether that worked.
         */
        fun sync(callback: Callback<Boolean>) {
            App.apiClient.getNotificationsSettings(HashMap(), object : Callback<String> {
                override fun success(result: String?) {
                    try {
                        val data = JSONObject(result ?: "").getJSONArray("data")
                        AppPrefs.getInstance(App.getAppContext()).putString("notifications_settings", data.toString())
                        callback.success(true)
                    } catch (e: JSONException) {
                        callback.success(false)
                    }
                }

                override fun failure(ex: Exception?) {
                    callback.failure(ex)
                }
            })
        }
    }
}
