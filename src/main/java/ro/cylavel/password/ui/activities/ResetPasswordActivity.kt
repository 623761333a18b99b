/*
 * Hosts the password-reset screen: it sets up a toolbar in the primary color and places a
 * ResetPasswordFragment inside R.id.reset_password_wrapper. onCreate inflates the layout and then
 * calls setupToolbarAndFragment. That method either builds the fragment from the launching
 * intent's extras or, after recreation, takes back the instance the FragmentManager stored under
 * "reset_password_fragment". onSaveInstanceState writes the reference under the same key, so both
 * places must use the same string.
 */
package ro.cylavel.password.ui.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import password.ResetPasswordFragment
import ro.carzz.R

class ResetPasswordActivity : BaseActivity() {

    private var toolbar: Toolbar? = null
    var resetPasswordFragment: ResetPasswordFragment? = null

    fun setupToolbarAndFragment(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        if (toolbar != null) {
            toolbar!!.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.primary, null))
            toolbar!!.title = getString(R.string.resetPassword)
            setSupportActionBar(toolbar)
        }

        // Runs after setSupportActionBar so that the toolbar just installed gets the title and the
        // up arrow.
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // A non-null bundle means the activity is being recreated and the FragmentManager has
        // already restored the fragment. It is looked up here rather than added again, which would
        // put a second copy in the wrapper.
        if (savedInstanceState != null) {
            resetPasswordFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                "reset_password_fragment"
            ) as ResetPasswordFragment?
        } else {
            resetPasswordFragment = ResetPasswordFragment()
            // The intent extras are passed on unchanged as the fragment's arguments.
            resetPasswordFragment!!.arguments = intent.extras
            supportFragmentManager
                .beginTransaction()
                .add(R.id.reset_password_wrapper, resetPasswordFragment!!, "reset_password_fragment")
                .commit()
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        setupToolbarAndFragment(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Returning true marks the up arrow as handled, so the superclass does not process it
            // as well.
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onNotificationReceived(remoteMessage: RemoteMessage, notificationType: String) {

    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the fragment reference under the key read back in setupToolbarAndFragment. The
        // bundle is then handed to the fragment so its own state goes into the same bundle.
        supportFragmentManager.putFragment(outState, "reset_password_fragment", resetPasswordFragment!!)
        resetPasswordFragment?.onSaveInstanceState(outState)
    }
}
