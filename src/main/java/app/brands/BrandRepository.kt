package app.brands

import app.callback.Callback
import app.model2.PromoItem
import app.parser.AdJsonParser
import app.search.labels.SelectionHolder
import org.json.JSONObject
import ro.cylavel.App
import search.filters.SearchFilterLoader

/**
 * Brand and model fields of the car category: a field of the category's search filters, and the
 * values a field's callback returns for the chosen parent value.
 */
class BrandRepository {

    class Builder {
        fun create(): Builder = this

        fun build(): BrandRepository = BrandRepository()

        companion object {
            val instance: Builder
                get() = Builder()
        }
    }

    /** The filter field named name among the search filters of the category; null when absent. */
    fun loadFilter(categoryId: Int, name: String, callback: Callback<PromoItem>) {
        SearchFilterLoader.Factory.create().build().loadFilters(categoryId, object : Callback<ArrayList<SelectionHolder>> {
            override fun success(result: ArrayList<SelectionHolder>) {
                callback.success(result.flatMap { it.items }.firstOrNull { it.name == name })
            }

            override fun failure(ex: Exception) {
                callback.failure(ex)
            }
        })
    }

    /**
     * Posts params to the field callback's path; the answer's "add" field (or the "fill" values)
     * comes back as a field named name with those values as children.
     */
    fun loadFilterValues(name: String, categoryId: Int, params: HashMap<String, String>, action: String, callback: Callback<PromoItem>) {
        params["category"] = categoryId.toString()
        App.apiClient.postToPath(action, params, object : Callback<String> {
            override fun success(result: String) {
                try {
                    val json = JSONObject(result)
                    val add = json.optJSONObject("add")
                    val fill = json.optJSONArray("fill")
                    val field = add?.keys()?.takeIf { it.hasNext() }?.let { add.optJSONObject(it.next()) }
                        ?: fill?.optJSONObject(0)
                    val item = field?.let { AdJsonParser.parseField(it, false) } ?: PromoItem()
                    item.name = name
                    item.setChildren(AdJsonParser.parseOptions(field?.optJSONArray("default_values")))
                    callback.success(item)
                } catch (ex: Exception) {
                    callback.failure(ex)
                }
            }

            override fun failure(ex: Exception) {
                callback.failure(ex)
            }
        })
    }
}
