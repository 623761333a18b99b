/*
 * Lists promotion slots and lets the user switch between the premium, home page and top-list
 * filters. The screen is driven by the shared PromotionsSlotsPresenter.instance: it attaches and
 * requests the slots in onResume and detaches in onPause. Results come back through the
 * ContactsListener callbacks, which fill the adapter, toggle the loader and empty state, show
 * errors and highlight the active filter. A slot action either opens a StopPromotionDialog that
 * asks the presenter to remove the promotion, or launches PromotionsSlotsChangeActivity with the
 * promotion and ad ids. The views are lateinit and bound in onCreate, so the callbacks depend on
 * that having happened.
 */
package ro.cylavel.promotion.ui.activities

import app.adapter2.ActionButtonsAdapter
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import commerce.PromotionSlot
import app.ads.listeners.ContactsListener
import app.ads.post.PromotionsSlotsPresenter
import ro.carzz.R
import ro.cylavel.utilities.views.IconFilterItemView
import app.promo.view.PromotionSlotView
import app.promo.view.StopPromotionDialog

class PromotionsSlotsActivity : BaseActivity(), ContactsListener, PromotionSlotView.PromotionActionListener {

    /**
     * Built with the activity as its argument when the activity is constructed. initList later
     * attaches it to the RecyclerView.
     */
    private val adapter = ActionButtonsAdapter(this)

    lateinit var toolbar: Toolbar
    lateinit var promoSlotsList: RecyclerView
    lateinit var premiumFilter: IconFilterItemView
    lateinit var homePageFilter: IconFilterItemView
    lateinit var topListFilter: IconFilterItemView
    lateinit var emptyLayout: LinearLayout
    lateinit var emptyImage: ImageView
    lateinit var loader: ProgressBar

    /**
     * Runs when the dialog's submit button is pressed. It asks the presenter to remove the
     * promotion for this ad and then closes the dialog.
     */
    private fun onSlotConfirmClick(
        promotionId: String,
        adId: String,
        dialog: StopPromotionDialog,
        view: View
    ) {
        PromotionsSlotsPresenter
            .instance
            .removePromotion(promotionId, adId)
        dialog.dismiss()
    }

    /**
     * Filter clicks only pass the chosen filter to the presenter. The highlighting of the filter
     * views changes in onContactAction.
     */
    private fun onPremiumFilterClick(view: View) {
        PromotionsSlotsPresenter
            .instance
            .setFilter(PromotionsSlotsPresenter.PromotionSlotFilter.PREMIUM)
    }

    private fun onHomePageFilterClick(view: View) {
        PromotionsSlotsPresenter
            .instance
            .setFilter(PromotionsSlotsPresenter.PromotionSlotFilter.HOMEPAGE)
    }

    private fun onTopListFilterClick(view: View) {
        PromotionsSlotsPresenter
            .instance
            .setFilter(PromotionsSlotsPresenter.PromotionSlotFilter.TOP_LIST)
    }

    /**
     * The list is copied into a new ArrayList before it goes to the adapter. The empty layout is
     * shown exactly when there are no items, for example zero slots for the current filter.
     */
    override fun onContactsLoaded(promotionsSlots: List<PromotionSlot>) {
        adapter.setItems(ArrayList(promotionsSlots))
        if (promotionsSlots.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.GONE
        }
    }

    override fun onContactError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Here visible = true means loading is in progress: the list is hidden and the progress bar is
     * shown. False reverses both.
     */
    override fun onContactVisibilityChanged(visible: Boolean) {
        if (visible) {
            promoSlotsList.visibility = View.GONE
            loader.visibility = View.VISIBLE
        } else {
            promoSlotsList.visibility = View.VISIBLE
            loader.visibility = View.GONE
        }
    }

