/*
 * Shows a list of ads under a search bar and drives a shared AdsListPresenter taken from its
 * provider when the fragment is constructed. The presenter is attached in onAttach and detached in
 * onDetach. Each resume applies the search, and a search-bar click resets the filters. A RESULT_OK
 * return from SearchActivity under request code 48 clears the ads and starts a fresh load.
 */
package ad.form

import adreport.AdsListPresenter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.ads.view.AdsPostView
import ro.carzz.R
import ro.cylavel.search.ui.activities.SearchActivity
import ro.cylavel.search.ui.views.SearchBarView

class AdsListFragment : AdsListFragment2<AdsPostView>(), AdsPostView {
    private lateinit var searchBar: SearchBarView

    init {
        // The presenter is fetched in the initializer, before any lifecycle callback, so it
        // already exists when onAttach attaches this fragment to it.
        adsListPresenter = AdsListPresenter.Provider.getInstance().getPresenter()
    }

    override fun initSubviews(rootView: View) {
        searchBar = rootView.findViewById(R.id.search_bar)
        searchBar.setup(false) { view -> this.onSearchClick(view) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.adsListPresenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        this.adsListPresenter.detachView()
        layoutManager = null
    }

    /**
     * The cast assumes the provider hands back an AdsListPresenter, since resetFilters is only
     * reachable on that type.
     */
    private fun onSearchClick(view: View?) {
        (this.adsListPresenter as AdsListPresenter).resetFilters()
    }

    override fun showDeleteSuccess() {
        // Request code 48 must match the check in onActivityResult, or the returned result never
        // triggers the reload.
        startActivityForResult(Intent(this.context, SearchActivity::class.java), 48)
    }

    override fun showDeleteError(searchQuery: String) {
        this.searchBar.setSearchQuery(searchQuery)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request 48 with RESULT_OK clears the list and reloads it.
        if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
            // The current ads are cleared before initLoad so the new load does not append to stale
            // entries.
            resetAds()
            this.adsListPresenter.initLoad()
        }
    }

    override fun onResume() {
        super.onResume()
        (this.adsListPresenter as AdsListPresenter).applySearch()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
