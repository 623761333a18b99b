/*
 * Shows one active filter as a text label, with an optional icon loaded from the filter's resource
 * id.
 */
package filters

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.search.labels.FilterLabel
import androidx.core.content.res.ResourcesCompat
import ro.carzz.R

class ActiveFilterItemView(context: Context) : FrameLayout(context) {

    private val icon: ImageView
    private val label: TextView

    init {
        // The layout is inflated into this FrameLayout itself, so the lookups below find the icon
        // and label as children of this view.
        View.inflate(context, R.layout.present_active_filter_item_view, this)

        icon = findViewById(R.id.icon)
        label = findViewById(R.id.label)
    }

    fun setContent(presentActiveFilter: FilterLabel) {
        label.text = presentActiveFilter.text

        // Icon visibility is set on every path, so a reused view never keeps the icon of an
        // earlier filter.
        if (presentActiveFilter.hasId()) {
            icon.visibility = View.VISIBLE

            var iconDrawable: Drawable? = null

            // An id that does not resolve throws here. The stack trace is printed, and the null
            // drawable then hides the icon instead of failing.
            try {
                iconDrawable = ResourcesCompat.getDrawable(resources, presentActiveFilter.id, null)
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }

            if (iconDrawable != null) {
                icon.setImageDrawable(iconDrawable)
            } else {
                icon.visibility = View.GONE
            }
        } else {
            icon.visibility = View.GONE
        }
    }
}
