/*
 * Asks the API client for suggested words matching a query and turns the JSON reply into a
 * ParamGroup list for the caller. fetchSuggestions sends the query as parameter q.
 * SuggestionCallback then parses the reply, merging groups from the top-level words array with
 * groups from categories.words. It forwards the result, or any error, to the caller's callback.
 */
package search.repository

import app.callback.Callback
import app.search.params.ParamGroup
import app.search.SearchParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ro.cylavel.App
import java.util.HashMap

class SearchSuggestionFetcher {

    fun fetchSuggestions(searchQuery: String, callback: Callback<ArrayList<ParamGroup>>) {
        val suggestionsCallback = SuggestionCallback(callback)
        val params = HashMap<String, String>()
        params.put("q", searchQuery)
        App.apiClient.getSuggestedWords(params, suggestionsCallback)
    }


    private class SuggestionCallback(private val callback: Callback<ArrayList<ParamGroup>>) : Callback<String> {

        override fun success(response: String) {
            try {
                val json = JSONObject(response)
                val found = json.optBoolean("found", false)
                // When found is missing or false, the caller's callback gets neither success nor
                // failure.
                if (found) {
                    val suggestions = ArrayList<ParamGroup>()
                    val words: JSONArray? = json.optJSONArray("words")
                    if (words != null) {
                        // Top-level words come first in the result and category words follow; a
                        // missing array adds nothing, so a found reply with neither array yields
                        // an empty list.
                        val suggestionList: Array<ParamGroup> = SearchParser.parseParamGroups(words, false)
                        suggestions.addAll(suggestionList)
                    }
                    val categories: JSONObject? = json.optJSONObject("categories")
                    if (categories != null) {
                        val catWords: JSONArray? = categories.optJSONArray("words")
                        if (catWords != null) {
                            val suggestionList: Array<ParamGroup> = SearchParser.parseParamGroups(catWords, false)
                            suggestions.addAll(suggestionList)
                        }
                    }
                    callback.success(suggestions)
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                callback.failure(ex)
            }
        }

        /**
         * Transport errors pass straight through, and the exception may be null.
         */
        override fun failure(ex: Exception?) {
            callback.failure(ex)
        }
    }
}
