/*
 * Builds the home screen around a shared AutoHomePresenter singleton: a banner, a two-column grid
 * of category tiles and a vertical list of ad sections. The fragment attaches itself as the
 * presenter's view in onAttach and detaches in onDetach. onCreateView looks up the views, lets the
 * subclass build its header, creates the list adapter from the subclass's layout type and header
 * flag, and then asks the presenter for data. Presenter callbacks that touch views are moved onto
 * the UI thread first. Taps are sent on to the presenter, to UserUtils helpers, or to activities
 * started for a result. A chosen subcategory becomes a category_id filter in SearchSession,
 * followed by a ChangeHomeScreenEvent.
 */
package home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import events.ChangeHomeScreenEvent
import events.EventBus
import app.analytics.AnalyticsTracker
import app.category.Category
import app.classifieds.ui.AdViewBase
import app.home.HomeAdsSectionView
import app.home.HomeCategoryItemView
import app.home.view.AutoHomeView
import app.home.presenter.AutoHomePresenter
import app.homeads.HomeAdsAdapter
import app.imageloader.ImageLoader
import app.query.SearchSession
import app.ui.KeyboardHidingFragment
import ads.model.HomeAdsSection
import ads.model.Listing
import ro.carzz.R
import ro.cylavel.ads.ui.activities.AdDetailsActivity
import ro.cylavel.authentication.ui.activities.ChooseAuthenticationActivity
import ro.cylavel.categories.ui.activities.SubcategoriesActivity
import ro.cylavel.user.UserUtils
import ui.resources.CategoryResources
import webview.WebViewLauncher
import com.google.firebase.messaging.RemoteMessage

abstract class BaseHomeFragment : KeyboardHidingFragment(), AutoHomeView, HomeAdsSectionView.HomeAdsSectionClickListener, AdViewBase.AdActionListener {

    protected lateinit var rootView: View

    private var toolbar: Toolbar? = null

    private var scrollWrapper: NestedScrollView? = null

    protected lateinit var banner: ImageView

    private var homeCategoriesLayout: GridLayout? = null

    private lateinit var homeAdsSectionsList: RecyclerView

    private var loadingProgressBar: ProgressBar? = null

    private var adapter: HomeAdsAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Binding here rather than in onCreateView means the presenter already has this view when
        // loadHomeData is called later in onCreateView.
        AutoHomePresenter.getInstance().attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        AutoHomePresenter.getInstance().detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The views are looked up before initHeader and setupAdsList run, because setupAdsList
        // reads the lateinit homeAdsSectionsList and would throw if it were still unassigned.
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        toolbar = rootView.findViewById(R.id.toolbar)
        scrollWrapper = rootView.findViewById(R.id.scroll_wrapper)
        homeCategoriesLayout = rootView.findViewById(R.id.home_categories)
        loadingProgressBar = rootView.findViewById(R.id.loading_progress_bar)
        homeAdsSectionsList = rootView.findViewById(R.id.home_ads_sections_list)

        initHeader(rootView)

        // The spinner shows and the toolbar hides until onAdsSectionsReady hides the spinner
        // again; nothing in this class shows the toolbar.
        loadingProgressBar?.visibility = View.VISIBLE
        toolbar?.visibility = View.GONE

        setupAdsList()

        // banner is a lateinit read by showBanner, so it must be assigned before loadHomeData can
        // reach that callback.
        banner = rootView.findViewById(R.id.banner)

