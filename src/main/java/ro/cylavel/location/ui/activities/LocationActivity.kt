/*
 * Lets the user pick a location from a searchable list and a horizontal list of past picks, then
 * returns the chosen ids to the calling screen as an activity result. The activity forwards intent
 * options, typed queries and taps to LocationPresenter. The presenter calls back through
 * LocationPickerCallback to fill the lists, change the title or deliver the final range. The
 * presenter is attached before setup and detached in onDestroy. Back and toolbar-up first step out
 * of a selected county before closing the screen.
 */
package ro.cylavel.location.ui.activities

import app.location.ui.LocationAdapter
import app.location.ui.LocationHistoryAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import androidx.appcompat.app.AppCompatActivity
import location.select.LocationPickerCallback
import app.location2.CountyItem
import app.location2.Location2
import ro.carzz.R
import ui.LocationPresenter

class LocationActivity : AppCompatActivity(), LocationPickerCallback {

    private val presenter: LocationPresenter = LocationPresenter()

    private lateinit var toolbar: Toolbar
    private lateinit var searchInput: EditText

    private lateinit var locationHistoryLabel: TextView
    private lateinit var locationsHistoryList: RecyclerView
    private lateinit var locationsList: RecyclerView

    private lateinit var locationsHistoryAdapter: LocationHistoryAdapter
    private lateinit var locationsAdapter: LocationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is attached first so it has its view before any setter or load call below
        // reaches it.
        presenter.attachView(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)

        // Intent options reach the presenter before any load call, so the first load already has
        // them.
        readShowHistoryFlag()
        readOriginScreen()
        readExcludedCities()

        setupCountryLabels()
        setupToolbar()
        setupSearchInput()
        setupHistoryList()
        setupLocationsList()

        // Loads run last because their callbacks use the lateinit adapters created by the setup
        // calls above, and a callback arriving before setup would throw.
        presenter.loadLocationsHistory()
        presenter.loadLocations()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Toolbar up goes through onBackPressed, so it also steps out of a selected county
                // instead of always closing.
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun setupHistoryList() {
        locationHistoryLabel = findViewById(R.id.location_history_label)

        locationsHistoryList = findViewById(R.id.locations_history_list)
        locationsHistoryAdapter =
            LocationHistoryAdapter(this, object : LocationHistoryAdapter.OnLocationHistoryClickListener {
                override fun onLocationSelected(location: Location2) {
                    // History taps pass 0 as the second argument, while taps in the main list use
                    // the one-argument form.
                    presenter.selectLocation(location, 0)
                }

                override fun onLocationRemoved(location: Location2) {
                    presenter.removeLocationHistory(location)
                }
            })
        val layoutmanager = LinearLayoutManager(this)
        layoutmanager.orientation = LinearLayoutManager.HORIZONTAL
        locationsHistoryList.layoutManager = layoutmanager
        locationsHistoryList.adapter = locationsHistoryAdapter
    }

    private fun setupLocationsList() {
        locationsList = findViewById(R.id.locations_list)
        locationsAdapter =
            LocationAdapter(this, object : LocationAdapter.OnLocationClickListener {
                override fun onLocationClick(location: Location2) {
                    presenter.selectLocation(location)
                }
            })

        val layoutmanager = LinearLayoutManager(this)
        layoutmanager.orientation = LinearLayoutManager.VERTICAL
        locationsList.layoutManager = layoutmanager
        locationsList.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        locationsList.adapter = locationsAdapter
    }

