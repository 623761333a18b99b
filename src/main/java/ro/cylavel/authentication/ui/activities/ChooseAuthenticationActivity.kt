/*
 * Shows the full-screen authentication chooser fragment and passes a successful result back to its
 * caller. onCreate asks for no title and full screen before setting the layout, then adds the
 * fragment only on first creation. Results go to the shared callback manager first, and request
 * code 7 with RESULT_OK finishes this screen.
 */
package ro.cylavel.authentication.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import app.authentication.ChooseAuthFragment
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import ro.carzz.R
import ro.cylavel.user.UserUtils

class ChooseAuthenticationActivity : BaseActivity() {
    private fun showChooseAuthenticationFragment() {
        ChooseAuthFragment().apply {
            arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.choose_authentication_wrapper, this, "choose_authentication_fragment")
                .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        UserUtils.callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 7) {
            // Only RESULT_OK is required here; with null data the caller still gets RESULT_OK,
            // with an intent that holds no extras.
            if (resultCode == RESULT_OK) {
                with(Intent()) {
                    data?.let { putExtras(it) }
                    setResult(RESULT_OK, this)
                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_choose_authentication)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showChooseAuthenticationFragment()
        }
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
