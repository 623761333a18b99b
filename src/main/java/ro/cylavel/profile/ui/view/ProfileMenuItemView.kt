/*
 * Builds a menu row from an inflated layout holding an icon, a title and a notifications badge,
 * configured from XML attributes read through StyleAttrs.styleAttrIds. The constructor reads the
 * attributes by index, tints the icon and sets the title text and color. It then stores the badge
 * style and shows the initial count through setNotifications, which callers can also use later to
 * update the badge.
 */
package ro.cylavel.profile.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import ro.carzz.R
import app.theme2.StyleAttrs

class ProfileMenuItemView constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(
    context,
    attrs
) {

    val notificationsBadge: TextView
    var notificationStyle = 0

    init {
        View.inflate(context, R.layout.profile_menu_item_view, this)
        val icon = findViewById<ImageView>(R.id.icon)
        val title = findViewById<TextView>(R.id.title)
        notificationsBadge = findViewById(R.id.notifications)
        // Attribute indices used below: 0 icon drawable, 1 icon tint, 2 badge style, 3 initial
        // count, 4 title text, 5 title color. Both colors fall back to R.color.grayText.
        val styledAttributes = context.obtainStyledAttributes(attrs, StyleAttrs.styleAttrIds)
        if (styledAttributes != null) {
            val iconDrawable = styledAttributes.getDrawable(0)
            val color = styledAttributes.getColor(
                1,
                ResourcesCompat.getColor(context.resources, R.color.grayText, null)
            )
            iconDrawable?.setColorFilter(
                color,
                PorterDuff.Mode.SRC_IN
            )
            icon.setImageDrawable(iconDrawable)
            title.text = styledAttributes.getString(4)
            title.setTextColor(
                styledAttributes.getColor(
                    5,
                    ResourcesCompat.getColor(context.resources, R.color.grayText, null)
                )
            )
            // The style must be stored before setNotifications runs on the next line, because that
            // method reads notificationStyle to pick the badge text.
            notificationStyle = styledAttributes.getInt(2, 0)
            setNotifications(styledAttributes.getInt(3, 0))
        }
        styledAttributes?.recycle()
    }

    /**
     * Any count above zero shows the badge, and zero or a negative count hides it. Style 0 shows a
     * blank space, style 1 shows the exact number, and style 2 caps it, so 12 becomes "9+" while 7
     * stays "7". Any other style value makes the badge visible but leaves its text as it was.
     * Changing notificationStyle later only takes effect on the next call.
     */
    fun setNotifications(count: Int) {
        if (count > 0) {
            notificationsBadge.visibility = View.VISIBLE
            when(notificationStyle) {
                0 -> {
                    notificationsBadge.text = " "
                }
                1 -> {
                    notificationsBadge.text = count.toString()
                }
                2 -> {
                    if (count > 9) {
                        notificationsBadge.text = "9+"
                    } else {
                        notificationsBadge.text = count.toString()
                    }
                }
            }
        } else {
            notificationsBadge.visibility = View.GONE
        }
    }
}
