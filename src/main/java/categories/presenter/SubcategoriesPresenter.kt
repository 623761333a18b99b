/*
 * Loads a category and its subcategories for a SelectionCallback view and forwards selections back
 * to it. init stores the category id and refreshing flag and then loads the main category. That
 * load reports the title and icon, then chains into loadSubcategories, which fetches categories
 * when the local list is empty. Each load keeps its own Job so that a newer call cancels an older
 * running one, and onDestroy cancels both.
 */
package categories.presenter

import mvp.BasePresenter
import app.callback.Callback
import categories.CategoryRepository
import app.selection.SelectionCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SubcategoriesPresenter : BasePresenter<SelectionCallback>() {

    companion object {
        /**
         * The single shared instance means each init call overwrites categoryId and refreshing for
         * every user of it.
         */
        val instance = SubcategoriesPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        subcategoriesJob?.cancel()
        subcategoriesJob = null
        mainCategoryJob?.cancel()
        mainCategoryJob = null
    }

    private var subcategoriesJob: Job? = null
    private var mainCategoryJob: Job? = null

    private var dataSource = CategoryRepository.CategoryManagerBuilder
        .instance.create()

    private var refreshing: Boolean = false

    private var categoryId = 0

    fun onReady() {}

    fun init(categoryId: Int, refreshing: Boolean) {
        this.categoryId = categoryId
        this.refreshing = refreshing
        // launch only schedules the coroutine on Dispatchers.Main, so onReady runs before the
        // category has loaded.
        loadMainCategory()
        onReady()
    }

    private fun loadMainCategory() {
        mainCategoryJob?.let { job ->
            if (job.isActive) {
                job.cancel()
                mainCategoryJob = null
            }
        }

        // The job is cancelled and nulled only while active; a job that is neither null, active
        // nor completed blocks a new launch.
        if (mainCategoryJob == null || mainCategoryJob?.isCompleted == true) {
            mainCategoryJob = CoroutineScope(Dispatchers.Main).launch {
                val category = dataSource.getCategory(categoryId)
                // An unknown category ends the chain here, so no subcategories are loaded and the
                // view receives nothing.
                category?.let {
                    view?.onError(it.title)
                    // The third argument is true only when init was called with refreshing false.
                    view?.onLocationChanged(it.iconRes, it.colorRes, !refreshing)
                    loadSubcategories(true)
                }
            }
        }
    }

    fun loadSubcategories(isLevelChange: Boolean) {
        subcategoriesJob?.let { job ->
            if (job.isActive) {
                job.cancel()
                subcategoriesJob = null
            }
        }

        if (subcategoriesJob == null || subcategoriesJob?.isCompleted == true) {
            subcategoriesJob = CoroutineScope(Dispatchers.Main).launch {
                // categoryId is read when the coroutine runs, so a later init on the shared
                // instance changes which subcategories are loaded.
                val categories = dataSource.getSubcategories(categoryId)
                if (categories.isEmpty()) {
                    dataSource.fetchCategories(object :
                        Callback<Boolean> {
                        override fun success(isSuccess: Boolean) {
                            // A false result ends the request without any view update, as a
                            // failure does after printing its stack trace.
                            if (isSuccess) {
                                val items = dataSource.getSubcategories(categoryId)
                                view?.onSelectionsUpdated(isLevelChange, items)
                            }
                        }

                        override fun failure(e: Exception?) {
                            e?.printStackTrace()
                        }
                    })
                } else {
                    view?.onSelectionsUpdated(isLevelChange, categories)
                }
            }
        }
    }

    fun selectCategory(location_id: Int) {
        view?.onCitySelected(location_id)
    }

    fun refreshSelection() {
        view?.onCitySelected(categoryId)
    }
}