        AutoHomePresenter.getInstance().loadHomeData()

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, including a return from the subcategory or ad screens, so the
        // presenter's filters start fresh each time the home screen comes back.
        AutoHomePresenter.getInstance().resetFilters()
    }

    override fun onPushReceived(message: RemoteMessage?, messageBody: String?) { /* no action on home screen */
    }

    /**
     * A null or empty imageUrl hides the banner. When destinationUrl is null, the image still
     * loads but no click listener is set.
     */
    override fun showBanner(imageUrl: String?, destinationUrl: String?) {
        if (imageUrl.isNullOrEmpty()) {
            banner.visibility = View.GONE
        } else {
            banner.visibility = View.VISIBLE
            if (destinationUrl != null) {
                banner.setOnClickListener { view ->
                    openBannerLink(destinationUrl, view)
                }
            }
            ImageLoader.loadImage(requireContext(), imageUrl, banner, false)
        }
    }

    override fun showHomeCategories(homeCategories: ArrayList<Category>) {
        // The presenter may call this from a background thread, and grid views can only be added
        // on the UI thread.
        activity?.runOnUiThread { populateCategories(homeCategories) }
    }

    /**
     * Each call appends tiles to whatever the grid already holds, and the position index starts
     * again at 0 on every call.
     */
    private fun populateCategories(homeCategoryList: ArrayList<Category>) {
        var index = 0
        homeCategoryList.forEach { category ->
            val itemView = createCategoryView(category, index)

            bindCategoryClick(itemView, category.id, category.slug)

            homeCategoriesLayout?.addView(itemView)
            index++
        }
    }

    /**
     * A category still carrying the generic cube icon gets its icon and color replaced by per-id
     * resources from CategoryResources, and these are written back into the Category object. If
     * there is no context, the placeholder is kept. Position example: index 3 gives column 1, row
     * 1; index 4 gives column 0, row 2. Width 0 with weight 1f makes the two columns share the
     * width equally.
     */
    fun createCategoryView(category: Category, index: Int): HomeCategoryItemView {
        if (category.iconRes == R.drawable.ic_cube_outline_primary_36dp) {
            context?.let {
                category.iconRes = CategoryResources.getCategoryIcon(it, category.id)
                category.colorRes = CategoryResources.getCategoryColor(it, category.id)
            }
        }
        val context = rootView.context
        val itemView = HomeCategoryItemView(context)

        // Two-column grid: even indexes go left, odd indexes go right
        val layoutParams = GridLayout.LayoutParams()
        layoutParams.columnSpec = GridLayout.spec(index % 2, 1f)
        layoutParams.rowSpec = GridLayout.spec(index / 2, 1f)
        layoutParams.width = 0

        itemView.layoutParams = layoutParams

        itemView.bind(category.getDisplayTitle(), category.formatAdCount(), category.iconRes, category.colorRes)

        return itemView
    }

    /**
     * Request code 14 is the one onActivityResult checks to apply the chosen category.
     */
    override fun showSubcategories(categoryId: Int) {
        val intent = Intent(context, SubcategoriesActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("category_id", categoryId)
        intent.putExtras(bundle)
        startActivityForResult(intent, 14)
    }

    override fun onConfirmAction(ad: Listing, updateFavoriteIconListener: AdViewBase.BooleanCallback) {
        AutoHomePresenter.getInstance().onFavoriteClicked(ad, updateFavoriteIconListener)
    }

    /**
     * The phone menu opens only when the ad has a non-empty delivery phone; otherwise the tap does
     * nothing.
     */
    override fun onCallClicked(ad: Listing) {
        val phone = ad.delivery?.phone
        if (!phone.isNullOrEmpty()) {
            activity?.let {
                UserUtils.showPhoneMenu(it, ad)
            }
        }
    }

    override fun onMessageClicked(ad: Listing) {
        activity?.let {
            UserUtils.openMessageActivity(it, ad)
        }
    }

    override fun onAdAction(ad: Listing) {
        activity?.let {
            UserUtils.shareAd(it, ad)
        }
    }

    override fun onAdClick(ad: Listing, categoryId: String) {
        val intent = Intent(context, AdDetailsActivity::class.java)
        intent.putExtra("ads_type", 4)
        intent.putExtra("selected_item", ad)
        startActivityForResult(intent, 18)
    }

    override fun openLogin() {
        val intent = Intent(context, ChooseAuthenticationActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("require_login", true)
        intent.putExtras(bundle)
        startActivityForResult(intent, 7)
    }

    /**
     * For code 14 with RESULT_OK, the category id is read from the extras. Bundle.getInt returns 0
     * if the key is absent. The filter is stored and the home screen is asked to change via the
     * event bus, and the event is posted even when data has no extras. super is called for every
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            14 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.extras?.let {
                        val categoryId = it.getInt("category_id")
                        SearchSession.getInstance().notifyChanged(true)
                        SearchSession.getInstance().putFilter("category_id", categoryId.toString())
                    }

                    EventBus.post(ChangeHomeScreenEvent("change_home_screen", 1))
                }
            }

            48 -> {
                if (resultCode == Activity.RESULT_OK) {
                    EventBus.post(ChangeHomeScreenEvent("change_home_screen", 1))
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAdUpdated(ad: Listing) {
        // Ad updates may come from a background thread; the adapter is only touched on the UI
        // thread.
        activity?.runOnUiThread { applyAdToAdapter(ad) }
    }

    private fun applyAdToAdapter(ad: Listing) {
        adapter?.updateAd(ad)
    }

    override fun onHomeAdsSectionsLoaded(homeAdsSections: ArrayList<HomeAdsSection>) {
        activity?.runOnUiThread { onAdsSectionsReady(homeAdsSections) }
    }

    private fun onAdsSectionsReady(homeAdsSections: ArrayList<HomeAdsSection>) {
        loadingProgressBar?.visibility = View.GONE
        // The sections are applied through the scroll wrapper's message queue, so the adapter
        // update and the scroll to the top run after the current UI pass. If scrollWrapper is
        // null, the sections are never applied.
        scrollWrapper?.post { applySectionsToAdapter(homeAdsSections) }
    }

    /**
     * This uses the same steps as a code-14 result, but with the category id kept as a string.
     */
    override fun onPhoneClick(categoryId: String) {
        SearchSession.getInstance().notifyChanged(true)
        SearchSession.getInstance().putFilter("category_id", categoryId)
        EventBus.post(ChangeHomeScreenEvent("change_home_screen", 1))
    }

    /**
     * If the fragment has no context, adapter stays null, and every later adapter?. call,
     * setSections and updateAd included, does nothing.
     */
    fun setupAdsList() {
        context?.let {
            adapter = HomeAdsAdapter(it, getListLayoutType(), shouldShowHeader(), this, this)
            val layoutManager = LinearLayoutManager(it)
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL)

            homeAdsSectionsList.layoutManager = layoutManager
            homeAdsSectionsList.adapter = adapter
        }
    }

    protected abstract fun getListLayoutType(): Int

    private fun applySectionsToAdapter(homeAdsSections: ArrayList<HomeAdsSection>) {
        adapter?.setSections(homeAdsSections)
        // The scroll view is reset to the top after the new sections are bound.
        scrollWrapper?.scrollTo(0, 0)
    }

    protected abstract fun initHeader(view: View)

    protected abstract fun shouldShowHeader(): Boolean

    /**
     * Each tap tells the presenter which category id was chosen and records an analytics tap under
     * the category's slug.
     */
    fun bindCategoryClick(itemView: HomeCategoryItemView, categoryId: Int, slug: String) {
        itemView.setOnClickListener { view -> openCategory(categoryId, slug, view) }
    }

    private fun openBannerLink(url: String, view: View) {
        WebViewLauncher.getInstance().openUrl(requireActivity(), url, true)
    }

    private fun openCategory(categoryId: Int, categorySlug: String, view: View) {
        AutoHomePresenter.getInstance().onCategorySelected(categoryId)
        AnalyticsTracker.getInstance().trackTap(categorySlug, false)
    }
}
