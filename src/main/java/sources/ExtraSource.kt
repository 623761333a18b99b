package sources

import android.content.Context
import app.search.labels.FilterLabel
import app.search.labels.SelectionHolder

/** The label of one search facet: its chosen values, comma-separated. */
class ExtraSource : FilterLabel() {
    companion object Factory {
        /** Null when nothing of the facet is chosen (an item's picked option, or a ticked item). */
        fun create(context: Context, holder: SelectionHolder): ExtraSource? {
            val chosen = holder.items.mapNotNull { item ->
                item.target?.getLabel() ?: if (item.isSelected) item.text else null
            }
            if (chosen.isEmpty()) return null
            val label = ExtraSource()
            label.text = chosen.joinToString(", ")
            return label
        }
    }
}
