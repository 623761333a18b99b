/*
 * Turns JSON into category models. parseCategories reads a JSON array string and maps each object
 * through parseCategory into a ParseResult. parseSuggestedCategories walks an object keyed by
 * category id and builds FilterSection trees of FilterGroup and FilterOption items. Instances come
 * only from Factory.create().createParser(), because both constructors are private.
 */
package app.categories

import app.category.Category
import app.category.FilterGroup
import app.category.FilterOption
import app.category.FilterSection
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import result.ParseResult

class CategoriesParser private constructor() {

    class Factory private constructor() {

        fun createParser(): CategoriesParser {
            return CategoriesParser()
        }

        companion object {

            fun create(): Factory {
                return Factory()
            }
        }
    }


    fun parseCategories(jsonResultString: String): ParseResult {
        val categories = ArrayList<Category>()
        return try {
            val categoriesJSONArray = JSONArray(jsonResultString)
            val count = categoriesJSONArray.length()
            for (i in 0 until count) {
                val categoryJSONObject = categoriesJSONArray.getJSONObject(i)
                // An object with a missing field makes parseCategory return null and is skipped.
                // An element that is not an object throws here instead and ends the whole parse.
                parseCategory(categoryJSONObject)?.let { category ->
                    categories.add(category)
                }
            }
            ParseResult(
                true,
                "",
                categories
            )
        } catch (e: JSONException) {
            e.printStackTrace()
            // On failure the categories gathered before the bad element are still returned. For an
            // input of a valid object followed by 5, the list holds one Category and the flag is
            // false.
            ParseResult(
                false,
                "Something went wrong",
                categories
            )
        }
    }

    fun parseCategory(jsonObject: JSONObject): Category? {
        return try {
            val id = jsonObject.getInt("id")
            val title = jsonObject.getString("name")
            val slug = jsonObject.getString("slug")
            val parentId = jsonObject.getInt("parent")
            val adCount = jsonObject.getInt("number_of_ads")
            // Arguments follow the Category constructor's order, which puts adCount before
            // parentId, unlike the order in which the fields are read.
            Category(
                id, title, slug, adCount, parentId
            )
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        /**
         * The suggested-categories results (by category id): value is the id, key the name shown,
         * label the id the icon is looked up by; "fields" (name, title, options of title/value)
         * become the groups of sub-options.
         */
        @JvmStatic
        fun parseSuggestedCategories(results: JSONObject): ArrayList<FilterSection> {
            val sections = ArrayList<FilterSection>()
            for (id in results.keys()) {
                val item = results.optJSONObject(id) ?: continue
                val section = FilterSection()
                // When the item has no id field, the value falls back to the key itself, so label,
                // which is copied from value below, becomes that key too.
                section.value = item.optString("id", id)
                section.key = item.optString("name")
                section.label = section.value
                val fields = item.optJSONArray("fields") ?: JSONArray()
                for (i in 0 until fields.length()) {
                    // Unlike parseCategories, this method catches nothing, so a field entry that
                    // is not an object throws JSONException to the caller.
                    val field = fields.getJSONObject(i)
                    val group = FilterGroup()
                    group.name = field.optString("name")
                    group.key = field.optString("title")
                    group.description = group.name
                    val options = field.optJSONArray("options") ?: JSONArray()
                    for (j in 0 until options.length()) {
                        val option = FilterOption()
                        option.title = options.getJSONObject(j).optString("title")
                        option.value = options.getJSONObject(j).optString("value")
                        option.subtitle = option.value
                        group.items.add(option)
                    }
                    section.children.add(group)
                }
                sections.add(section)
            }
            return sections
        }
    }
}
