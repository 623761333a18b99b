/*
 * One bullet row inside a bundle card: a title and a bullet icon whose colors follow the bundle's
 * selection. bindTip sets the text and the first style, and applyStyle can be called again later
 * to restyle the row without touching its text.
 */
package app.promo.view

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import ro.carzz.R

class PromoBundleTipView(context: Context) : LinearLayout(context) {

    val title: TextView
    val bulletIcon: ImageView

    init {
        LinearLayout.inflate(context, R.layout.new_promo_bundle_tip_item_view, this)
        title = findViewById(R.id.title)
        bulletIcon = findViewById(R.id.bullet_icon)
        // The drawable is mutated so that tinting one row's bullet does not change bullets in
        // other rows that use the same resource.
        bulletIcon.setImageDrawable(bulletIcon.drawable.mutate())
    }

    fun bindTip(title: String, selected: Boolean) {
        this.title.text = title
        applyStyle(selected)
    }

    /**
     * Selected rows use white for both text and icon; unselected rows use primaryDark text with a
     * primary icon.
     */
    fun applyStyle(selected: Boolean) {
        if (selected) {
            val textColor = ResourcesCompat.getColor(resources, R.color.white, null)
            this.title.setTextColor(textColor)
            DrawableCompat.setTint(bulletIcon.drawable, textColor)
        } else {
            val textColor = ResourcesCompat.getColor(resources, R.color.primaryDark, null)
            this.title.setTextColor(textColor)
            val iconColor = ResourcesCompat.getColor(resources, R.color.primary, null)
            DrawableCompat.setTint(bulletIcon.drawable, iconColor)
        }
    }
}
