/*
 * Shows the active filters as a horizontal RecyclerView, whose rows are replaced whenever the
 * presenter reports new filters through onLocationsChanged. The view attaches itself to its
 * presenter when it is constructed. setContent then builds the adapter and asks the presenter to
 * load.
 */
package filters

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filters.ui.ActiveFiltersAdapter
import app.location.callback.LocationsListener
import app.presentation.PresentationPresenter
import app.search.labels.FilterLabel
import listeners.AdClickListener
import ro.carzz.R

class ActiveFiltersView(context: Context) : FrameLayout(context), LocationsListener {

    private val presenter = PresentationPresenter()
    private val activeFiltersList: RecyclerView
    /**
     * The adapter is created only in setupList, so a call to onLocationsChanged before setContent
     * throws because the adapter is not yet initialized.
     */
    private lateinit var activeFiltersAdapter: ActiveFiltersAdapter

    init {
        presenter.attachView(this)
        View.inflate(context, R.layout.present_active_filter_list_view, this)
        activeFiltersList = findViewById(R.id.active_filters_list)
    }

    override fun onLocationsChanged(activeFilters: ArrayList<FilterLabel>) {
        activeFiltersAdapter.setFilters(activeFilters)
    }

    fun setContent(onItemClickListener: AdClickListener<FilterLabel>) {
        // The list is set up before loading, so any filters the presenter delivers already have an
        // adapter to receive them.
        setupList(onItemClickListener)
        presenter.loadPresentations()
    }

    private fun setupList(onItemClickListener: AdClickListener<FilterLabel>) {
        if (context != null) {
            activeFiltersAdapter = ActiveFiltersAdapter(context, onItemClickListener)

            val layoutManager = LinearLayoutManager(context)
            layoutManager.setOrientation(RecyclerView.HORIZONTAL)

            activeFiltersList.layoutManager = layoutManager
            activeFiltersList.adapter = activeFiltersAdapter
        }
    }
}
