package holders

import androidx.recyclerview.widget.RecyclerView
import ui.picker.SelectTextItemView

/** A row of a single-choice list. */
class ChoiceViewHolder(val view: SelectTextItemView) : RecyclerView.ViewHolder(view)