    private fun setupSearchInput() {
        searchInput = findViewById(R.id.search_input)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Runs on every change, including the setText("") in onLocationChosen, so choosing a
            // county also sends an empty search to the presenter and may show the history list
            // again.
            override fun afterTextChanged(editable: Editable?) {
                val query = editable.toString()
                presenter.searchLocation(query)

                updateHistoryForQuery(query)
            }
        })
    }

    private fun setupToolbar() {
        val appBarLayout = findViewById(R.id.toolbar_wrapper) as AppBarLayout
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * This callback fills the history adapter, not the main list, then shows or hides the history
     * section based on the resulting count.
     */
    override fun onLocationsLoaded(locations: ArrayList<Location2>) {
        locationsHistoryAdapter.addLocations(locations)

        updateHistoryVisibility()
    }

    override fun onLocationsUpdated(locations: ArrayList<Location2>) {
        locationsAdapter.setLocations(locations)
        // Each new result set starts from the top rather than keeping the old scroll position.
        locationsList.scrollToPosition(0)
    }

    override fun onLocationSelected(location: Location2) {
        // The chosen location leaves the history row, and if it was the last entry the section
        // fades out.
        locationsHistoryAdapter.removeLocation(location)
        updateHistoryVisibility()
    }

    override fun onLocationChosen(county: CountyItem?) {
        // Clearing the query fires afterTextChanged, so the list reloads for an empty search.
        searchInput.setText("")

        if (county == null) {
            supportActionBar?.setTitle(getString(R.string.location))
        } else {
            supportActionBar?.setTitle(getString(R.string.county_label_with_name, county.title))
        }
    }

    /**
     * jud_start is stored under "city_id" and jud_end under "county_id". A null value leaves its
     * key out, so the caller's getInt default applies; for example, (12, null) returns only
     * city_id = 12. The result is sent as RESULT_OK and the screen closes.
     */
    override fun onLocationRange(jud_start: Int?, jud_end: Int?) {
        val bundle = Bundle()
        val intent = Intent()

        if (jud_start != null) {
            bundle.putInt("city_id", jud_start)
        }

        if (jud_end != null) {
            bundle.putInt("county_id", jud_end)
        }

        intent.putExtras(bundle)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // Inside a county, back sends a null selection with 1 to the presenter, and the screen
        // stays open.
        if (presenter.isCountySelected()) {
            presenter.selectLocation(null, 1)
        } else {
            super.onBackPressed()
        }
    }

    private fun setupCountryLabels() {
        presenter.setAllLocationsLabels(getString(R.string.all_country), getString(R.string.all_county))
    }

    private fun readExcludedCities() {
        // The list is read under the key "excluded_citites". A missing list becomes empty, so the
        // presenter never receives null.
        var citites = intent?.extras?.getStringArrayList("excluded_citites")

        if (citites == null) {
            citites = ArrayList()
        }

        presenter.setExcludedCities(citites)
    }

    private fun readShowHistoryFlag() {
        // The flag defaults to true both when the extra is missing and when there is no intent.
        val showHistory = intent?.getBooleanExtra("show_locations_history", true) ?: true
        presenter.setShowLocationsHistory(showHistory)
    }

    private fun readOriginScreen() {
        // Falls back to "isFromFilters" when the intent supplies no origin.
        var originScreen = intent?.extras?.getString("origin_screen")
        if (originScreen == null) {
            originScreen = "isFromFilters"

        }

        presenter.setOriginScreen(originScreen)

    }

    /**
     * When history is empty, the list and label fade to transparent over 300 ms and are set to
     * GONE only when the fade ends. Otherwise both become visible at once.
     */
    private fun updateHistoryVisibility() {
        if (locationsHistoryAdapter.itemCount == 0) {
            locationsHistoryList.animate().setDuration(300L).alpha(0f)
                .setInterpolator(AccelerateInterpolator()).withEndAction { locationsHistoryList.visibility = View.GONE }.start()

            locationHistoryLabel.animate().setDuration(300L).alpha(0f)
                .setInterpolator(AccelerateInterpolator()).withEndAction { locationHistoryLabel.visibility = View.GONE }.start()
        } else {
            locationsHistoryList.visibility = View.VISIBLE
            locationHistoryLabel.visibility = View.VISIBLE
        }
    }

    // The history list is hidden while a search query is entered
    private fun updateHistoryForQuery(query: String) {
        // Only the list is toggled, never the label. Nothing changes when history is empty, so a
        // section hidden by updateHistoryVisibility stays hidden.
        if (locationsHistoryAdapter.itemCount > 0) {
            if (query.isNotEmpty()) {
                locationsHistoryList.visibility = View.GONE
            } else {
                locationsHistoryList.visibility = View.VISIBLE
            }
        }
    }
}
