/*
 * Shows the chosen result layout as a grey-tinted icon with a label. setViewType compares the
 * given int with the SearchSession type constants and picks the matching drawable and string. The
 * public icon and title fields hold the views found in the inflated layout.
 */
package ro.cylavel.ads.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import ro.carzz.R
import app.query.SearchSession

/**
 * A view that displays an icon for the selected view type (e.g. List) and a text (e.g List).
 */
class ViewTypeSelectionView(context: Context?, attrs: AttributeSet?)
    : LinearLayout(context, attrs) {

    val icon: ImageView
    val title: TextView

    init {
        inflate(context, R.layout.view_type_selection_view, this)
        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
    }

    fun setViewType(viewType: Int) {
        // This local shadows the icon field, so the field is reached below as this.icon.
        var icon: Drawable? = null
        val text: String
        if (viewType == SearchSession.TYPE_LIST) {
            icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_view_type_list, null)
            text = context.getString(R.string.list)
        } else if (viewType == SearchSession.TYPE_GRID) {
            icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_view_type_grid, null)
            text = context.getString(R.string.grid)
        } else if (viewType == SearchSession.TYPE_COMPACT) {
            icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_view_type_gallery, null)
            text = context.getString(R.string.gallery)
        } else {
            icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_view_type_list, null)
            text = context.getString(R.string.list)
        }

        // When the drawable is null, the image view keeps its previous image while the label is
        // still replaced.
        if (icon != null) {
            icon.setColorFilter(
                ResourcesCompat.getColor(resources, R.color.grey, null), PorterDuff.Mode.SRC_IN)
            icon.mutate()
            this.icon.setImageDrawable(icon)
        }
        title.text = text
    }
}
