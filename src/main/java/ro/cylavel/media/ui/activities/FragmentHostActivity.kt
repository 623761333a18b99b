package ro.cylavel.media.ui.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import ro.carzz.R

/**
 * Hosts one screen fragment under a toolbar: the intent's extras become the fragment's arguments,
 * its "title" extra (else titleRes) the toolbar title.
 */
abstract class FragmentHostActivity : BaseActivity() {

    protected abstract fun createFragment(): Fragment

    protected open val titleRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra("title") ?: if (titleRes != 0) getString(titleRes) else ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            val fragment = createFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNotificationReceived(message: RemoteMessage, notificationType: String) {}
}
