/*
 * Hosts the camera fragment under a toolbar in the primary colour, titled with the screen-capture
 * string. onCreate sets the layout before setupToolbarAndFragment looks up the toolbar, and the up
 * arrow acts like Back. Notifications are ignored.
 */
package ro.cylavel.camera.ui.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import base.BaseActivity
import camera.CameraFragment
import com.google.firebase.messaging.RemoteMessage
import ro.carzz.R

class CameraActivity : BaseActivity() {
    private var toolbar: Toolbar? = null
    private var cameraFragment: CameraFragment? = null
    
    private fun setupToolbarAndFragment(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        toolbar?.setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.primary, null)
        )
        toolbar?.title = getString(R.string.screen_capture_video)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // When restoring, the fragment manager has recreated the fragment, so it is fetched by its
        // tag; otherwise a new one is added with the intent's extras as arguments.
        if (null != savedInstanceState) {
            cameraFragment = supportFragmentManager.findFragmentByTag("camera_fragment") as CameraFragment?
        } else {
            cameraFragment = CameraFragment().apply {
                arguments = intent.extras
                supportFragmentManager.beginTransaction()
                    .add(R.id.camera_wrapper, this, "camera_fragment")
                    .commit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        setupToolbarAndFragment(savedInstanceState)
    }

    override fun onNotificationReceived(remoteMessage: RemoteMessage?, notificationType: String?) {
        // Not implemented here
    }

    /**
     * The home id is the toolbar's up arrow enabled above; it is consumed here so the base class
     * does not handle it as well.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }
}
