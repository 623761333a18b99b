/*
 * Holds one list of selection groups and pushes it, along with the current search text, to
 * whichever view is attached. The single shared instance is built eagerly in the companion, and
 * its init fills the list once. Setting searchText tells the view at once whether a search can
 * run.
 */
package app.adlist

import app.search.labels.SelectionHolder
import ch.ResultListener
import app.model2.PromoItem
import mvp.BasePresenter
import ro.carzz.R
import ro.cylavel.App
import ro.cylavel.user.UserUtils

class CategoryListPresenter private constructor() : BasePresenter<ResultListener>() {
    val categories = ArrayList<SelectionHolder>()
    /**
     * The setter runs on every assignment, so clearing the text to null or "" sends false to the
     * view.
     */
    var searchText: String? = null
        set(value) {
            field = value
            updateSearchButton()
        }

    /**
     * Runs once, when Factory.instance is created, so every caller sees the same single group.
     */
    init {
        buildCategories()
    }

    fun showLoginIfNeeded() {
        if (!UserUtils.isLoggedIn()) {
            currentView()?.onLoadFailed()

        }
    }

    fun refreshItems() {
        currentView()?.onResultsLoaded(categories, searchText)
    }

    private fun buildCategories() {
        val electronicsGroup = SelectionHolder().apply {
            label = App.getAppContext().getString(R.string.category)
            // The only item starts as selected and has an empty child list.
            items.add(PromoItem().apply {
                text = "text"
                description = "category"
                subtitle = App.getAppContext().getString(R.string.category)
                selected = true
                name = "category"
                children = ArrayList()
            })
        }

        categories.add(electronicsGroup)

    }

    private fun updateSearchButton() {
        // Does nothing when currentView() returns null.
        currentView()?.onLoadingChanged(!searchText.isNullOrEmpty())
    }

    companion object Factory {
        val instance = CategoryListPresenter()
    }
}
