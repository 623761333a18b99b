/*
 * Shows one history entry as a title with a remove icon, whose click handler the caller supplies
 * through bind along with the text.
 */
package location.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ro.carzz.R

class HistoryItemView(context: Context) : LinearLayout(context) {

    // STATO

    private val titleView: TextView
    private val removeButton: ImageView

    init {
        inflate(context, R.layout.location_history_item_view, this)
        titleView = findViewById(R.id.title)
        removeButton = findViewById(R.id.remove)
    }

    // MODEL

    fun bind(title: String, onRemoveClickListener: View.OnClickListener) {
        titleView.text = title
        // Each bind replaces the earlier listener, so only the handler from the latest bind fires.
        removeButton.setOnClickListener(onRemoveClickListener)
    }
}
