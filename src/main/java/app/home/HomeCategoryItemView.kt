/*
 * Shows one home category tile with a title, an ad count placed in a string resource, and an icon
 * tinted with its background in the given color.
 */
package app.home

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import ro.carzz.R

class HomeCategoryItemView(context: Context) : ConstraintLayout(context) {

    private val iconView: ImageView
    private val iconBackground: FrameLayout
    private val titleView: TextView
    private val countView: TextView

    init {
        View.inflate(context, R.layout.home_category_item_view, this)

        iconView = findViewById(R.id.icon)
        iconBackground = findViewById(R.id.icon_background)
        titleView = findViewById(R.id.title)
        countView = findViewById(R.id.count)
    }

    /**
     * Both the icon and its background are tinted with colorResource using SRC_IN; a null drawable
     * leaves the icon view unchanged, but the background is tinted anyway.
     */
    fun bind(title: String, count: String, iconResource: Int, colorResource: Int) {
        titleView.text = title
        // The count arrives already formatted and is only substituted into the ads_count format.
        countView.text = context.getString(R.string.ads_count, count)

        val icon = ResourcesCompat.getDrawable(resources, iconResource, null)
        if (icon != null) {
            icon.setColorFilter(
                    ResourcesCompat.getColor(resources, colorResource, null),
                    PorterDuff.Mode.SRC_IN)
            iconView.setImageDrawable(icon)
        }

        iconBackground.background.setColorFilter(
                ResourcesCompat.getColor(resources, colorResource, null),
                PorterDuff.Mode.SRC_IN)
    }
}
