/*
 * Builds the filter label for the category selected in the search parameters. It looks the
 * category up by id and shows its icon and title, or a generic choose-category icon and text when
 * the repository returns null.
 */
package app.search.labels

import android.content.Context
import categories.CategoryRepository
import java.util.HashMap
import ro.carzz.R

class CategoryLabel : FilterLabel() {
    companion object Factory {
        fun create(context: Context, params: HashMap<String, String>?): CategoryLabel {
            val label = CategoryLabel()
            val categoryRepository = CategoryRepository.CategoryManagerBuilder.instance.create()
            // A missing map or key parses as -1, and a non-numeric value throws
            // NumberFormatException before any label is filled.
            val categoryId = Integer.parseInt(
                params?.get("category_id") ?: "-1"
            )

            val category = categoryRepository.getCategory(categoryId)
            if (category != null) {
                label.id = category.iconRes
                label.text = category.title
            } else {
                label.id = R.drawable.ic_select_category
                label.text = context.getString(R.string.choose_category)
            }

            return label
        }
    }
}
