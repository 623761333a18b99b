/*
 * Callback contract for a load: results with an optional message, loading-state changes, or
 * failure.
 */
package ch

import app.search.labels.SelectionHolder

interface ResultListener {

    fun onResultsLoaded(results : ArrayList<SelectionHolder>, message : String?)

    fun onLoadingChanged(isLoading: Boolean)

    fun onLoadFailed()
}
