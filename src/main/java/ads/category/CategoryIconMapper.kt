package ads.category

import ro.carzz.R

/**
 * A category's icon, by the drawable naming of ui.resources.CategoryResources (ic_category_<id>);
 * the cube icon when there is none. Also imported as fields., helpers. and icons.
 */
object CategoryIconMapper {
    @JvmStatic
    fun getIconRes(categoryId: String?): Int = try {
        R.drawable::class.java.getField("ic_category_$categoryId").getInt(null)
    } catch (e: ReflectiveOperationException) {
        R.drawable.ic_cube_outline_primary_36dp
    }
}
