/*
 * Appends a thin full-width divider, one dp high and filled with the divider color resource, to a
 * given container. Instances come only from create.
 */
package ui2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ro.cylavel.common.AppUtils
import androidx.core.content.res.ResourcesCompat
import ro.carzz.R

class DividerHelper private constructor() {
    fun addDivider(context: Context, container: ViewGroup) {
        val view = View(context)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1.0f))
        view.setBackgroundColor(ResourcesCompat.getColor(context.resources, R.color.colorDivider, null))
        // Each call adds a new view at the end of the container, so calling it twice gives two
        // dividers.
        container.addView(view)
    }

    companion object {
        fun create(): DividerHelper {
            return DividerHelper()
        }
    }
}
