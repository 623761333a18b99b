/*
 * Runs a two-tab authentication screen, login and create account, and passes what the user types
 * to the shared AuthPresenter singleton. The presenter calls back through the ViewCallbacks
 * methods to switch tabs, show per-field errors and toasts, open password reset, or finish the
 * screen. onAttach registers this fragment with the presenter and onDetach unregisters it.
 * onCreateView binds all views before asking the presenter to open the login tab. Most field-error
 * callbacks take an int code: 0 clears and hides the label, and other handled codes fill it with a
 * formatted message.
 */
package app.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import app.analytics.AnalyticsTracker
import app.ui.KeyboardHidingFragment
import auth.AuthPresenter
import callbacks2.ViewCallbacks
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import ro.carzz.R
import ro.cylavel.App
import ro.cylavel.password.ui.activities.ResetPasswordActivity
import ro.cylavel.user.UserUtils

class AuthFragment : KeyboardHidingFragment(), ViewCallbacks {
    /**
     * View references stay null until bindViews assigns them after inflation, so every use goes
     * through a safe call and does nothing while unbound.
     */
    private var loginEmail: EditText? = null
    private var loginPassword: EditText? = null
    private var fastAuthSwitchText: TextView? = null
    private var fastAuthSwitchButton: Button? = null
    private var emailLoginTabButton: Button? = null
    private var createAccountTabButton: Button? = null
    private var facebookLoginButton: Button? = null
    private var createAccountName: EditText? = null
    private var createAccountPassword: EditText? = null
    private var createAccountEmail: EditText? = null

    private var loginContainer: ScrollView? = null
    private var createAccountContainer: ScrollView? = null

    private var loginEmailWrapper: LinearLayout? = null
    private var loginPasswordWrapper: LinearLayout? = null

    private var createAccountEmailWrapper: LinearLayout? = null
    private var createAccountPasswordWrapper: LinearLayout? = null
    private var createAccountNameWrapper: LinearLayout? = null

    /**
     * Error labels shown under the login fields, filled by setLimit (email) and setRetryCount
     * (password).
     */
    private var loginEmailError: TextView? = null
    private var loginPasswordError: TextView? = null

    /**
     * Error labels under the create-account fields, driven by showCount (email), setColor (name)
     * and setIndex (password).
     */
    private var emailCreateAccountError: TextView? = null
    private var nameCreateAccountError: TextView? = null
    private var passwordCreateAccountError: TextView? = null

