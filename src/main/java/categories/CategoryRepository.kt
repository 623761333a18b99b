package categories

import app.callback.Callback
import app.categories.CategoriesParser
import app.category.Category
import app.database.DatabaseHolder
import ro.cylavel.App

/**
 * Categories kept in the local database and refreshed from the server.
 */
class CategoryRepository {

    class CategoryManagerBuilder {

        companion object Initializer {
            /**
             * Each access returns a new builder, not a shared instance.
             */
            val instance: CategoryManagerBuilder
                get() = CategoryManagerBuilder()
        }

        fun create(): CategoryRepository {
            return CategoryRepository()
        }
    }

    // Get a category by id; null when it is not stored
    fun getCategory(categoryId: Int): Category? {
        return DatabaseHolder.getDatabase().categoryDao().findById(categoryId)
    }

    // Get the root categories
    fun getCategories(): List<Category> {
        return DatabaseHolder.getDatabase().categoryDao().findRoots()
    }

    // Get the children of a category
    fun getSubcategories(parentId: Int): ArrayList<Category> {
        return DatabaseHolder.getDatabase().categoryDao().findByParentId(parentId) as ArrayList<Category>
    }

    // Get category count
    fun getCategoryCount(): Int {
        return DatabaseHolder.getDatabase().categoryDao().count()
    }

    // Fetch the categories, store them and callback true if they were parsed
    fun fetchCategories(callback: Callback<Boolean>) {
        App.apiClient.getCategories(HashMap(), object : Callback<String> {
            override fun success(data: String) {
                val result = CategoriesParser.Factory.create().createParser().parseCategories(data)
                if (result.valid) {
                    DatabaseHolder.getDatabase().categoryDao().insert(*result.categories.toTypedArray())
                }
                callback.success(result.valid)
            }

            override fun failure(throwable: Exception) {
                callback.failure(throwable)
            }
        })
    }

    // Fetch the categories and callback the stored root categories, or null when none were parsed
    fun loadCategories(callback: Callback<ArrayList<Category>>) {
        fetchCategories(object : Callback<Boolean> {
            override fun success(valid: Boolean) {
                callback.success(if (valid) ArrayList(getCategories()) else null)
            }

            override fun failure(throwable: Exception) {
                callback.failure(throwable)
            }
        })
    }
}
