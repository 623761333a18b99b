/*
 * Shows a vertical list of home sections, each drawn by one HomeAdsSectionView. Display mode, the
 * contact flag and both listeners come from the constructor and are passed to every section when
 * it is bound. setSections replaces the whole list, and updateAd swaps a single ad inside it and
 * redraws the affected sections.
 */
package app.homeads

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ads.model.HomeAdsSection
import ads.model.Listing
import app.classifieds.ui.AdViewBase
import app.home.HomeAdsSectionView
import ro.carzz.R

class HomeAdsAdapter internal constructor(private val context: Context,
                                          private val displayMode: Int,
                                          private val showContacts: Boolean,
                                          private val homeAdsSectionClickListeners: HomeAdsSectionView.HomeAdsSectionClickListener,
                                          private val onContactActionsListener: AdViewBase.AdActionListener)
    : RecyclerView.Adapter<HomeAdsAdapter.HomeAdsViewHolder>() {

    /**
     * This adapter owns its list; callers change it only through setSections and updateAd.
     */
    private val homeAdsSections = ArrayList<HomeAdsSection>()

    override fun onBindViewHolder(holder: HomeAdsViewHolder, position: Int) {

        // Binding passes the same constructor settings to every section; only the section data
        // changes from row to row.
        holder.view.bindSection(homeAdsSections[position],
                displayMode,
                showContacts,
                homeAdsSectionClickListeners,
                onContactActionsListener)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeAdsViewHolder {
        val view = HomeAdsSectionView(context)
        val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The bottom margin is the only spacing between sections.
        params.bottomMargin = context
                .resources
                .getDimensionPixelSize(R.dimen.default_view_elements_vertical_double_margin)
        view.layoutParams = params
        return HomeAdsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return homeAdsSections.size
    }

    fun setSections(homeAdsSections: ArrayList<HomeAdsSection>) {
        // The elements are copied into this list, so later changes to the caller's list are not
        // seen until setSections is called again.
        this.homeAdsSections.clear()
        this.homeAdsSections.addAll(homeAdsSections)
        notifyDataSetChanged()
    }

    /**
     * Every item in every section must be a Listing, because each one is cast before its adId is
     * compared.
     */
    fun updateAd(ad: Listing) {
        homeAdsSections.indices.forEach {
            for (indexOfItem in homeAdsSections[it].items.indices) {
                if ((homeAdsSections[it].items[indexOfItem] as Listing).adId == ad.adId) {
                    homeAdsSections[it].items[indexOfItem] = ad
                    notifyItemChanged(it)
                    // The break ends only the search in this section, so an ad that appears in
                    // sections 0 and 2 is replaced in both, and two change notifications are sent.
                    break
                }
            }
        }
    }


    class HomeAdsViewHolder(internal val view: HomeAdsSectionView)
        : androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
}
