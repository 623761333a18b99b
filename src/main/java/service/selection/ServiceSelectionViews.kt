/*
 * Builds the popup used for service selection and the item rows placed inside it. createPopup
 * inflates the container and lets the caller fill its LinearLayout, typically with rows from
 * createItemView.
 */
package service.selection

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import ro.carzz.R

fun createPopup(
    context: Context,
    bodyBuilder: (body: LinearLayout, popup: PopupWindow) -> Unit
): PopupWindow {
    return PopupWindow(context).apply {
        val root = LayoutInflater
            .from(context)
            .inflate(R.layout.popup_service_selection, null, false)

        val llSelections = root.findViewById<LinearLayout>(R.id.llSelections)
        // The popup itself is passed along so that item click handlers can dismiss it. The body is
        // filled before the popup is sized and given its content.
        bodyBuilder.invoke(llSelections, this)

        // Together with the transparent background drawable set below, this lets a touch outside
        // the popup dismiss it.
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView = root
    }
}

fun createItemView(
    context: Context,
    title: String,
    itemClick: () -> Unit
): View {
    // Inflating with a null parent means the row's root layout params are ignored until the caller
    // adds it to a container.
    return LayoutInflater
        .from(context)
        .inflate(R.layout.layout_service_selection_item, null, false)
        .apply {
            val tvServiceName = findViewById<TextView>(R.id.tvServiceName)
            tvServiceName.text = title
            setOnClickListener { itemClick.invoke() }
        }
}
