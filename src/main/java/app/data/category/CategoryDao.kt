package app.data.category

import app.category.Category

/**
 * The categories table; parent_id 0 marks a root category.
 */
interface CategoryDao {
    fun insert(vararg categories: Category)

    fun count(): Int

    fun findByParentId(parentId: Int): List<Category>

    fun countByParentId(parentId: Int): Int

    fun findById(catId: Int): Category?

    fun findRoots(): List<Category>
}
