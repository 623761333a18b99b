/*
 * Inflates the notice layout once at construction. bindNotice then fills the title and message
 * from a UsedAdsNotice and wires the details button to the caller's listener.
 */
package ro.cylavel.ads.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import ads.model.UsedAdsNotice
import ro.carzz.R

/**
 * A view that displays information about used ads, and a button to view the
 * detailed information.
 */
class UsedAdsNoticeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        inflate(context, R.layout.used_ads_notice_view, this)
    }

    /**
     * Children are looked up on every call and each is null-checked, so a layout lacking one of
     * these ids just skips that part; calling again replaces the text and the listener.
     */
    fun bindNotice(usedAdsNotice: UsedAdsNotice, clickListener: View.OnClickListener) {
        val titleTextView = findViewById<TextView>(R.id.title)
        val messageTextView = findViewById<TextView>(R.id.message)
        val detailsButton = findViewById<Button>(R.id.view_details)

        if (titleTextView != null) {
            titleTextView.text = usedAdsNotice.title
        }

        if (messageTextView != null) {
            messageTextView.text = usedAdsNotice.text
        }

        if (detailsButton != null) {
            detailsButton.setOnClickListener(clickListener)
        }
    }
}
