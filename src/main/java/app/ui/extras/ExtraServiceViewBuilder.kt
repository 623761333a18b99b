/*
 * Builds ExtraServiceView instances that show an extra service and report its url to a listener
 * when clicked. Width and height can be set per view, and createView puts both back to
 * match-parent width and wrap-content height after each view, while the listener is kept for every
 * later view.
 */
package app.ui.extras

import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import ads.model.ExtraService
import app.classifieds.ui.ExtraServiceView
import events.LinkClickListener

class ExtraServiceViewBuilder private constructor(private val context: Context) {

    private var layoutWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT
    private var layoutHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var listener: LinkClickListener? = null

    fun setWidth(width: Int): ExtraServiceViewBuilder {
        this.layoutWidth = width
        return this
    }

    fun setHeight(height: Int): ExtraServiceViewBuilder {
        this.layoutHeight = height
        return this
    }

    fun setListener(listener: LinkClickListener): ExtraServiceViewBuilder {
        this.listener = listener
        return this
    }

    fun createView(extraService: ExtraService): ExtraServiceView {
        val view = ExtraServiceView(context)
        val params = ConstraintLayout.LayoutParams(layoutWidth, layoutHeight)
        view.layoutParams = params
        view.setContent(extraService)
        // With no listener set, a click does nothing.
        view.setOnClickListener { listener?.onLinkClicked(extraService.url) }

        // Example: setWidth(200) and then two createView calls give widths of 200 and then
        // match-parent.
        resetLayout()

        return view
    }

    fun resetLayout() {
        layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT
        layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    companion object {
        fun create(context: Context): ExtraServiceViewBuilder {
            return ExtraServiceViewBuilder(context)
        }
    }
}
