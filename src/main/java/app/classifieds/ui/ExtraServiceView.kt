/*
 * Shows one ExtraService as a card with a remote image, or the title text as a fallback, plus
 * optional description and sub-description lines. The constructor inflates the layout and caches
 * the child views, and setContent can be called again for new data. The title and image swap
 * places depending on whether the image URL is present and whether loading succeeds.
 */
package app.classifieds.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ads.model.ExtraService
import app.imageloader.ImageLoader
import com.squareup.picasso.Callback
import ro.carzz.R

class ExtraServiceView : ConstraintLayout {
    private val imageView: ImageView
    private val titleView: TextView
    private val descriptionView: TextView
    private val subDescriptionView: TextView

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.extra_service_view, this)
        imageView = findViewById(R.id.image)
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)
        subDescriptionView = findViewById(R.id.sub_description)
    }

    fun setContent(extraService: ExtraService) {
        titleView.text = extraService.title

        // With no URL, the title text stands in for the image.
        if (extraService.imageUrl.isNullOrEmpty()) {
            titleView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
        } else {
            // With a URL, neither view's visibility changes until the load callback fires, so both
            // keep their previous state until then.
            ImageLoader.loadImage(
                context, extraService.imageUrl,
                imageView, true, null, null, null, object : Callback {
                    // A failed load falls back to the same title-only layout as a missing URL.
                    override fun onError() {
                        titleView.visibility = View.VISIBLE
                        imageView.visibility = View.GONE
                    }

                    // A loaded image replaces the title, so the title and image never show
                    // together after a callback.
                    override fun onSuccess() {
                        titleView.visibility = View.GONE
                        imageView.visibility = View.VISIBLE
                    }
                }
            )
        }

        // The text is set even when it is empty or null, and the view is then hidden.
        descriptionView.text = extraService.description

        if (extraService.description.isNullOrEmpty()) {
            descriptionView.visibility = View.GONE
        } else {
            descriptionView.visibility = View.VISIBLE
        }

        if (extraService.subDescription.isNullOrEmpty()) {
            subDescriptionView.visibility = View.GONE
        } else {
            subDescriptionView.visibility = View.VISIBLE
            // Text is set only when non-empty, so a hidden view may keep an earlier value.
            subDescriptionView.text = extraService.subDescription
        }
    }

}
