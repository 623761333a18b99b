package holders

import androidx.recyclerview.widget.RecyclerView
import app.options2.LabeledValue
import ui.picker.ValueTextItemView

/** A row showing one labelled value. */
class ItemViewHolder<T : LabeledValue<*>>(val view: ValueTextItemView<T>) : RecyclerView.ViewHolder(view)
