/*
 * Displays the agency's overview figures as a vertical list of "label: value" rows. In onCreate
 * the activity registers as the presenter's OverviewListener and asks it to load, and
 * onOverviewLoaded then rebuilds the rows from the data. onDestroy unregisters, so attach and
 * detach pair up over the activity's life.
 */
package ro.cylavel.statistics.ui.activites

import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.stats.OverviewListener
import app.stats.OverviewStatsData
import app.stats2.OverviewStatsPresenter
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import ro.carzz.R

/**
 * The agency's overview statistics (MyAdsActivity's stats button): OverviewStatsPresenter loads
 * "agency-stats" and each figure is shown as a row under its label.
 */
class OverviewStatsActivity : BaseActivity(), OverviewListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_overview_stats)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.stats_title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The listener is attached before the load starts so the answer has a view to reach.
        OverviewStatsPresenter.getInstance().attachView(this)
        OverviewStatsPresenter.getInstance().loadAgencyStats()
    }

    override fun onDestroy() {
        OverviewStatsPresenter.getInstance().detachView()
        super.onDestroy()
    }

    override fun onOverviewLoaded(stats: OverviewStatsData) {
        // The callback may arrive off the main thread, so the views are touched only inside
        // runOnUiThread.
        runOnUiThread {
            val rows = findViewById<LinearLayout>(R.id.stats_rows)
            // Clearing first means a second load replaces the rows instead of appending a
            // duplicate set.
            rows.removeAllViews()
            // The list order is the display order. Numeric counts are turned into text, while the
            // other fields are used as they come; for example, views of 120 shows as the views
            // label, a colon and 120.
            listOf(
                R.string.promotions_slots to stats.adsSlots,
                R.string.premium_filter to stats.premiumPromo,
                R.string.home_page_filter to stats.homePagePromo,
                R.string.top_list_filter to stats.topListPromo,
                R.string.stats_renew to stats.renewPromo,
                R.string.stats_views to stats.views.toString(),
                R.string.phone to stats.phones.toString(),
                R.string.tab_messages to stats.messages.toString(),
                R.string.tab_favorites to stats.favourites.toString(),
                R.string.stats_pro_tip to stats.percentage
            ).forEach { (label, value) ->
                val row = TextView(this)
                // One plain TextView per figure; the label resource is resolved here, not when the
                // list is built.
                row.text = getString(label) + ": " + value
                rows.addView(row)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNotificationReceived(message: RemoteMessage, notificationType: String) {}
}