    /**
     * Exactly one filter view is marked active, the one matching the filter. The empty-state
     * picture follows the same filter and starts from the premium icon as its default.
     */
    override fun onContactAction(filter: PromotionsSlotsPresenter.PromotionSlotFilter) {
        premiumFilter.setActive(filter == PromotionsSlotsPresenter.PromotionSlotFilter.PREMIUM)
        topListFilter.setActive(filter == PromotionsSlotsPresenter.PromotionSlotFilter.TOP_LIST)
        homePageFilter.setActive(filter == PromotionsSlotsPresenter.PromotionSlotFilter.HOMEPAGE)

        var emptyDrawable = R.drawable.ic_premium_promotion
        when(filter){
            PromotionsSlotsPresenter.PromotionSlotFilter.PREMIUM -> {
                emptyDrawable = R.drawable.ic_premium_promotion
            }
            PromotionsSlotsPresenter.PromotionSlotFilter.HOMEPAGE -> {
                emptyDrawable = R.drawable.ic_homepage_promotion
            }
            PromotionsSlotsPresenter.PromotionSlotFilter.TOP_LIST -> {
                emptyDrawable = R.drawable.ic_top_listing_promo
            }
        }
        emptyImage.setImageDrawable(ResourcesCompat.getDrawable(resources, emptyDrawable, null))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotions_slots)
        initViews(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Attaches before loading so the results reach this screen. The slots are reloaded on every
     * resume, for example when the user returns from PromotionsSlotsChangeActivity.
     */
    override fun onResume() {
        super.onResume()
        PromotionsSlotsPresenter
            .instance
            .attach(this)
        PromotionsSlotsPresenter
            .instance
            .loadPromotionsSlots()
    }

    /**
     * Detaching on pause stops the presenter from calling into a screen that is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        PromotionsSlotsPresenter
            .instance
            .detach()
    }

    /**
     * The dialog is shown first and given its submit listener afterwards. The ids are captured in
     * the lambda and passed on to onSlotConfirmClick.
     */
    override fun onTransferConfirmed(promotionId: String, adId: String) {
        val dialog = StopPromotionDialog(this)
        dialog.show()
        dialog.setSubmitClickListener({
            onSlotConfirmClick(promotionId, adId, dialog, it)
        })
    }

    /**
     * Passes the ids under "promotion_id" and "ad_id", the keys that
     * PromotionsSlotsChangeActivity.readArguments reads.
     */
    override fun onStopConfirmed(promotionId: String, adId: String) {
        val intent = Intent(this, PromotionsSlotsChangeActivity::class.java)
        val bundle = Bundle()
        bundle.putString("promotion_id", promotionId)
        bundle.putString("ad_id", adId)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onNotificationReceived(remoteMessage: RemoteMessage, notificationType: String) {

    }

    /**
     * All three steps bind lateinit views and must finish before onResume attaches the presenter
     * and callbacks start touching those views.
     */
    fun initViews(savedInstanceState: Bundle?) {
        initFilters()
        initToolbar()
        initList()
    }

    fun initFilters() {
        premiumFilter = findViewById(R.id.premium_filter)
        homePageFilter = findViewById(R.id.home_page_filter)
        topListFilter = findViewById(R.id.top_list_filter)
        premiumFilter.setIconAndTitle(
            R.drawable.ic_premium_promotion,
            getString(R.string.premium_filter)
        )
        homePageFilter.setIconAndTitle(
            R.drawable.ic_homepage_promotion,
            getString(R.string.home_page_filter)
        )
        topListFilter.setIconAndTitle(
            R.drawable.ic_top_listing_promo,
            getString(R.string.top_list_filter)
        )
        premiumFilter.setOnClickListener({
            onPremiumFilterClick(it)
        })
        homePageFilter.setOnClickListener({
            onHomePageFilterClick(it)
        })
        topListFilter.setOnClickListener({
            onTopListFilterClick(it)
        })
    }

    fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.promotions_slots)
        }
    }

    /**
     * Besides the list, binds the empty-state layout, its image and the loader that the presenter
     * callbacks toggle.
     */
    fun initList() {
        promoSlotsList = findViewById(R.id.promo_slots_list)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        promoSlotsList.layoutManager = layoutManager
        promoSlotsList.adapter = adapter
        emptyLayout = findViewById(R.id.empty_layout)
        emptyImage = findViewById(R.id.empty_image)
        loader = findViewById(R.id.loader)
    }
}
