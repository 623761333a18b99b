/*
 * Shows a list of Listing ads in a RecyclerView and forwards user actions to a presenter that
 * subclasses supply through adsListPresenter. onCreateView binds the views, wires the sort, filter
 * and view-type controls, builds the list and then asks the presenter for the first load. The
 * presenter answers through the AdsView methods, and most of those post their work to the UI
 * thread before touching views. The row layout and the starting items come from the shared
 * SearchSession. resetAds tears down and rebuilds the adapter, layout manager and scroll listener
 * whenever sorting, filters or a refresh change what is shown, and screens opened for a result
 * report back in onActivityResult.
 */
package ad.form

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar

import adapters.MainAdsListAdapter
import adreport.BaseAdsListPresenter
import app.ads.view.AdsView
import app.ui.extras.SortingMenuFactory
import app.query.SearchSession
import app.search.labels.FilterLabel
import emptystate.EmptyItem
import app.classifieds.ui.AdViewBase
import app.ui.events.IndexListener
import listener.ItemClickListener
import listeners.AdClickListener
import widgets.MaterialDialog
import ro.carzz.R
import ro.cylavel.ads.ui.activities.AdDetailsActivity
import ro.cylavel.ads.ui.views.FiltersSelectionView
import ro.cylavel.ads.ui.views.SortSelectionView
import ro.cylavel.ads.ui.views.ViewTypeSelectionView
import ro.cylavel.authentication.ui.activities.ChooseAuthenticationActivity
import ro.cylavel.filters.ui.activities.FiltersActivity
import ro.cylavel.common.AppUtils
import ro.cylavel.user.UserUtils
import ads.model.Listing
import scroll.EndlessScrollListener
import androidx.core.content.res.ResourcesCompat
import listitems.LoadingItem

/**
 * Subclasses must set adsListPresenter before onCreateView runs, because onCreateView calls
 * loadAds on it. They must also implement initSubviews, which bindViews calls after the shared
 * views are found.
 */
