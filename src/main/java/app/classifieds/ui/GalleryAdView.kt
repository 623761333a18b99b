/*
 * Shows one classified listing as a card that either pages through several pictures or shows a
 * single thumbnail, along with title, price, details, location and action buttons. The constructor
 * looks up every child view once. bind then fills them for a Listing and may run again on the same
 * view for another listing. When the listing has more than one tag, setupGallery builds an
 * ImagePagerAdapter and keeps the counter text in step with the selected page. Share, favorite,
 * call and message taps go to the AdActionListener.
 */
package app.classifieds.ui

import ads.list.ImagePagerAdapter
import ads.model.Listing
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.imageloader.ImageLoader
import ro.carzz.R
import ro.cylavel.courier.ui.views.CourierIconView

internal class GalleryAdView(context: Context) : AdViewBase(context) {
  /**
   * Nullable because the cast lets the layout lack this view; every use checks for null first.
   */
  private var gallery: ViewPager?
  private var imagesCounter: TextView
  private var extraDetails: TextView
  private var share: ImageView
  private var call: LinearLayout
  private var message: ImageView
  private var locationIcon: ImageView
  private var location: TextView
  /**
   * Holds the adapter for the current listing; it is replaced on each bind that shows the pager
   * and cleared otherwise.
   */
  private var galleryAdapter: ImagePagerAdapter?
  init {
    View.inflate(context, R.layout.classifieds_gallery_item, this)
    title = findViewById(R.id.tvTitle) as TextView
    date = findViewById(R.id.tvDate) as TextView
    price = findViewById(R.id.tvPrice) as TextView
    image = findViewById(R.id.nivThumb) as ImageView
    video = findViewById(R.id.ivVideo) as ImageView
    promoted = findViewById(R.id.ivPromoted) as ImageView
    courierIcon = findViewById(R.id.courier) as CourierIconView
    validPhoneIcon = findViewById(R.id.valid_phone) as ImageView
    gallery = findViewById(R.id.gallery) as ViewPager?
    imagesCounter = findViewById(R.id.images_counter) as TextView
    extraDetails = findViewById(R.id.extra_details) as TextView
    favorite = findViewById(R.id.favorite) as ImageView
    share = findViewById(R.id.share) as ImageView
    call = findViewById(R.id.call) as LinearLayout
    message = findViewById(R.id.message) as ImageView
    locationIcon = findViewById(R.id.location_icon) as ImageView
    location = findViewById(R.id.location) as TextView
    galleryAdapter = null
  }
  override fun bind(
    ad: Listing,
    isOwner: Boolean,
    isRounded: Boolean,
    adActionListener: AdActionListener?,
    listener: OnClickListener?
  ) {
    setBasicInfo(ad)
    // Reset the image area before choosing a mode, so nothing from a previously bound listing
    // stays visible.
    imagesCounter.visibility = View.GONE
    if (gallery != null) {
      gallery!!.visibility = View.GONE
    }
    image.visibility = View.GONE
    galleryAdapter = null
    // More than one tag switches to the pager. For example, three tags give a pager with the
    // counter at position 1 of total 3. Zero or one tag loads ad.firstImage into the single image
    // view instead.
    if (ad.tags.size > 1) {
      setupGallery(ad, isOwner, adActionListener, listener)
      imagesCounter.visibility = View.VISIBLE
      if (gallery != null) {
        gallery!!.visibility = View.VISIBLE
      }
      image.visibility = View.GONE
    } else {
      ImageLoader.loadImage(context, ad.firstImage, image, isRounded, null, null, null)
      if (gallery != null) {
        gallery!!.visibility = View.GONE
      }
      imagesCounter.visibility = View.GONE
      image.visibility = View.VISIBLE
    }

    extraDetails.text = ad.prettyTags
    // The owner gets no call button and an invisible message icon, which still keeps its space in
    // the row.
    if (isOwner) {
      call.visibility = View.GONE
      message.visibility = View.INVISIBLE
    } else {
      message.visibility = View.VISIBLE
      val delivery = ad.delivery

      if (delivery != null) {
        // Call is offered only when the phone is not hidden and a non-empty number exists; without
        // delivery data, both call and message listeners are removed.
        if (!delivery.isHidePhone && !delivery.phone.isNullOrEmpty()) {
          call.setOnClickListener {
            adActionListener?.onCallClicked(ad)
          }
          call.visibility = View.VISIBLE
        } else {
          call.visibility = View.GONE
        }
        message.setOnClickListener {
          adActionListener?.onMessageClicked(ad)
        }
      } else {
        call.visibility = View.GONE
        call.setOnClickListener(null)
        message.setOnClickListener(null)
      }
    }

    share.setOnClickListener { adActionListener?.onAdAction(ad) }
    favorite.setOnClickListener {
      // The favorite icon is redrawn with whatever the confirmation callback reports, not toggled
      // locally.
      adActionListener?.onConfirmAction(ad, object : BooleanCallback {
        override fun onResult(isConfirmed: Boolean) {
          updateFavorite(isConfirmed, isOwner)
        }
      })
    }
    if (!ad.location.isNullOrEmpty()) {
      locationIcon.visibility = View.VISIBLE
      location.visibility = View.VISIBLE
      location.text = ad.location
    } else {
      locationIcon.visibility = View.GONE
      location.visibility = View.GONE
    }

    setPromotionVisibility(ad.isSold)
    setValidPhoneVisibility(ad.isValidated)
    setCourierVisibility(ad.isNegotiable)
    updateFavorite(ad.isFavorite, isOwner)
  }
  private fun setupGallery(
    ad: Listing,
    isOwner: Boolean,
    adActionListener: AdActionListener?,
    listener: OnClickListener?
  ) {
    galleryAdapter = ImagePagerAdapter(context, ad, isOwner, adActionListener, listener)

    if (gallery != null) {
      gallery!!.adapter = galleryAdapter
    }
    galleryAdapter?.setImages(ad.tags)
    updateCounter(1, galleryAdapter?.count ?: 0)
    if (gallery != null) {
      // Cleared first because each bind adds a new listener; without this, listeners from earlier
      // listings would keep rewriting the counter.
      gallery!!.clearOnPageChangeListeners()
      gallery!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }
        override fun onPageSelected(position: Int) {
          updateCounter(position + 1, galleryAdapter?.count ?: 1)
        }
        override fun onPageScrollStateChanged(state: Int) {
        }
      })
    }
  }
  private fun updateCounter(currentPosition: Int, countPages: Int) {
    imagesCounter.text = context.getString(R.string.index_from_total, currentPosition.toString(), countPages.toString())
  }
  /**
   * The pager takes the listener only if it is visible at call time, so this must run after bind
   * to reach the pager.
   */
  override fun setOnClickListener(listener: OnClickListener?) {
    super.setOnClickListener(listener)
    if (gallery?.visibility == View.VISIBLE) {
      gallery?.setOnClickListener(listener)
    } else {
      gallery?.setOnClickListener(null)
    }
  }
}
