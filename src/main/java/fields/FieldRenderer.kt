package fields

import android.content.Context
import android.view.ViewGroup
import ads.model.ExtraService
import app.ui.extras.ExtraServiceViewBuilder
import events.LinkClickListener

/** Fills an ad's extra-fields layout with one ExtraServiceView per field (also imported as helpers.). */
class FieldRenderer private constructor() {

    /** Replaces the layout's views; with clickable, a tapped field hands its url to the listener. */
    fun render(context: Context, layout: ViewGroup, fields: List<ExtraService>, clickable: Boolean, listener: LinkClickListener?) {
        layout.removeAllViews()
        val builder = ExtraServiceViewBuilder.create(context)
        if (clickable && listener != null) builder.setListener(listener)
        for (field in fields) layout.addView(builder.createView(field))
    }

    companion object {
        val instance = FieldRenderer()
    }
}
