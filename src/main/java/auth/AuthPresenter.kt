/*
 * Validates login and registration input, sends it to App.apiClient and maps each outcome to a
 * view call. The loading flag is set before validation and cleared when validation fails, at the
 * end of success handling and in failure, so a second request is ignored while one is pending.
 * Validation reports a status code per field: 0 when it passes, 1 when empty, 2 for a bad email
 * format and 3 when too short. The remaining methods only forward navigation to the view.
 */
package auth

import app.callback.Callback
import mvp.BasePresenter
import callbacks2.ViewCallbacks
import org.json.JSONException
import org.json.JSONObject
import ro.cylavel.App
import ro.cylavel.common.AppUtils
import java.util.HashMap

class AuthPresenter : BasePresenter<ViewCallbacks>() {

    /**
     * Shared by register and login, so a pending request of either kind blocks both.
     */
    private var loading: Boolean = false

    fun register(name: String, email: String, password: String) {
        if (loading) return
        loading = true

        if (!validateRegistration(name, email, password)) {
            loading = false
            return
        }

        val params = HashMap<String, String>()
        params["email"] = email
        params["name"] = name
        params["password"] = password

        val callback = object : Callback<String> {

            override fun success(responseBody: String) {
                try {
                    val jsonObject = JSONObject(responseBody)
                    val status = jsonObject.optString("status")
                    // On "success", the server message and the entered credentials go to
                    // showDialog. Otherwise an empty message gives setOffset(2), and a non-empty
                    // one is shown as text.
                    if (status == "success") {
                        val message = jsonObject.optString("message")
                        getView()?.showDialog(message, email, password)
                    } else {
                        val message = jsonObject.optString("message", "")
                        if (message.isEmpty()) {
                            getView()?.setOffset(2)
                        } else {
                            getView()?.showMessage(message)
                        }
                    }
                } catch (e: JSONException) {
                    // Unparseable JSON gives setOffset(0), the same code as a network failure.
                    getView()?.setOffset(0)
                }

                loading = false
            }

            override fun failure(e: Exception) {
                getView()?.setOffset(0)
                loading = false
            }
        }

        App.apiClient.createUser(params, callback)
    }

    fun login(email: String, password: String) {
        if (loading) return
        loading = true

        if (!validateLogin(email, password)) {
            loading = false
            return
        }

        val params = HashMap<String, String>()
        params["email"] = email
        params["password"] = password

        val callback = object : Callback<String> {
            override fun success(responseBody: String) {
                try {
                    val jsonObject = JSONObject(responseBody)
                    val status = jsonObject.optString("status")
                    if (status == "success") {
                        // getJSONObject throws JSONException when "user" is missing, which lands
                        // in the catch and gives setOffset(1).
                        val data = jsonObject.getJSONObject("user")
                        getView()?.showResponse(data)
                    } else {
                        val message = jsonObject.optString("message")
                        getView()?.showMessage(message)
                    }
                } catch (e: JSONException) {
                    getView()?.setOffset(1)
                }

                loading = false
            }

            override fun failure(e: Exception) {
                getView()?.setOffset(0)
                loading = false
            }
        }

        App.apiClient.loginUser(params, callback)
    }

    fun goBack() {
        getView()?.clearSelection()
    }

    fun resetPassword(email: String) {
        getView()?.showTitle(email)
    }

    fun openRegister() {
        getView()?.showEmpty()
    }

    fun openLogin() {
        getView()?.showProgress()
    }

    /**
     * All three fields are checked even after one fails, so each gets its own code in one pass.
     * For example, name "Al", an empty email and password "secret1" give showCount(1), setColor(3)
     * and setIndex(0), and the method returns false.
     */
    private fun validateRegistration(name: String, email: String, password: String): Boolean {
        var isValid = true
        when {
            email.isEmpty() -> {
                getView()?.showCount(1)
                isValid = false
            }
            AppUtils.isValidEmail(email) -> {
                getView()?.showCount(0)
            }
            else -> {
                getView()?.showCount(2)
                isValid = false
            }
        }

        when {
            name.isEmpty() -> {
                getView()?.setColor(1)
                isValid = false
            }
            name.length < 3 -> {
                getView()?.setColor(3)
                isValid = false
            }
            else -> {
                getView()?.setColor(0)
            }
        }

        when {
            password.isEmpty() -> {
                getView()?.setIndex(1)
                isValid = false
            }
            // A password shorter than six characters gives setIndex(3).
            password.length < 6 -> {
                getView()?.setIndex(3)
                isValid = false
            }
            else -> {
                getView()?.setIndex(0)
            }
        }

        return isValid
    }

    /**
     * Login checks the email like registration, but only requires a non-empty password, with no
     * length rule.
     */
    private fun validateLogin(email: String, password: String): Boolean {
        var isValid = true
        when {
            email.isEmpty() -> {
                getView()?.setLimit(1)
                isValid = false
            }
            AppUtils.isValidEmail(email) -> {
                getView()?.setLimit(0)
            }
            else -> {
                getView()?.setLimit(2)
                isValid = false
            }
        }

        when {
            password.isEmpty() -> {
                getView()?.setRetryCount(1)
                isValid = false
            }
            else -> {
                getView()?.setRetryCount(0)
            }
        }

        return isValid
    }

    companion object {
        val instance = AuthPresenter()
    }
}
