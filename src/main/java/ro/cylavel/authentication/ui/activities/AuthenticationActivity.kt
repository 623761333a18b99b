/*
 * Hosts the authentication fragment under a coloured toolbar whose title names the app, and passes
 * results back to its caller. onCreate sets the layout first, then setupToolbarAndFragment finds
 * the toolbar in it and either adds a new fragment or takes back the one the fragment manager
 * restored. onActivityResult gives every result to the shared callback manager, then ends this
 * screen with the caller's extras when request code 7 succeeds.
 */
package ro.cylavel.authentication.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import app.authentication.AuthFragment
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import ro.carzz.R
import ro.cylavel.user.UserUtils

class AuthenticationActivity : BaseActivity() {
    private var toolbar: Toolbar? = null
    private var authenticationFragment: AuthFragment? = null
    
    private fun setupToolbarAndFragment(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        toolbar?.setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.primary, null)
        )
        toolbar?.title = getString(R.string.your_account_authentication, getString(R.string.app_name))
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // by the tag used below rather than added a second time.
        if (null != savedInstanceState) {
            authenticationFragment = supportFragmentManager.findFragmentByTag("authentication_fragment") as AuthFragment?
        } else {
            authenticationFragment = AuthFragment().apply {
                // The launching intent's extras become the fragment's arguments unchanged.
                arguments = intent.extras
                supportFragmentManager.beginTransaction()
                    .add(R.id.authentication_wrapper, this, "authentication_fragment")
                    .commit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        UserUtils.callbackManager?.onActivityResult(requestCode, resultCode, data)
        // For request code 7 with RESULT_OK and non-null data, the extras are copied into a new
        // intent that becomes this activity's result; any other outcome for code 7 is dropped and
        // never reaches the base class.
        if (requestCode == 7) {
            if (resultCode == RESULT_OK && null != data) {
                with(Intent()) {
                    putExtras(data)
                    setResult(RESULT_OK, this)
                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        setupToolbarAndFragment(savedInstanceState)
    }

    override fun onNotificationReceived(remoteMessage: RemoteMessage, notificationType: String) {
        // Not implemented here
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }
}