    // Shows the password eye only while the field has text.
    private class EyeVisibilityWatcher(
        private val view: ImageView?
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            this.view?.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onPushReceived(remoteMessage: RemoteMessage, notificationType: String) {}

    /**
     * Posts to the UI thread, so callers on any thread can use it, and returns early when the
     * fragment has no activity. It uses the application context for the toast. Codes 0, 1 and 2
     * pick the generic, login or create-account error string; any other code shows nothing.
     */
    override fun setOffset(errorType: Int) {
        val appActivity = activity ?: return
        appActivity.runOnUiThread {
            when (errorType) {
                0 -> Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show()
                1 -> Toast.makeText(App.getAppContext(), R.string.errorAuthLogin, Toast.LENGTH_LONG).show()
                2 -> Toast.makeText(App.getAppContext(), R.string.errorAuthCreateAccount, Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    /**
     * The label is made visible first, and only code 0 hides it again. Code 3 formats
     * min_chars_field_validation with the localized password name and the literal "6". Codes other
     * than 0, 1 and 3 leave the label visible with whatever text it already had.
     */
    override fun setIndex(errorType: Int) {
        passwordCreateAccountError?.visibility = View.VISIBLE
        when (errorType) {
            0 -> {
                passwordCreateAccountError?.visibility = View.GONE
                passwordCreateAccountError?.text = ""
            }
            1 -> passwordCreateAccountError?.text = getString(R.string.empty_validation, getString(R.string.password))
            3 -> passwordCreateAccountError?.text = getString(
                R.string.min_chars_field_validation,
                getString(R.string.password),
                "6"
            )
        }
    }

    /**
     * Controls the login email error label. Code 1 means empty and code 2 means invalid, and the
     * invalid message is formatted with the theEmail string.
     */
    override fun setLimit(errorType: Int) {
        loginEmailError?.visibility = View.VISIBLE
        when (errorType) {
            0 -> {
                loginEmailError?.text = ""
                loginEmailError?.visibility = View.GONE
            }
            1 -> loginEmailError?.text = getString(R.string.email_validation_empty)
            2 -> loginEmailError?.text =
                getString(R.string.invalid_field_a, getString(R.string.theEmail))
        }
    }

    /**
     * Controls the login password error label with the same codes and messages as setIndex uses
     * for the create-account password.
     */
    override fun setRetryCount(errorType: Int) {
        loginPasswordError?.visibility = View.VISIBLE
        when (errorType) {
            0 -> {
                loginPasswordError?.text = ""
                loginPasswordError?.visibility = View.GONE
            }
            1 -> loginPasswordError?.text = getString(R.string.empty_validation, getString(R.string.password))
            3 -> loginPasswordError?.text = getString(
                R.string.min_chars_field_validation,
                getString(R.string.password),
                "6"
            )
        }
    }

    /**
     * Switches to the login tab. It shows the login container, gives the login tab the gradient
     * background and white text, greys out the create-account tab, and points the switch button at
     * openRegister.
     */
    override fun showProgress() {
        val appActivity = activity ?: return
        appActivity.runOnUiThread {
            createAccountContainer?.visibility = View.GONE
            loginContainer?.visibility = View.VISIBLE

            createAccountTabButton?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.gray_action_button_round_background,
                null
            )
            createAccountTabButton?.setTextColor(ResourcesCompat.getColor(resources, R.color.grayText, null))
            emailLoginTabButton?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.primary_gradient_action_button_round_background,
                null
            )
            emailLoginTabButton?.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))

            fastAuthSwitchText?.text =
                getString(R.string.fast_auth_create_account_text, getString(R.string.app_name))
            fastAuthSwitchButton?.text = getString(R.string.createAccount)
            fastAuthSwitchButton?.setOnClickListener { AuthPresenter.instance.openRegister() }
        }
    }

    /**
     * Mirror of showProgress: it shows the create-account form, highlights its tab, and rewires
     * the switch button to openLogin.
     */
    override fun showEmpty() {
        val appActivity = activity ?: return
        appActivity.runOnUiThread {
            createAccountContainer?.visibility = View.VISIBLE
            loginContainer?.visibility = View.GONE

            createAccountTabButton?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.primary_gradient_action_button_round_background,
                null
            )
            createAccountTabButton?.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            emailLoginTabButton?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.gray_action_button_round_background,
                null
            )
            emailLoginTabButton?.setTextColor(ResourcesCompat.getColor(resources, R.color.grayText, null))

            fastAuthSwitchText?.text =
                getString(R.string.fast_auth_email_text, getString(R.string.app_name))
            fastAuthSwitchButton?.text = getString(R.string.authenticate)
            fastAuthSwitchButton?.setOnClickListener { AuthPresenter.instance.openLogin() }
        }
    }

    /**
     * Stores the user through UserUtils and finishes the activity with RESULT_OK. The fragment's
     * arguments are copied into the result intent, so the caller gets back the extras it passed
     * in. Unlike most callbacks here, this one does not switch to the UI thread.
     */
    override fun showResponse(userJson: JSONObject) {
        UserUtils.onLoginSuccess(activity, userJson)
        val returnIntent = Intent()
        arguments?.let { returnIntent.putExtras(it) }
        activity?.setResult(Activity.RESULT_OK, returnIntent)
        activity?.finish()
    }

    override fun showMessage(error: String) {
        val appActivity = activity ?: return
        appActivity.runOnUiThread {
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens ResetPasswordActivity and passes the given address under the "email" extra key.
     */
    override fun showTitle(email: String) {
        val bundle = Bundle()
        bundle.putString("email", email)
        val intent = Intent(activity, ResetPasswordActivity::class.java)
        intent.putExtras(bundle)
        activity?.startActivity(intent)
    }

    /**
     * Clears all three create-account fields and pre-fills the login form with the given email and
     * password. It then asks the presenter for the login tab, so the user lands on filled-in
     * credentials.
     */
    override fun showDialog(message: String, email: String, password: String) {
        val appActivity = activity ?: return
        appActivity.runOnUiThread {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            createAccountEmail?.setText("")
            createAccountPassword?.setText("")
            createAccountName?.setText("")
            loginEmail?.setText(email)
            loginPassword?.setText(password)
            AuthPresenter.instance.openLogin()
        }
    }

    /**
     * Name-field variant of the error codes. Code 1 uses the name string and code 3 uses
     * nameField, each with the same "6" argument.
     */
    override fun setColor(errorType: Int) {
        nameCreateAccountError?.visibility = View.VISIBLE
        when (errorType) {
            0 -> {
                nameCreateAccountError?.visibility = View.GONE
                nameCreateAccountError?.text = ""
            }
            1 -> nameCreateAccountError?.text = getString(R.string.empty_validation, getString(R.string.name))
            3 -> nameCreateAccountError?.text = getString(
                R.string.min_chars_field_validation,
                getString(R.string.nameField),
                "6"
            )
        }
    }

    /**
     * Create-account email label. It uses the email string for the empty case and theEmail for the
     * invalid case.
     */
    override fun showCount(errorType: Int) {
        emailCreateAccountError?.visibility = View.VISIBLE
        when (errorType) {
            0 -> {
                emailCreateAccountError?.visibility = View.GONE
                emailCreateAccountError?.text = ""
            }
            1 -> emailCreateAccountError?.text = getString(R.string.empty_validation, getString(R.string.email))
            2 -> emailCreateAccountError?.text =
                getString(R.string.invalid_field_a, getString(R.string.theEmail))
        }
    }

    /**
     * Starts Facebook login through UserUtils with the host activity and does nothing if the
     * fragment is detached.
     */
    override fun clearSelection() {
        val appActivity = activity ?: return
        UserUtils.loginWithFacebook(appActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a parent container no view is inflated and null is returned.
        val inflateContainer = container ?: return null

        val rootView = inflater.inflate(R.layout.fragment_auth, inflateContainer, false)

        attachHideKeyboardOnTouch(rootView)
        // Views are bound before openLogin. If the presenter calls back into showProgress, the
        // containers and tab buttons it styles already exist; otherwise the safe calls would
        // silently skip them.
        bindViews(rootView, savedInstanceState)
        AuthPresenter.instance.openLogin()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The presenter is a shared singleton, so attaching here and detaching in onDetach bounds the
     * time during which it holds this fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AuthPresenter.instance.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        AuthPresenter.instance.detachView()
    }

    /**
     * An already logged-in user closes the screen on resume, but the screen view is still tracked
     * before the activity finishes.
     */
    override fun onResume() {
        super.onResume()
        if (UserUtils.isLoggedIn()) {
            activity?.finish()
        }
        AnalyticsTracker.getInstance().trackScreen(activity, "Login email")
    }

    /**
     * Both containers hold a view with the id passwordEye, so each eye icon is looked up inside
     * its own container to get the one beside the matching password field.
     */
    private fun bindViews(view: View, savedInstanceState: Bundle?) {
        emailLoginTabButton = view.findViewById(R.id.email_login_tab_button)
        emailLoginTabButton?.setOnClickListener {
            AuthPresenter.instance.openLogin()
        }

        createAccountTabButton = view.findViewById(R.id.create_account_tab_button)
        createAccountTabButton?.setOnClickListener {
            AuthPresenter.instance.openRegister()
        }

        view.findViewById<LinearLayout>(R.id.tabs)

        // The unchecked casts throw if either container id is missing or is not a ScrollView.
        createAccountContainer = view.findViewById<View>(R.id.create_account_container) as ScrollView
        loginContainer = view.findViewById<View>(R.id.login_container) as ScrollView

        createAccountContainer?.apply {
            val createAccountEyeImageView = findViewById<ImageView>(R.id.passwordEye)

            // Tapping a field's wrapper layout moves focus to its EditText, so the whole row acts
            // as a touch target.
            createAccountNameWrapper = findViewById(R.id.create_account_name_wrapper)
            createAccountNameWrapper?.setOnClickListener {
                createAccountName?.requestFocus()
            }
            createAccountName = findViewById(R.id.name1)
            nameCreateAccountError = findViewById(R.id.name_create_account_error)

            createAccountEmailWrapper = findViewById(R.id.create_account_email_wrapper)
            createAccountEmailWrapper?.setOnClickListener {
                createAccountEmail?.requestFocus()
            }
            createAccountEmail = findViewById(R.id.email1)
            emailCreateAccountError = findViewById(R.id.email_create_account_error)

            createAccountPasswordWrapper = findViewById(R.id.create_account_password_wrapper)
            createAccountPasswordWrapper?.setOnClickListener {
                createAccountPassword?.requestFocus()
            }
            createAccountPassword = findViewById(R.id.password1)
            passwordCreateAccountError = findViewById(R.id.password_create_account_error)

            createAccountPassword?.apply {
                // The typeface is set to the default so masked text keeps the normal font, and the
                // watcher hides the eye while the field is empty.
                setTypeface(Typeface.DEFAULT)
                transformationMethod = PasswordTransformationMethod()
                addTextChangedListener(EyeVisibilityWatcher(createAccountEyeImageView))
            }

            // Toggles password visibility while keeping the cursor position.
            createAccountEyeImageView?.setOnClickListener {
                // The cursor is saved first because changing the transformation method moves it. A
                // tag other than "hidden", including none, takes the else branch, so the first tap
                // on an untagged eye masks the field and stores "hidden".
                val pos = createAccountPassword?.selectionStart ?: 0
                if (it.tag == "hidden") {
                    createAccountPassword?.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    it.tag = "visible"
                } else {
                    createAccountPassword?.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    it.tag = "hidden"
                }
                createAccountPassword?.setSelection(pos)
            }
        }

        loginContainer?.apply {
            val eyeImageView = findViewById<ImageView>(R.id.passwordEye)

            loginEmailWrapper = findViewById(R.id.login_email_wrapper)
            loginEmailWrapper?.setOnClickListener {
                loginEmail?.requestFocus()
            }
            loginEmail = findViewById(R.id.email2)
            loginEmailError = findViewById(R.id.email_auth_error)

            loginPasswordWrapper = findViewById(R.id.login_password_wrapper)
            loginPasswordWrapper?.setOnClickListener {
                loginPassword?.requestFocus()
            }
            loginPassword = findViewById(R.id.password2)
            loginPasswordError = findViewById(R.id.password_auth_error)
            loginPassword?.apply {
                setTypeface(Typeface.DEFAULT)
                transformationMethod = PasswordTransformationMethod()
            }

            // These lookups name their container explicitly, so the create-account button is found
            // in its own form even though this code sits inside the login block.
            createAccountContainer?.findViewById<View>(R.id.createAccountBtn)?.setOnClickListener {
                submitCreateAccount()
            }

            loginContainer?.findViewById<View>(R.id.auth)?.setOnClickListener {
                submitLogin()
            }

            loginContainer?.findViewById<View>(R.id.reset_password_container)?.setOnClickListener {
                // The current login email, possibly empty, is passed on as the address for a
                // password reset.
                val email = loginEmail?.text?.toString() ?: ""
                AuthPresenter.instance.resetPassword(email)
            }

            // Toggles password visibility while keeping the cursor position.
            eyeImageView?.setOnClickListener {
                val pos = loginPassword?.selectionStart ?: 0
                if (it.tag == "hidden") {
                    loginPassword?.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    it.tag = "visible"
                } else {
                    loginPassword?.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    it.tag = "hidden"
                }
                loginPassword?.setSelection(pos)
            }
        }

        // The facebook_login button calls the presenter's goBack; the Facebook sign-in itself runs
        // in clearSelection.
        facebookLoginButton = view.findViewById(R.id.facebook_login)
        facebookLoginButton?.setOnClickListener {
            AuthPresenter.instance.goBack()
        }

        // The switch text and button are only bound here; their wording and click target are set
        // each time showProgress or showEmpty runs.
        fastAuthSwitchText = view.findViewById(R.id.fast_auth_switch_text)
        fastAuthSwitchButton = view.findViewById(R.id.fast_auth_switch)
    }

    /**
     * Reads the three create-account fields, using an empty string for any field that is unbound,
     * and sends them to the presenter unvalidated. Errors come back through the int-code
     * callbacks.
     */
    private fun submitCreateAccount() {
        val name = createAccountName?.text?.toString() ?: ""
        val email = createAccountEmail?.text?.toString() ?: ""
        val password = createAccountPassword?.text?.toString() ?: ""
        AuthPresenter.instance.register(name, email, password)
    }

    /**
     * Login counterpart of submitCreateAccount: the email and password go to the presenter as
     * entered, with unbound fields read as empty strings.
     */
    private fun submitLogin() {
        val email = loginEmail?.text?.toString() ?: ""
        val password = loginPassword?.text?.toString() ?: ""
        AuthPresenter.instance.login(email, password)
    }
}
