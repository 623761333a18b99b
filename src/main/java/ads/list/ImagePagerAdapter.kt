/*
 * Feeds a ViewPager with one full-size gallery page per image URL string, built in instantiateItem
 * and removed in destroyItem. setImages replaces the list and notifies the pager, and getCount and
 * instantiateItem both read that same list, so the page count and the image bound at each position
 * stay in step. Every page is bound to the same listing and action listener, and all pages share
 * one click listener.
 */
package ads.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.model.Listing
import app.classifieds.ui.AdViewBase
import app.classifieds.ui.GalleryImageItemView
import androidx.viewpager.widget.PagerAdapter

class ImagePagerAdapter(
        private val context: Context,
        private val ad: Listing,
        private val circular: Boolean,
        private val listener: AdViewBase.AdActionListener?,
        private val clickListener: View.OnClickListener?) : PagerAdapter() {

    /**
     * The adapter keeps its own copy, filled only through setImages, so later changes to the list
     * the caller passed do not reach the pager.
     */
    private val images = ArrayList<String>()

    /**
     * Pages are the views returned by instantiateItem, so the cast holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) = container.removeView(view as View)

    override fun isViewFromObject(view: View, secondView: Any): Boolean = view == secondView as View

    // Without circular paging, one extra page shows the first image again.
    override fun getCount(): Int = if (circular || images.isEmpty()) images.size else images.size + 1

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val galleryView = GalleryImageItemView(context)
        galleryView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        // Only the extra non-circular page can reach position == images.size. For example, with 3
        // images, position 3 binds images[0] with the flag set to true, and positions 0 to 2 bind
        // their own image with the flag set to false.
        if (position == images.size && !circular) {
            images[0].let { image ->
                galleryView.bind(image, true, ad, listener)
            }
        } else {
            images[position].let { image ->
                galleryView.bind(image, false, ad, listener)
            }
        }

        galleryView.setOnClickListener(clickListener)

        container.addView(galleryView)

        return galleryView
    }

    fun setImages(images: ArrayList<String>) {
        this.images.clear()
        this.images.addAll(images)
        notifyDataSetChanged()
    }
}
