package ro.cylavel.statistics.ui.activites

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.stats.StatsView
import app.stats2.AdStatsPresenter
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import ro.carzz.R

/**
 * One own ad's statistics (the counters line of an agency's ad in my ads): AdStatsPresenter loads
 * "ad-stats" for the ad ("ad_id" extra). The figure (views, phone views, messages) is picked above
 * the total and the per-day rows; the presenter keeps the picked figure and period.
 */
class AdStatsActivity : BaseActivity(), StatsView {
    private val types = listOf(
        "ad-views" to R.string.stats_views,
        "phone-number-views" to R.string.phone,
        "received-messages" to R.string.tab_messages
    )
    private var days = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_stats)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.stats_title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val typesBar = findViewById<LinearLayout>(R.id.stats_types)
        types.forEach { (type, label) ->
            val chip = TextView(this)
            chip.text = getString(label)
            chip.tag = type
            chip.setPadding(24, 24, 24, 24)
            chip.setOnClickListener { AdStatsPresenter.getInstance().setStatsType(type) }
            typesBar.addView(chip)
        }
        val presenter = AdStatsPresenter.getInstance()
        presenter.attachView(this)
        presenter.refreshView()
        presenter.loadStats(intent.getStringExtra("ad_id") ?: "")
    }

    override fun onDestroy() {
        AdStatsPresenter.getInstance().detachView()
        super.onDestroy()
    }

    override fun setLoading(isLoading: Boolean) {
        findViewById<View>(R.id.loader).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /** The presenter passes the period here. */
    override fun showError(message: String) {
        supportActionBar?.subtitle = message
    }

    /** The presenter passes the figure type here: its chip is marked. */
    override fun showMessage(message: String) {
        val typesBar = findViewById<LinearLayout>(R.id.stats_types)
        for (i in 0 until typesBar.childCount) {
            typesBar.getChildAt(i).isSelected = typesBar.getChildAt(i).tag == message
        }
    }

    override fun showCount(totalItems: Int) {
        findViewById<TextView>(R.id.stats_total).text = getString(R.string.ad_stats_total, totalItems)
    }

    override fun showItems(items: ArrayList<String>) {
        days = items
    }

    /** One row per day, with the value of the single series. */
    override fun showGrid(grid: ArrayList<ArrayList<Int>>) {
        val rows = findViewById<LinearLayout>(R.id.stats_rows)
        rows.removeAllViews()
        days.forEachIndexed { i, day ->
            val row = TextView(this)
            row.text = day + ": " + grid[0][i]
            rows.addView(row)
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
