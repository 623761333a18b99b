/*
 * Parses a response string into search filters and forwards them, or the error, to the wrapped
 * callback.
 */
package search.filters

import app.callback.Callback
import app.parser.AdJsonParser
import app.search.labels.SelectionHolder
import org.json.JSONException
import org.json.JSONObject

class FiltersCallback(private val callback: Callback<ArrayList<SelectionHolder>>) :
    Callback<String> {
    override fun success(s: String) {
        try {
            // Malformed text or a missing searchFilters array throws JSONException, which is
            // reported through failure.
            val filtersJson = JSONObject(s).getJSONArray("searchFilters")
            val filters = AdJsonParser.parseFilters(filtersJson)

            this.callback.success(filters)
        } catch (e: JSONException) {
            this.callback.failure(e)
        }
    }

    override fun failure(e: Exception) {
        this.callback.failure(e)
    }
}
