/*
 * Presenter, with a shared instance, that validates an email and posts it to the subscribe API. It
 * reports each outcome to the attached SearchListener view through that interface's callbacks,
 * using numeric codes or server messages. The inProgress flag allows only one request at a time. A
 * second subscribe call is dropped until a callback or a failed validation clears the flag.
 */
package app.subscribe

import app.callback.Callback
import java.util.HashMap
import app.search.callback.SearchListener
import org.json.JSONException
import org.json.JSONObject
import mvp.BasePresenter
import ro.cylavel.App
import ro.cylavel.common.AppUtils

class SubscribePresenter: BasePresenter<SearchListener>() {
    private var inProgress = false

    companion object Instance {
        val instance = SubscribePresenter()
    }

    fun subscribe(email: String) {
        if (inProgress) {
            return
        }

        inProgress = true

        if (isValidEmail(email)) {
            val data = HashMap<String, String>()
            data["email"] = email

            val callback = object : Callback<String> {
                override fun success(result: String) {
                    try {
                        val json = JSONObject(result)
                        val status = json.optString("status")
                        // A status of success sends the message to onQueryChanged. Any other
                        // status, including a missing one, sends it to onSearchSubmitted.
                        if (status == "success") {
                            getView()?.onQueryChanged(json.optString("message"))
                        } else {
                            getView()?.onSearchSubmitted(json.optString("message"))
                        }
                    } catch (e: JSONException) {
                        // An unparseable response body reports code 3, while failure() reports
                        // code 0.
                        getView()?.onCountChanged(3)
                    }
                    inProgress = false
                }

                override fun failure(error: Exception) {
                    getView()?.onCountChanged(0)
                    inProgress = false
                }
            }

            // Call api
            App.apiClient.subscribe(data, callback)
        } else {
            // No request is sent after a failed validation, so the flag must be released here or
            // every later call would be ignored.
            inProgress = false
        }
    }

    // Reports the validation result to the view: 1 empty, 0 valid, 2 invalid
    fun isValidEmail(email: String): Boolean {
        if (email.isEmpty()) {
            getView()?.onSortChanged(1)
        } else if (AppUtils.isValidEmail(email)) {
            getView()?.onSortChanged(0)
            return true
        } else {
            getView()?.onSortChanged(2)
        }

        return false
    }
}
