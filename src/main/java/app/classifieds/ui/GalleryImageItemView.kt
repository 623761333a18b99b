/*
 * Shows one gallery image of a listing. In chronologic-messaging mode the image loads blurred, and
 * a contact overlay with message and optional call buttons appears. Otherwise the plain image
 * loads and the overlay is hidden. Button taps pass the Listing to the AdViewBase.AdActionListener
 * and do nothing when the listener is null.
 */
package app.classifieds.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ads.model.Listing
import app.imageloader.ImageLoader
import app.imaging.BlurTransformation
import ro.carzz.R

class GalleryImageItemView(context: Context) : FrameLayout(context) {
    private val imageView: ImageView
    private val contactWrapper: ConstraintLayout
    private val callButton: LinearLayout
    private val messageButton: LinearLayout

    init {
        inflate(context, R.layout.gallery_ad_image_item_view, this)
        imageView = findViewById(R.id.image)
        contactWrapper = findViewById(R.id.contact_wrapper)
        callButton = findViewById(R.id.call)
        messageButton = findViewById(R.id.message)
    }

    fun bind(imageUrl: String, isChronologicMessaging: Boolean, ad: Listing,
             adActionListener: AdViewBase.AdActionListener?) {

        if (isChronologicMessaging) {
            // BlurTransformation obscures the image behind the contact overlay.
            ImageLoader.loadImage(context, imageUrl, imageView, true, BlurTransformation(), null, null, null)
            contactWrapper.visibility = View.VISIBLE
            // Call appears only when delivery exists, its phone is not hidden, and is non-empty.
            if (ad.delivery == null || ad.delivery!!.isHidePhone || ad.delivery!!.phone.isNullOrEmpty()) {
                // Only visibility changes here, so a click listener from an earlier bind stays on
                // the hidden button.
                callButton.visibility = View.GONE
            } else {
                callButton.visibility = View.VISIBLE
                // The lambda captures this bind's ad and listener, and a later bind replaces it.
                callButton.setOnClickListener {
                    if (adActionListener != null) {
                        adActionListener!!.onCallClicked(ad)
                    }
                }
            }
            // This code never changes the message button's visibility, so it keeps whatever state
            // its layout gives it.
            messageButton.setOnClickListener {
                if (adActionListener != null) {
                    adActionListener!!.onMessageClicked(ad)
                }
            }
        } else {
            ImageLoader.loadImage(context, imageUrl, imageView, true, null, null, null)
            // Listeners set in an earlier chronologic bind stay attached to the now-hidden
            // buttons.
            contactWrapper.visibility = View.GONE
        }
    }

}
