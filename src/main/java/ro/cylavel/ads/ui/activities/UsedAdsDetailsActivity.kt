/*
 * Hosts the used-ads details fragment in a screen with a titled toolbar. onCreate inflates the
 * layout and calls setupToolbarAndFragment. That method either creates the fragment from the
 * launching intent's extras or recovers the instance saved under the shared tag.
 * onSaveInstanceState stores that same instance under the same tag, so a later recreate can find
 * it.
 */
package ro.cylavel.ads.ui.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import ad.form.UsedAdsDetailsFragment
import ro.carzz.R

class UsedAdsDetailsActivity : BaseActivity() {

    private var toolbar: Toolbar? = null
    private lateinit var usedAdsDetailsFragment: UsedAdsDetailsFragment

    /**
     * Left empty, so a received message has no effect here.
     */
    override fun onNotificationReceived(remoteMessage: RemoteMessage?, extra: String?) {
        // do nothing
    }

    private fun setupToolbarAndFragment(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        if (toolbar != null) {
            toolbar!!.setBackgroundColor(
                ResourcesCompat.getColor(resources, R.color.primary, null))
            toolbar!!.title = getString(R.string.view_details)
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // On recreation the fragment manager has already restored the fragment, so the field
        // points at that instance instead of adding a second one; the key must match the one used
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            usedAdsDetailsFragment = supportFragmentManager.getFragment(savedInstanceState,
                "used_ads_details_fragment") as UsedAdsDetailsFragment
        } else {
            usedAdsDetailsFragment = UsedAdsDetailsFragment()
            // The fragment receives the launching intent's extras unchanged as its arguments.
            usedAdsDetailsFragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.used_ads_wrapper, usedAdsDetailsFragment, "used_ads_details_fragment")
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_used_ads_details)

        setupToolbarAndFragment(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like back, and the return value still comes from the
            // superclass.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        supportFragmentManager.putFragment(outState, "used_ads_details_fragment",
            usedAdsDetailsFragment)
        usedAdsDetailsFragment.onSaveInstanceState(outState)
    }
}
