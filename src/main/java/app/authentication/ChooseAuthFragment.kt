/*
 * Shows an authentication screen with two panels, a menu for unauthenticated users and a
 * login-choice panel, and switches between them on taps while sending login choices to the shared
 * AccountPresenter. The fragment registers with the presenter in onAttach and unregisters in
 * onDetach. While registered, the presenter's callbacks (onReset, onStart2, onStop2) finish the
 * host activity, start the Facebook login or open AuthenticationActivity. Two boolean arguments
 * steer it: "require_login" sets the hint's visibility, and "isFromAdd" is passed to the presenter
 * on each login tap. A coroutine scope that lives from onStart to onStop times the hidden logo tap
 * counter.
 */
package app.authentication

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import events.ChangeHomeScreenEvent
import events.EventBus
import auth.AccountPresenter
import callbacks2.LifecycleCallbacks
import app.analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ro.carzz.R
import ro.cylavel.aboutus.activities.AboutUsActivity
import ro.cylavel.authentication.ui.activities.AuthenticationActivity
import ro.cylavel.elsavik.ui.activities.ElsaVikActivity
import ro.cylavel.debug.ui.activities.DebugSettingsActivity
import ro.cylavel.main.ui.activity.MainActivity
import ro.cylavel.user.UserUtils
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity

class ChooseAuthFragment: Fragment(), View.OnClickListener, LifecycleCallbacks {

    /**
     * Menu panel; the close button shows it, and the add-ad and auth menu entries hide it.
     */
    private var unauthedContainer: View? = null
    /**
     * Login-choice panel; the show helpers always set it opposite to unauthedContainer, so one
     * panel is visible at a time.
     */
    private var chooseContainer: View? = null
    /**
     * Stays null when the layout lacks the view, and every use then does nothing through safe
     * calls.
     */
    private var hintView: TextView? = null
    private lateinit var logo: ImageView
    /**
     * Taps in the current burst; it goes back to zero when it reaches six or when 300 ms pass
     * without another tap.
     */
    private var logoClickCount: Int = 0
    /**
     * Pending reset of logoClickCount; each tap cancels it and schedules a new one.
     */
    private var logoClickJob: Job? = null
    /**
     * Built in onStart and cancelled in onStop, so reset jobs never outlive the started state.
     */
    private lateinit var activityScope:CoroutineScope

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with detach in onDetach; while attached, the presenter calls back into this
        // fragment through LifecycleCallbacks.
        AccountPresenter.instance.attach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a parent no view is built, so logo stays uninitialized and the panel fields stay
        // null.
        if (container == null)
            return null

        val view = inflater.inflate(R.layout.fragment_add_auth, container, false)
        bindLogo(view)

        unauthedContainer = view.findViewById(R.id.container_unauthed)
        chooseContainer = view.findViewById(R.id.container_choose)

        view.findViewById<View>(R.id.email_login)
                ?.setOnClickListener(this)

        view.findViewById<View>(R.id.facebook_login)
                ?.setOnClickListener(this)

