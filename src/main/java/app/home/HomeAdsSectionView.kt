/*
 * Renders one home screen section as a header showing the name, a formatted count and a tinted
 * icon, followed by a vertical list of ad views. bindSection fills the header and then rebuilds
 * the list with one ad view per listing, in the layout type the caller chooses. Taps on the header
 * and on each ad go to the HomeAdsSectionClickListener along with the section id as a string,
 * while ad actions go to the AdActionListener. The view can be bound again, because the list is
 * emptied before new items are added.
 */
package app.home

import ads.model.HomeAdsSection
import ads.model.Listing
import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.classifieds.ui.AdViewBase
import app.classifieds.ui.AdViewBase.AdActionListener
import app.classifieds.ui.GalleryAdView
import app.classifieds.ui.ListAdView
import app.classifieds.ui.StaggeredGridAdView
import app.query.SearchSession
import ro.cylavel.user.UserUtils
import ro.carzz.R

class HomeAdsSectionView(context: Context) : ConstraintLayout(context) {

    private val headerView: ConstraintLayout
    private val iconView: ImageView
    private val iconBackground: FrameLayout
    private val titleView: TextView
    private val countView: TextView
    private val adsListContainer: LinearLayout

    /**
     * Inflates the layout into this view and looks up each child once; the ids must exist in that
     * layout or the lookups fail.
     */
    init {
        View.inflate(context, R.layout.home_ads_section_item_view, this)

        headerView = findViewById(R.id.header)
        iconView = findViewById(R.id.icon)
        iconBackground = findViewById(R.id.icon_background)
        titleView = findViewById(R.id.title)
        countView = findViewById(R.id.count)
        adsListContainer = findViewById(R.id.ads_list)
    }

    fun bindSection(homeAdsSection: HomeAdsSection,
                    adViewType: Int,
                    shouldRemoteFavoriteListener: Boolean,
                    homeAdsSectionClickListener: HomeAdsSectionClickListener,
                    onContactActionsListener: AdActionListener) {

        titleView.text = homeAdsSection.name
        // The count is already formatted by the section and is only inserted into the ads_count
        // format string.
        countView.text = context.getString(R.string.ads_count, homeAdsSection.formattedCount)

        // When the drawable comes back null, the icon view keeps its previous image, while the
        // background below is still tinted.
        val icon = ResourcesCompat.getDrawable(resources, homeAdsSection.iconResource, null)
        if (icon != null) {
            // SRC_IN recolors the icon's opaque pixels with the section color and keeps its shape.
            icon.setColorFilter(
                    ResourcesCompat.getColor(resources, homeAdsSection.colorResource, null),
                    PorterDuff.Mode.SRC_IN)
            iconView.setImageDrawable(icon)
        }
        headerView.setOnClickListener { v -> handleSectionClick(homeAdsSectionClickListener, homeAdsSection, v) }

        // The frame behind the icon gets the same section color, so the icon and its backing
        // always match.
        iconBackground.background.setColorFilter(
                ResourcesCompat.getColor(resources, homeAdsSection.colorResource, null),
                PorterDuff.Mode.SRC_IN)

        addAdItems(homeAdsSection.items, homeAdsSection.id, adViewType, shouldRemoteFavoriteListener, homeAdsSectionClickListener, onContactActionsListener)
    }

    private fun addAdItems(ads: ArrayList<Listing>,
                           sectionId: Long,
                           adViewType: Int,
                           shouldRemoteFavoriteListener: Boolean,
                           clickListener: HomeAdsSectionClickListener,
                           adActionListener: AdActionListener) {

        // Clearing the old children first lets a rebind replace the ads instead of adding to them.
        adsListContainer.removeAllViews()
        ads.forEachIndexed { index, ad ->

            val delivery = ad.delivery
            // Only a logged-in user whose id equals the listing's delivery id gets true; a null
            // delivery always gives false.
            val isFavorite = UserUtils.isLoggedIn() && delivery != null && UserUtils.getUserId() == delivery.id

            // Because the container was emptied first, getChildAt(index) is the view just added,
            // and its params are the MarginLayoutParams set in createAdItemView, so the margin
            // cast below holds.
            adsListContainer.addView(
                    createAdItemView(ad, adViewType, shouldRemoteFavoriteListener, isFavorite, sectionId, clickListener, adActionListener))

            // Add bottom margin
            (adsListContainer.getChildAt(index).layoutParams as MarginLayoutParams).bottomMargin =
                    resources.getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin)
        }
    }

    private fun createAdItemView(ad: Listing,
                                 adViewType: Int,
                                 shouldRemoteFavoriteListener: Boolean,
                                 isFavorite: Boolean,
                                 sectionId: Long,
                                 clickListener: HomeAdsSectionClickListener,
                                 adActionListener: AdActionListener): View {

        // TYPE_COMPACT and any unknown type both produce a gallery view, while list and grid each
        // map to their own view class.
        val view: AdViewBase = when (adViewType) {
            SearchSession.TYPE_COMPACT -> GalleryAdView(context)
            SearchSession.TYPE_LIST -> ListAdView(context)
            SearchSession.TYPE_GRID -> StaggeredGridAdView(context)
            else -> GalleryAdView(context)
        }

        // The view fills the container's width and wraps its height; the MarginLayoutParams type
        // is what lets addAdItems set a bottom margin.
        view.layoutParams = MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The same listener goes into bind and onto the whole view, so either tap reaches
        // handleAdClick with this ad and section.
        val adClickListener = View.OnClickListener { v -> handleAdClick(clickListener, ad, sectionId, v) }

        // shouldRemoteFavoriteListener is passed through as isHidden.
        view.bind(
                ad,
                isFavorite = isFavorite,
                isHidden = shouldRemoteFavoriteListener,
                listener = adActionListener,
                clickListener = adClickListener)

        view.setOnClickListener(adClickListener)

        return view
    }

    /**
     * The tapped view is ignored; the listener gets the listing and the section id as a decimal
     * string, so for example 42 becomes "42".
     */
    private fun handleAdClick(listener: HomeAdsSectionClickListener,
                              ad: Listing,
                              sectionId: Long,
                              view: View) {
        listener.onAdClick(ad, sectionId.toString())
    }

    /**
     * A header tap is reported through onPhoneClick with only the section id as a string.
     */
    private fun handleSectionClick(listener: HomeAdsSectionClickListener,
                                   section: HomeAdsSection,
                                   view: View) {
        listener.onPhoneClick(section.id.toString())
    }

    /**
     * The host implements this to receive ad taps and header taps, each tagged with the section
     * id.
     */
    interface HomeAdsSectionClickListener {
        fun onAdClick(ad: Listing, sectionId: String)
        fun onPhoneClick(sectionId: String)
    }
}
