package app.search

import app.search.params.ParamGroup
import app.search.params.SearchParam
import org.json.JSONArray
import org.json.JSONObject

/** Suggested words and links (suggested-words) as ParamGroups; a link's params replace the search. */
object SearchParser {
    @JvmStatic
    fun parseParamGroups(items: JSONArray, isLink: Boolean): Array<ParamGroup> = Array(items.length()) { i ->
        val item = items.opt(i)
        if (item is JSONObject) {
            val group = ParamGroup(item.optString("title"), isLink)
            val params = item.optJSONObject("params") ?: item
            for (name in params.keys()) {
                if (params === item && name == "title") continue
                val value = params.optString(name)
                group.params.add(SearchParam(null, null, name, value, null, value))
            }
            group
        } else {
            val word = item.toString()
            ParamGroup(word, isLink).apply { params.add(SearchParam(null, null, "q", word, null, word)) }
        }
    }
}
