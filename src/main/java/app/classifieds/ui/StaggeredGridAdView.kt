/*
 * Shows one classified listing as a staggered-grid tile with thumbnail, title, date, price, status
 * icons and a favorite button. The constructor looks up the child views once. bind loads the
 * image, routes the favorite tap through the AdActionListener's confirmation and sets the icons
 * from the listing's flags.
 */
package app.classifieds.ui

import ads.model.Listing
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.imageloader.ImageLoader
import ro.carzz.R
import ro.cylavel.courier.ui.views.CourierIconView

internal class StaggeredGridAdView(context: Context) : AdViewBase(context) {
  init {
    View.inflate(context, R.layout.classifieds_staggered_grid_item, this)
    title = findViewById(R.id.tvTitle) as TextView
    date = findViewById(R.id.tvDate) as TextView
    price = findViewById(R.id.tvPrice) as TextView
    image = findViewById(R.id.nivThumb) as ImageView
    video = findViewById(R.id.ivVideo) as ImageView
    promoted = findViewById(R.id.ivPromoted) as ImageView
    courierIcon = findViewById(R.id.courier) as CourierIconView
    validPhoneIcon = findViewById(R.id.valid_phone) as ImageView
    favorite = findViewById(R.id.favorite) as ImageView
  }
  override fun bind(
    ad: Listing,
    isOwner: Boolean,
    isRounded: Boolean,
    adActionListener: AdActionListener?,
    listener: OnClickListener?
  ) {
    ImageLoader.loadImage(context, ad.firstImage, image, isRounded, null, null, R.drawable.ic_logo_promo_32dp)

    // The favorite icon is redrawn only with the result the confirmation callback reports; with a
    // null listener, the tap does nothing.
    favorite.setOnClickListener {
      adActionListener?.onConfirmAction(ad, object : BooleanCallback {
        override fun onResult(isConfirmed: Boolean) {
          updateFavorite(isConfirmed, isOwner)
        }
      })
    }
    setBasicInfo(ad)
    setVideoVisibility(ad.isFeatured)
    setCourierVisibility(ad.isNegotiable)
    setPromotionVisibility(ad.isSold)
    setValidPhoneVisibility(ad.isValidated)
    updateFavorite(ad.isFavorite, isOwner)
  }
}
