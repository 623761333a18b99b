/*
 * Lets the user pick a different ad for an existing promotion slot. It takes the promotion and ad
 * ids from the intent or from saved state. It attaches to PromotionsSlotsChangePresenter.instance
 * on resume and asks it, once per instance, to load candidate ads, which arrive in onItemsLoaded
 * and fill the SlotAdAdapter. Picking a row goes to the presenter through selectAd, the presenter
 * enables or disables the save button through onVisibilityChanged, and the save button calls
 * savePromoAd. The presenter ends the flow through onLoadStarted, which finishes the activity.
 */
package ro.cylavel.promotion.ui.activities

import app.adapter2.SlotAdAdapter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import commerce.SlotAd
import app.ads.listeners.AdsListener
import app.ads.post.PromotionsSlotsChangePresenter
import ro.carzz.R

class PromotionsSlotsChangeActivity : BaseActivity(), AdsListener, SlotAdAdapter.OnSlotAdSelectListener {

    lateinit var toolbar: Toolbar
    lateinit var adsList: RecyclerView
    lateinit var adId: String
    lateinit var promoId: String
    lateinit var submitButton: Button

    private val adsAdapter = SlotAdAdapter(this)
    /**
     * Makes loadAds run only on the first onResume of this instance, not again after each pause. A
     * recreated activity starts with false and loads again.
     */
    private var adsRequested = false

    private fun onSubmitClick(it: View) {
        PromotionsSlotsChangePresenter
            .instance
            .savePromoAd()
    }

    /**
     * Moves the adapter's selection to the given ad id.
     */
    override fun onError(adId: String) {
        adsAdapter.setSelectedAdId(adId)
    }

    override fun onSlotAdSelected(adId: String) {
        PromotionsSlotsChangePresenter
            .instance
            .selectAd(adId)
    }

    override fun onItemsLoaded(slotAds: ArrayList<SlotAd>) {
        adsAdapter.setAdSlots(slotAds)
    }

    override fun onTitleChanged(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onLoadStarted() {
        finish()
    }

    /**
     * When true, enables the save button and tints it primary. Otherwise it disables the button
     * and tints it light gray.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            submitButton.backgroundTintList = ContextCompat.getColorStateList(this, R.color.primary)
        } else {
            submitButton.backgroundTintList = ContextCompat.getColorStateList(this, R.color.light_gray)
        }
        submitButton.isEnabled = visible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotions_slots_change_activity)
        initViews(savedInstanceState)
        // Must run in onCreate because onResume reads the lateinit adId and promoId. Reading them
        // before they are set would throw.
        readArguments(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        PromotionsSlotsChangePresenter
            .instance
            .detach()
    }

    override fun onResume() {
        super.onResume()
        PromotionsSlotsChangePresenter
            .instance
            .attach(this)
        if (!adsRequested) {
            adsRequested = true
            PromotionsSlotsChangePresenter
                .instance
                .loadAds(promoId, adId)
        }
    }

    /**
     * Uses the same keys as readArguments, so a recreated activity gets both ids back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("ad_id", adId)
        outState.putString("promotion_id", promoId)
        super.onSaveInstanceState(outState)
    }

    override fun onNotificationReceived(remoteMessage: RemoteMessage, notificationType: String) {

    }

    /**
     * Fresh launches read the intent extras and recreations read the saved bundle. A missing value
     * becomes an empty string, so the lateinit fields are always assigned.
     */
    fun readArguments(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            adId = intent.extras?.getString("ad_id") ?: ""
            promoId = intent.extras?.getString("promotion_id") ?: ""
        } else {
            adId = savedInstanceState.getString("ad_id", "")
            promoId = savedInstanceState.getString("promotion_id", "")
        }
    }

    fun initViews(savedInstanceState: Bundle?) {
        initToolbar()
        initAdsList()
        submitButton = findViewById(R.id.save_promo)
        submitButton.setOnClickListener {
            onSubmitClick(it)
        }
    }

    fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.select_ad_change_promo)
        }
    }

    fun initAdsList() {
        adsList = findViewById(R.id.ads_list)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        adsList.layoutManager = layoutManager
        adsList.adapter = adsAdapter
    }
}