        view.findViewById<ImageView>(R.id.close)?.apply {
            this.setOnClickListener(this@ChooseAuthFragment)
            // SRC_IN keeps the icon's alpha shape and replaces its colour with white.
            setColorFilter(ResourcesCompat.getColor(this@ChooseAuthFragment.resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
        }

        hintView = view.findViewById<TextView>(R.id.continue_without_authentication)?.apply {
            this.setOnClickListener(this@ChooseAuthFragment)
        }

        // Must run after unauthedContainer is assigned, because the menu views are looked up
        // inside that panel.
        bindMenuListeners()
        // A missing bundle or a missing key counts as false.
        setHintVisible(arguments?.getBoolean("require_login", false) ?: false)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        hintView?.setOnClickListener(null)
    }

    private fun bindLogo(view: View) {
        logo = view.findViewById(R.id.logo)
        logo.setOnClickListener { onLogoClicked(it) }
    }

    private fun onLogoClicked(view: View) {
        handleLogoClick()
    }

    // Six quick taps on the logo open the debug settings; the count resets after a short pause.
    private fun handleLogoClick() {
        // Cancelling first keeps only the newest reset pending, so taps less than 300 ms apart
        // keep adding up. For example, taps at 0, 200, 400, 600, 800 and 1000 ms reach six, while
        // any 400 ms gap drops the count back to 0.
        logoClickJob?.cancel()
        logoClickCount++
        if (logoClickCount >= 6) {
            DebugSettingsActivity.Companion.startActivity(requireContext())
            // Because the count resets here, a seventh quick tap starts a new count instead of
            // reopening the settings.
            logoClickCount = 0
        }

        // Runs on the main dispatcher, the same thread as the click handler, so both touch
        // logoClickCount in turn.
        logoClickJob = activityScope.launch {
            delay(300)
            logoClickCount = 0
        }
    }

    override fun onDetach() {
        super.onDetach()
        AccountPresenter.instance.detach()
    }

    override fun onReset() {
        // Presenter callback that closes the host activity; nothing happens when the fragment is
        // detached.
        activity?.finish()
    }

    override fun onStart2() {
        // Presenter callback that starts the Facebook login from the host activity; nothing
        // happens when the fragment is detached.
        activity?.let { UserUtils.loginWithFacebook(it) }
    }

    override fun onStop2() {
        activity?.let {
            val authIntent = Intent(it, AuthenticationActivity::class.java).apply {
                // Copies this fragment's arguments, such as "require_login" and "isFromAdd", into
                // the AuthenticationActivity intent.
                arguments?.let { args -> putExtras(args) }
            }
            // Started on the activity rather than the fragment, so the result for request code 7
            // goes to the activity's onActivityResult.
            it.startActivityForResult(authIntent, 7)
        }
    }

    override fun onClick(v: View) {

        // Read on every click, so each login tap passes the current "isFromAdd" value; a missing
        // value is false.
        val isReplace = arguments?.getBoolean("isFromAdd", false) ?: false
        when (v.id) {
            // Both login buttons hand isReplace to the presenter; close and continue only swap
            // panels or ask the presenter to refresh.
            R.id.email_login -> AccountPresenter.instance.onConfirm(isReplace)
            R.id.facebook_login -> AccountPresenter.instance.onCancel(isReplace)
            R.id.close -> showUnauthedContainer()
            R.id.continue_without_authentication -> AccountPresenter.instance.refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen to analytics each time the fragment returns to the foreground.
        AnalyticsTracker.getInstance().trackScreen(activity, "Autentificare")
    }

    override fun onStart() {
        super.onStart()
        this.activityScope = CoroutineScope(Dispatchers.Main)
    }

    override fun onStop() {
        super.onStop()
        this.activityScope.cancel()
    }

    private fun showChooseContainer() {
        chooseContainer?.visibility = View.VISIBLE
        unauthedContainer?.visibility = View.GONE
    }

    private fun showUnauthedContainer() {
        chooseContainer?.visibility = View.GONE
        unauthedContainer?.visibility = View.VISIBLE
    }

    private fun setHintVisible(visible: Boolean) {
        if (visible)
            hintView?.visibility = View.INVISIBLE
        else
            hintView?.visibility = View.VISIBLE
    }

    private fun bindMenuListeners() {
        unauthedContainer?.findViewById<View?>(R.id.menu_ads_list)?.setOnClickListener { onAdsListClick(it) }
        unauthedContainer?.findViewById<View?>(R.id.menu_partners_apps)?.setOnClickListener{ onPartnersAppsClick(it) }
        unauthedContainer?.findViewById<View?>(R.id.menu_add_ad)?.setOnClickListener { onAddAdClick(it) }
        unauthedContainer?.findViewById<View?>(R.id.menu_help)?.setOnClickListener { onHelpClick(it) }
        unauthedContainer?.findViewById<View?>(R.id.menu_about)?.setOnClickListener { onAboutClick(it) }
        unauthedContainer?.findViewById<View?>(R.id.authBtn)?.setOnClickListener { onAuthClick(it) }
        unauthedContainer?.findViewById<View?>(R.id.menu_policy)?.setOnClickListener { onPolicyClick(it) }
    }

    private fun onAdsListClick(view: View) {
        navigateToMain()
    }

    private fun onPartnersAppsClick(view: View) {
        val intent = Intent(context, ElsaVikActivity::class.java)
        startActivity(intent)
    }

    private fun onAddAdClick(view: View) {
        showChooseContainer()
    }

    private fun openHelp() {
        val intent = Intent(context, ComplexWebViewActivity::class.java)
        val extras = Bundle().apply {
            putString("url", getString(R.string.help_url))
            putString("title", getString(R.string.help))
        }

        intent.putExtras(extras)
        startActivity(intent)
    }

    private fun onHelpClick(view: View) {
        openHelp()
    }

    private fun onAboutClick(view: View) {
        val intent = Intent(context, AboutUsActivity::class.java)
        startActivity(intent)
    }

    private fun onAuthClick(view: View) {
        showChooseContainer()
    }

    private fun openPolicy() {
        val intent = Intent(context, ComplexWebViewActivity::class.java)
        val extras = Bundle().apply {
            putString("url", getString(R.string.policy_url))
            putString("title", getString(R.string.policy))
        }

        intent.putExtras(extras)
        startActivity(intent)
    }

    private fun onPolicyClick(view: View) {
        openPolicy()
    }

    companion object {
    }

    private fun navigateToMain() {
        val context = requireContext()
        val intent = Intent(context, MainActivity::class.java)
        // REORDER_TO_FRONT brings an existing MainActivity to the front instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // Finishing the host removes this screen from the back stack, so Back from MainActivity
        // does not return here.
        this.activity?.finish()
        startActivity(intent)
        // Subscribers of EventBus receive this after the MainActivity start has been requested.
        EventBus.post(ChangeHomeScreenEvent("change_home_screen", 1))
    }
}