abstract class AdsListFragment2<T : AdsView> : Fragment(), AdsView,
    View.OnClickListener, AdClickListener<FilterLabel>, IndexListener, ItemClickListener,
    AdViewBase.AdActionListener {

    lateinit var adsListPresenter: BaseAdsListPresenter<T>
    private var toolbar: Toolbar? = null
    private lateinit var refreshSwipeLayout: SwipeRefreshLayout
    private lateinit var adsList: RecyclerView
    /**
     * Null between teardown and rebuild; every use goes through a safe call, so adapter updates
     * that arrive in that window are dropped.
     */
    private var adsAdapter: MainAdsListAdapter? = null
    /**
     * Replaced by configureLayoutManager on each rebuild; the scroll listener built in
     * setupAdsList keeps the instance that was current when it was created.
     */
    var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Recreated on each setupAdsList call, and the old one is removed first, so only one listener
     * can trigger loadMore.
     */
    private var endlessScrollListener: EndlessScrollListener? = null

    private lateinit var sortSelection: SortSelectionView
    private lateinit var filtersSelection: FiltersSelectionView
    private lateinit var viewTypeSelection: ViewTypeSelectionView

    private lateinit var loading: ProgressBar
    /**
     * Row layout handed to the adapter; configureLayoutManager sets it from the list type, so it
     * must run before the adapter is built.
     */
    private var layoutRes = R.layout.classifieds_list_item
    private fun setSwipeRefreshing(refreshing: Boolean) {
        refreshSwipeLayout.isRefreshing = refreshing
    }

    private fun setFilterCount(count: Int) {
        filtersSelection.setCount(count)
    }

    private fun replaceAds(ads: ArrayList<Listing>) {
        adsAdapter?.replaceItems(ads)
    }

    /**
     * Clearing the loading flag after the items arrive lets the scroll listener ask for the next
     * page again.
     */
    private fun appendAdsOnUi(ads: ArrayList<Listing>) {
        adsAdapter?.setItems(ads)
        endlessScrollListener?.setLoading(false)
    }

    override fun onIndexChanged(index: Int) {

    }

    override fun onItemChecked(view: View?, position: Int, checked: Boolean) {

    }

    /**
     * The list is reset before the presenter hears of the new sort, so the sorted results land in
     * an empty, freshly built list.
     */
    private fun onSortOptionSelected(dialog: DialogInterface, menuId: Int) {
        resetAds()
        adsListPresenter.onSortSelected(menuId)
        dialog.dismiss()
    }

    override fun onAdClick(item: FilterLabel) {
        adsListPresenter.onFiltersClicked()
    }

    private fun setLoadingVisible(visible: Boolean) {
        loading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The presenter may call from another thread, so the work is posted to the UI thread; nothing
     * runs while the fragment has no activity.
     */
    override fun showToast(show: Boolean, message: String?) {
        activity?.runOnUiThread { showMessageAndLoad(message, show) }
    }

    /**
     * A null message skips the snackbar but still passes the error flag to the adapter.
     */
    private fun showMessageAndLoad(message: String?, show: Boolean) {
        if (message != null) {
            Snackbar.make(refreshSwipeLayout, message, Snackbar.LENGTH_SHORT)
                .show()
        }
        adsAdapter?.showError(show)
    }

    /**
     * Opens the filters screen under request code 24; onActivityResult rebuilds and reloads the
     * list when that screen returns RESULT_OK.
     */
    override fun showLoading() {
        val intent = Intent(context, FiltersActivity::class.java)
        // 24: filters screen
        startActivityForResult(intent, 24)
    }

    /**
     * Drives the separate progress bar, not the swipe-refresh spinner, which setEnabled controls.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        activity?.runOnUiThread {
            setLoadingVisible(
                isRefreshing
            )
        }
    }

    /**
     * Does nothing when the fragment has no context. configureLayoutManager must come first
     * because the scroll listener and the adapter both read the layoutManager and layoutRes it
     * sets.
     */
    private fun setupAdsList() {
        context?.let { context ->
            adsAdapter?.clearItems()
            adsAdapter = null
            configureLayoutManager(context)
            endlessScrollListener?.let { adsList.removeOnScrollListener(it) }
            // Reaching the end of the list asks the presenter for more ads.
            endlessScrollListener = object : EndlessScrollListener(layoutManager) {
                override fun onLoadMore() {
                    adsListPresenter.loadMore()
                }
            }
            adsList.addOnScrollListener(endlessScrollListener!!)
            adsList.setLayoutManager(layoutManager)
            // The adapter starts from SearchSession's pending items, so a rebuild shows whatever
            // the shared session already holds; retry clicks go to onRetryClick.
            adsAdapter =
                MainAdsListAdapter(context, SearchSession.getInstance().pendingItems, layoutRes, this, this, { view
                    ->
                    onRetryClick(view)
                }, this)
            adsAdapter?.setListener(this)
            adsList.setAdapter(adsAdapter)
        }
    }

    private fun onRetryClick(view: View) {
        adsListPresenter.retry()
    }

    /**
     * Swipe-to-refresh: clears the list and the paging state of the scroll listener, then asks the
     * presenter to load again.
     */
    private fun onRefresh() {
        resetAds()
        endlessScrollListener?.resetState(0, false)
        adsListPresenter.loadAds()
    }

    override fun setEnabled(isEnabled: Boolean) {
        activity?.runOnUiThread {
            setSwipeRefreshing(
                isEnabled
            )
        }
    }

    /**
     * Appends to the current items, whereas showAds below replaces them.
     */
    override fun updateAds(ads: ArrayList<Listing>) {
        activity?.runOnUiThread { appendAdsOnUi(ads) }
    }

    override fun showAds(ads: ArrayList<Listing>) {
        activity?.runOnUiThread { replaceAds(ads) }
    }

    /**
     * Opens the details screen for the ad with request code 18; onActivityResult has no branch for
     * 18, so its result only reaches the superclass.
     */
    override fun showAdAdded(ad: Listing) {
        val intent =
            Intent(context, AdDetailsActivity::class.java)
        intent.putExtra("ads_type", 0)
        intent.putExtra("selected_item", ad)
        startActivityForResult(intent, 18)
    }

    /**
     * Shows the sort bottom sheet. Picking an entry goes through sortDialogListener, which resets
     * the list and hands the menu id to the presenter. Nothing is shown while the fragment has no
     * activity.
     */
    override fun showEmpty() {
        val activity = activity
        val listener = sortDialogListener
        if (activity != null && listener != null) {
            MaterialDialog.BottomSheetBuilder(activity)
                .setTitle(resources.getString(R.string.sort_ads))
                .setCancelable(true)
                .setTitleColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.primary,
                        null
                    )
                )
                .setMenu(
                    R.menu.menu_sorting,
                    SortingMenuFactory
                        .createSortingItem(R.menu.menu_sorting, listener)
                )
                .setExpandOnStart(true)
                .show()
        }
    }

    override fun removeAd(ad: Listing) {
        if (activity != null) {
            adsAdapter?.removeItem(ad)
        }
    }

    /**
     * The adapter and layout manager are detached before setupAdsList installs new ones, for
     * example when the list type changes from list to grid. This must not run before bindViews,
     * because adsList and refreshSwipeLayout are lateinit.
     */
    fun resetAds() {
        endlessScrollListener?.resetState(0, false)
        adsList.setAdapter(null)
        adsList.setLayoutManager(null)
        adsAdapter = null
        refreshSwipeLayout.isRefreshing = false
        setupAdsList()
    }

    /**
     * Appends a loading row at the end of the list, and hideEmpty below appends an empty-state row
     * the same way.
     */
    override fun hideProgress() {
        adsAdapter?.addItem(LoadingItem())
    }

    override fun hideEmpty() {
        adsAdapter?.addItem(EmptyItem())
    }

    abstract fun initSubviews(view: View)
    fun initSelectionViews() {
        filtersSelection.setOnClickListener(this)
        sortSelection.setOnClickListener(this)
        viewTypeSelection.setOnClickListener(this)
    }

    /**
     * The argument becomes the request code for the authentication screen, so its result arrives
     * in onActivityResult under that same value.
     */
    override fun setSelected(authenticationTypeValue: Int) {
        startActivityForResult(
            Intent(activity, ChooseAuthenticationActivity::class.java),
            authenticationTypeValue
        )
    }

    /**
     * Chooses the layout manager and row layout from SearchSession.listType and keeps the
     * view-type control in sync with that choice.
     */
    fun configureLayoutManager(context: Context?) {
        val viewType: Int = SearchSession.getInstance().listType
        if (viewType == SearchSession.TYPE_LIST) {
            layoutManager = LinearLayoutManager(activity)
            (layoutManager as LinearLayoutManager).setOrientation(LinearLayoutManager.VERTICAL)
            layoutRes = R.layout.classifieds_list_item
            viewTypeSelection.setViewType(SearchSession.TYPE_LIST)
        } else if (viewType == SearchSession.TYPE_GRID) {
            // Example: TYPE_GRID in portrait gives two staggered columns and in landscape three;
            // any unrecognised type falls through to the vertical list branch.
            layoutManager = if (AppUtils.isPortrait()) {
                StaggeredGridLayoutManager(
                    2,
                    StaggeredGridLayoutManager.VERTICAL
                )
            } else {
                StaggeredGridLayoutManager(
                    3,
                    StaggeredGridLayoutManager.VERTICAL
                )
            }
            (layoutManager as StaggeredGridLayoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
            layoutRes = R.layout.classifieds_staggered_grid_item
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            viewTypeSelection.setViewType(SearchSession.TYPE_GRID)
        } else if (viewType == SearchSession.TYPE_COMPACT) {
            // The compact type uses LinearLayoutManager's default vertical orientation together
            // with the gallery row layout.
            layoutManager = LinearLayoutManager(activity)
            layoutRes = R.layout.classifieds_gallery_item
            viewTypeSelection.setViewType(SearchSession.TYPE_COMPACT)
        } else {
            layoutManager = LinearLayoutManager(activity)
            (layoutManager as LinearLayoutManager).setOrientation(LinearLayoutManager.VERTICAL)
            layoutRes = R.layout.classifieds_list_item
            viewTypeSelection.setViewType(SearchSession.TYPE_LIST)
        }
    }

    override fun showMessage(sortBy: String, sortOrder: String) {
        sortSelection.bindSort(sortBy, sortOrder)
    }

    /**
     * Views are matched by id; initSelectionViews registers this fragment as the click listener of
     * all three selection views.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.filter_select_view -> adsListPresenter.onFiltersClicked()
            R.id.sort_select_view -> adsListPresenter.onSortClicked()
            R.id.view_type_select_view -> adsListPresenter.onViewTypeClicked()
        }
    }

    /**
     * Rebuilds the list and reloads it from the presenter each time this is called.
     */
    override fun showCount(count: Int) {
        resetAds()
        adsListPresenter.loadAds()
    }

    /**
     * Hands the value to filtersSelection as its count, on the UI thread.
     */
    override fun showPage(page: Int) {
        activity?.runOnUiThread(Runnable { setFilterCount(page) })
    }

    /**
     * Returns no view when there is no container. Views are bound first because initSelectionViews
     * and setupAdsList use the lateinit fields, and loadAds comes last so results find an adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (container == null) return null
        val view = inflater.inflate(R.layout.fragment_ads_list, container, false)
        bindViews(view)
        initSelectionViews()
        setupAdsList()
        toolbar?.visibility = View.GONE
        adsListPresenter.loadAds()
        return view
    }

    /**
     * Although declared after the methods, it is initialised at construction like any property, so
     * it is set before showEmpty can read it.
     */
    private var sortDialogListener: DialogInterface.OnClickListener? = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
        onSortOptionSelected(
            dialog,
            which
        )
    }

    /**
     * Finds the shared views and sets the refresh listener, then lets the subclass find its own
     * views.
     */
    fun bindViews(rootView: View) {
        refreshSwipeLayout = rootView.findViewById(R.id.swipe_refresh_layout)
        toolbar = rootView.findViewById(R.id.toolbar)
        refreshSwipeLayout.setOnRefreshListener { onRefresh() }
        adsList = rootView.findViewById(R.id.ads_list)
        val filtersToolbarLayout =
            rootView.findViewById<ConstraintLayout>(R.id.filters_toolbar_layout)
        sortSelection = rootView.findViewById(R.id.sort_select_view)
        filtersSelection = rootView.findViewById(R.id.filter_select_view)
        viewTypeSelection = rootView.findViewById(R.id.view_type_select_view)
        loading = rootView.findViewById(R.id.loading)
        initSubviews(rootView)
    }


    /**
     * Checking the position against the adapter size keeps clicks on positions beyond the current
     * item count from reaching the presenter.
     */
    override fun onItemClick(v: View?, position: Int) {
        if (adsAdapter != null && adsAdapter!!.getItemCount() > position) {
            adsAdapter?.getItem(position)?.let { adsListPresenter.onAdSelected(it) }
        }
    }

    companion object {

    }
    /**
     * An OK result from code 24 rebuilds and reloads the list, and an OK result from code 34 calls
     * retry on the presenter. Every code, handled or not, is then passed to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // filters screen
            24 -> if (resultCode == Activity.RESULT_OK) {
                resetAds()
                adsListPresenter.loadAds()
            }
            34 -> if (resultCode == Activity.RESULT_OK) {
                adsListPresenter.retry()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * SearchSession is a shared instance, so leaving this screen clears its filters and sort
     * fields for every later reader. A configuration change keeps them for the recreated
     * screen.
     */
    override fun onDestroy() {
        // isChangingConfigurations is true only while the activity is being recreated, for example
        // on rotation; a null activity counts as leaving, so the session is cleared.
        if (activity?.isChangingConfigurations != true) {
            SearchSession.getInstance().clearAllFilters()
            SearchSession.getInstance().sortBy = ""
            SearchSession.getInstance().sortDirection = ""
        }
        super.onDestroy()
    }


    /**
     * Messaging opens only for ads that carry delivery info.
     */
    override fun onMessageClicked(ad: Listing) {
        if (ad.delivery != null) {
            activity?.let {
                UserUtils.openMessageActivity(
                    it,
                    ad
                )
            }
        }
    }

    /**
     * The phone menu needs both delivery info and a non-empty phone number; otherwise the click
     * does nothing.
     */
    override fun onCallClicked(ad: Listing) {
        if (ad.delivery != null && !ad.delivery.phone.isNullOrEmpty()) {
            activity?.let {
                UserUtils.showPhoneMenu(
                    it,
                    ad
                )
            }
        }
    }

    /**
     * The callback is passed on unchanged, so the presenter decides when and how the favorite icon
     * is updated.
     */
    override fun onConfirmAction(ad: Listing, updateFavoriteIconListener: AdViewBase.BooleanCallback) {
        adsListPresenter.toggleFavorite(ad, updateFavoriteIconListener)
    }

    /**
     * Sharing is skipped when the fragment has no activity.
     */
    override fun onAdAction(ad: Listing) {
        activity?.let {
            UserUtils.shareAd(
                it,
                ad
            )
        }
    }

}
