/*
 * Turns a JSON array string of county objects into a CountyRegion with a success flag, a message
 * and the parsed CountyItem list. It follows the same steps as the city parser: counties with bad
 * fields are skipped, and an array-level error gives a failure result with the partial list. The
 * constructor is public, so Factory is not the only way to make one.
 */
package app.json2

import app.location2.CountyItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import regions.CountyRegion

class CountyParser {
    class Factory private constructor() {
        companion object {
            fun create(): Factory {
                return Factory()
            }
        }

        fun createCounty(): CountyParser {
            return CountyParser()
        }
    }

    /**
     * Needs the keys id, name and code. If any is missing or mistyped, the method returns null and
     * the county is left out.
     */
    fun parseCounty(json: JSONObject): CountyItem? {
        return try {
            val id = json.getInt("id")
            val name = json.getString("name")
            val code = json.getString("code")
            CountyItem(id, name, code)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    fun parseCounties(json: String): CountyRegion {
        val items: ArrayList<CountyItem> = ArrayList()
        try {
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                // A non-object element throws here and ends the whole loop in the catch below.
                val county_json = jsonArray.getJSONObject(i)
                val county = parseCounty(county_json)
                if (county != null) {
                    items.add(county)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return CountyRegion(false, "Something went wrong", items)
        }
        return CountyRegion(true, "", items)
    }
}
