/*
 * Abstract base for listing row views. It holds the shared child views and the helpers that fill
 * them from a Listing, and subclasses implement bind. Every lateinit view field must be assigned
 * by the subclass before any helper here runs, or access throws
 * UninitializedPropertyAccessException. User actions on a row are reported through
 * AdActionListener.
 */
package app.classifieds.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ads.model.Listing
import androidx.core.content.res.ResourcesCompat
import ro.carzz.R
import ro.cylavel.courier.ui.views.CourierIconView

abstract class AdViewBase(context: Context) : FrameLayout(context) {

    /**
     * The subclass supplies these views, usually from its inflated layout. Nothing in this class
     * assigns them.
     */
    lateinit var title: TextView
    lateinit var date: TextView
    lateinit var price: TextView
    lateinit var image: ImageView
    lateinit var video: ImageView
    lateinit var promoted: ImageView
    lateinit var courierIcon: CourierIconView
    lateinit var validPhoneIcon: ImageView
    lateinit var favorite: ImageView

    fun setBasicInfo(ad: Listing) {
        title.text = ad.title
        date.text = ad.date
        price.text = ad.price
    }

    /**
     * The toggles use GONE rather than INVISIBLE, so a hidden icon takes no layout space.
     */
    fun setCourierVisibility(visible: Boolean) {
        courierIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setVideoVisibility(visible: Boolean) {
        video.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setValidPhoneVisibility(visible: Boolean) {
        validPhoneIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPromotionVisibility(visible: Boolean) {
        promoted.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * isHidden takes precedence. For example, (isFavorite=true, isHidden=true) only hides the icon
     * and leaves its old drawable in place.
     */
    fun updateFavorite(isFavorite: Boolean, isHidden: Boolean) {
        if (isHidden) {
            favorite.visibility = View.GONE
        } else {
            favorite.visibility = View.VISIBLE
            val drawable: Drawable? = if (isFavorite) {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_favorite_selected, null)
            } else {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_favorite, null)
            }
            if (drawable != null) {
                // Both drawables get the color_star tint with SRC_IN, so the selected and
                // unselected states differ only by shape. If getDrawable returns null, the
                // previous image stays.
                drawable.setColorFilter(ResourcesCompat.getColor(resources, R.color.color_star, null), PorterDuff.Mode.SRC_IN)
                favorite.setImageDrawable(drawable)
            }
        }
    }

    /**
     * Takes a raw View visibility constant and skips the drawable update that updateFavorite
     * performs.
     */
    fun setFavoriteIconVisibility(visibility: Int) {
        favorite.visibility = visibility
    }

    interface AdActionListener {
        fun onAdAction(ad: Listing)
        fun onCallClicked(ad: Listing)
        fun onMessageClicked(ad: Listing)

        /**
         * The listener answers later through the BooleanCallback instead of returning a value.
         */
        fun onConfirmAction(ad: Listing, callback: BooleanCallback)
    }

    interface BooleanCallback {
        fun onResult(value: Boolean)
    }

    /**
     * Subclasses fill the row from ad and wire the listener and clickListener.
     */
    abstract fun bind(ad: Listing, isFavorite: Boolean, isHidden: Boolean, listener: AdActionListener?, clickListener: OnClickListener?)
}
