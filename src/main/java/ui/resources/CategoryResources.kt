/*
 * Maps category ids to drawable and color resources.
 */
package ui.resources

import android.content.Context
import ro.carzz.R

object CategoryResources {
    fun getCategoryIcon(context: Context, categoryId: Int): Int {
        return try {
            // getIdentifier returns 0 when no drawable has the name, such as ic_category_42, so
            // takeIf then selects the fallback icon.
            context.resources.getIdentifier(
                "ic_category_$categoryId",
                "drawable",
                context.packageName,
            ).takeIf { it != 0 } ?: R.drawable.ic_cube_outline_primary_36dp
        } catch (e: Exception) {
            e.printStackTrace()
            // Also used when the lookup throws.
            R.drawable.ic_cube_outline_primary_36dp
        }
    }

    /**
     * Returns the same color for every category and ignores both arguments.
     */
    fun getCategoryColor(context: Context, categoryId: Int): Int {
        return R.color.dark
    }
}
