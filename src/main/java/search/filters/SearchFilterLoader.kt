/*
 * Requests search filters for a category through the app API client; instances come only from
 * Factory.create().build(), since both constructors are private.
 */
package search.filters

import app.callback.Callback
import app.search.labels.SelectionHolder
import ro.cylavel.App

class SearchFilterLoader private constructor() {
    fun loadFilters(categoryId: Int, callback: Callback<ArrayList<SelectionHolder>>) {
        // FiltersCallback parses the string reply before callback receives it.
        App.apiClient.getSearchFiltersForCategory(categoryId.toString(), FiltersCallback(callback))
    }

    class Factory private constructor() {
        fun build(): SearchFilterLoader {
            return SearchFilterLoader()
        }

        companion object {
            fun create(): Factory {
                return Factory()
            }
        }
    }
}
