/*
 * Shows the current sort as a label plus a grey-tinted icon. bindSort maps the field name and the
 * order string to resources independently, so any pairing works; for example, bindSort("price",
 * "DESC") gives the price label with the descending icon.
 */
package ro.cylavel.ads.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import ro.carzz.R

/**
 * A simple view that displays a title and an icon.
 * Sortable properties: price, date.
 * Order types: ascending, descending
 */
class SortSelectionView(context: Context?, attrs: AttributeSet?)
    : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val iconView: ImageView

    init {
        inflate(context, R.layout.sort_selection_view, this)
        titleView = findViewById(R.id.title)
        iconView = findViewById(R.id.icon)
    }

    fun bindSort(sortBy: String, sortOrder: String) {
        // Only "price" and "listed_at" get a field label; any other value shows the generic sort
        // text.
        val title = when (sortBy) {
            "price" -> context.getString(R.string.price)
            "listed_at" -> context.getString(R.string.date)
            else -> {
                context.getString(R.string.sort)
            }
        }
        // Matching is case-sensitive, so "desc" falls to the else branch and shows the neutral
        // sort icon.
        val icon = when (sortOrder) {
            "ASC" -> {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_sort_asc, null)
            }
            "DESC" -> {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_sort_des, null)
            }
            else -> {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_sort, null)
            }
        }
        // If the drawable cannot be loaded, the previous image stays, but the title below is still
        // updated.
        if (icon != null) {
            // SRC_IN repaints every opaque pixel of the icon in the grey colour.
            icon.setColorFilter(
                ResourcesCompat.getColor(resources, R.color.grey, null), PorterDuff.Mode.SRC_IN)
            iconView.setImageDrawable(icon)
        }
        titleView.text =
            title
    }
}
