/*
 * Displays a used-ads offer: category rows separated by thin dividers, a text, a price, a
 * struck-through old price and a subtitle built from the price. The fragment registers with the
 * shared UsedAdsNoticeHolder in onAttach and unregisters in onDetach. Because onAttach runs before
 * onCreateView, the holder already has this view when bindViews gives it the UsedAdsNotice from
 * the arguments and calls sendUsedAdsNotice. onFilterChanged then fills every bound view from one
 * UsedAdsDetails object.
 */
package ad.form

import adreport.UsedAdsNoticeHolder
import ads.model.UsedAdsCategory
import ads.model.UsedAdsDetails
import ads.model.UsedAdsNotice
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.view.AdsClickListener
import app.classifieds.ui.UsedAdsCategoryView
import app.ui.KeyboardHidingFragment
import com.google.firebase.messaging.RemoteMessage
import ro.cylavel.common.AppUtils
import androidx.core.content.res.ResourcesCompat
import ro.carzz.R

class UsedAdsDetailsFragment : KeyboardHidingFragment(), AdsClickListener {
    private var categoriesList: LinearLayout? = null
    private var subtitleList: TextView? = null
    private var subtitle: TextView? = null
    private var price: TextView? = null
    private var oldPrice: TextView? = null

    override fun onFilterChanged(usedAdsDetails: UsedAdsDetails) {
        showCategories(usedAdsDetails.categories)
        subtitleList?.text = usedAdsDetails.text
        // Both prices go through the same euro_price format string, so the current and old price
        // always render in the same layout.
        price?.text = getString(R.string.euro_price, usedAdsDetails.price)
        oldPrice?.text = getString(R.string.euro_price, usedAdsDetails.oldPrice)
        // The strike-through bit is OR-ed into the existing flags, so other paint flags survive
        // and repeated calls leave the bit set.
        oldPrice?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        subtitle?.text = getString(R.string.used_publish_ads_sub_title, usedAdsDetails.price)
    }

    private fun showCategories(categories: Array<UsedAdsCategory>?) {
        // Old rows are removed first so each call replaces the list instead of appending to it.
        categoriesList?.removeAllViews()
        // categories is forced non-null, so a null array throws here. Each category adds a row and
        // then a divider, so three categories give six children.
        for (category: UsedAdsCategory? in categories!!) {
            categoriesList?.addView(this.createCategoryView(category))
            categoriesList?.addView(this.createDivider())
        }
    }

    private fun createCategoryView(category: UsedAdsCategory?): UsedAdsCategoryView? {
        // A null category produces no view at all.
        if (category == null) {
            return null
        }
        val view = UsedAdsCategoryView(requireContext())
        // Each row spans the full list width and is only as tall as its content.
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        view.setContent(category)
        return view
    }

    private fun createDivider(): View? {
        val view = View(this.context)
        // The divider is 1 dp converted to pixels, and -1 is MATCH_PARENT, so it is a full-width
        // line.
        val height = AppUtils.dpToPx(1.0f)
        val params = LinearLayout.LayoutParams(-1, height)
        val resources = this.resources
        val color = ResourcesCompat.getColor(resources, R.color.light_gray, null)
        view.setBackgroundColor(color)
        view.layoutParams = params
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        UsedAdsNoticeHolder.instance.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no container, nothing is inflated, and bindViews is skipped along with the notice
        // sending.
        if (container == null) {
            return null
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            val view = inflater.inflate(R.layout.fragment_used_ads_details, container, false) as View
            this.bindViews(view, savedInstanceState)
            return view
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPushReceived(message: RemoteMessage?, messageId: String?) {
    }

    override fun onDetach() {
        super.onDetach()
        UsedAdsNoticeHolder.instance.detachView()
    }

    private fun bindViews(view: View?, savedInstanceState: Bundle?) {
        this.categoriesList = view!!.findViewById(R.id.categories_list)
        this.subtitleList = view.findViewById(R.id.used_ads_sub_title_list)
        this.subtitle = view.findViewById(R.id.used_ads_sub_title)
        this.price = view.findViewById(R.id.price)
        this.oldPrice = view.findViewById(R.id.old_price)
        val args = this.arguments
        // The bundle value is cast to a non-null UsedAdsNotice, so missing arguments or a missing
        // key fail here instead of passing null on.
        val notice = args?.getSerializable(Companion.USED_ADS_NOTICE_ARG) as UsedAdsNotice
        val holder = UsedAdsNoticeHolder.instance
        holder.setUsedAdsNotice(notice)
        // The notice must be set before it is sent, since sendUsedAdsNotice works on what the
        // holder currently stores.
        holder.sendUsedAdsNotice()
    }

    companion object {
        /**
         * The arguments bundle must hold the UsedAdsNotice as a Serializable under this key for
         * bindViews to find it.
         */
        private const val USED_ADS_NOTICE_ARG: String = "usedAdsNotice"
    }
}
