/*
 * Shows one classified listing as a row with thumbnail, title, date, price, extra details,
 * location and share and favorite buttons. The constructor looks up every child view once, and
 * bind fills them for a Listing, forwarding share and favorite taps to the AdActionListener. bind
 * may be repeated on the same view for another listing.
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

internal class ListAdView(context: Context) : AdViewBase(context) {
  private val extraDetails: TextView
  private val share: ImageView
  private var locationIcon: ImageView
  private var location: TextView

  init {
    View.inflate(context, R.layout.classifieds_list_item, this)
    title = findViewById(R.id.tvTitle) as TextView
    date = findViewById(R.id.tvDate) as TextView
    price = findViewById(R.id.tvPrice) as TextView
    image = findViewById(R.id.nivThumb) as ImageView
    video = findViewById(R.id.ivVideo) as ImageView
    promoted = findViewById(R.id.ivPromoted) as ImageView
    courierIcon = findViewById(R.id.courier) as CourierIconView
    validPhoneIcon = findViewById(R.id.valid_phone) as ImageView
    extraDetails = findViewById(R.id.extra_details) as TextView
    share = findViewById(R.id.share) as ImageView
    favorite = findViewById(R.id.favorite) as ImageView
    locationIcon = findViewById(R.id.location_icon) as ImageView
    location = findViewById(R.id.location) as TextView
  }

  override fun bind(
    ad: Listing,
    isOwner: Boolean,
    isRounded: Boolean,
    adActionListener: AdActionListener?,
    listener: OnClickListener?
  ) {
    ImageLoader.loadImage(context, ad.firstImage, image, isRounded, null, null, R.drawable.ic_logo_promo_32dp)

    share.setOnClickListener { adActionListener?.onAdAction(ad) }
    // The favorite state shown after a tap is whatever the confirmation callback reports; with a
    // null listener, the tap does nothing.
    favorite.setOnClickListener {
      adActionListener?.onConfirmAction(ad, object : BooleanCallback {
        override fun onResult(isConfirmed: Boolean) {
          updateFavorite(isConfirmed, isOwner)
        }
      })
    }

    // Both location views are hidden together when the location is null or empty, so the icon
    // never appears without text.
    if (!ad.location.isNullOrEmpty()) {
      locationIcon.visibility = View.VISIBLE
      location.visibility = View.VISIBLE
      location.text = ad.location
    } else {
      locationIcon.visibility = View.GONE
      location.visibility = View.GONE
    }

    setBasicInfo(ad)
    setVideoVisibility(ad.isFeatured)
    setCourierVisibility(ad.isNegotiable)
    setPromotionVisibility(ad.isSold)
    setValidPhoneVisibility(ad.isValidated)
    updateFavorite(ad.isFavorite, isOwner)
    extraDetails.text = ad.prettyTags
  }

  /**
   * Takes a View visibility constant such as View.GONE. bind never touches the share icon's
   * visibility, so a value set here holds across rebinds.
   */
  fun setShareIconVisibility(visibility: Int) {
    share.visibility = visibility
  }
}
