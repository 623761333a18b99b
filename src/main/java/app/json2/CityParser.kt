/*
 * Turns a JSON array string of city objects into a CityRegion that carries a success flag, a
 * message and the parsed CityItem list. parseCities walks the array and calls parseCity for each
 * element. A city with a missing or mistyped field is skipped. A malformed array or a non-object
 * element stops parsing with a failure result that keeps the cities read so far.
 */
package app.json2

import app.location2.CityItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import regions.CityRegion

/**
 * The private constructor means instances come only from Factory.create().createCity().
 */
class CityParser private constructor() {
    class Factory private constructor() {
        companion object {
            fun create(): Factory {
                return Factory()
            }
        }

        fun createCity(): CityParser {
            return CityParser()
        }
    }

    fun parseCity(json: JSONObject): CityItem? {
        return try {
            val id = json.getInt("id")
            val name = json.getString("name")
            val county_code = json.getString("county_code")
            val king_import = json.getInt("importance")
            // A value that is present but not numeric falls back to 0.0, so "abc" gives 0.0. A
            // missing key throws and drops the city.
            val lat = json.getString("lat").toDoubleOrNull() ?: 0.0
            val lng = json.getString("lng").toDoubleOrNull() ?: 0.0
            CityItem(id, name, county_code, king_import, lat, lng)
        } catch (e: JSONException) {
            e.printStackTrace()
            // A null return tells parseCities to skip this element.
            null
        }
    }

    fun parseCities(json: String): CityRegion {
        val items: ArrayList<CityItem> = ArrayList()
        try {
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                // This throws when element i is not an object, which jumps to the failure branch.
                val city_json = jsonArray.getJSONObject(i)
                val city = parseCity(city_json)
                if (city != null) {
                    items.add(city)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // The items parsed before the error are still returned.
            return CityRegion(false, "Something went wrong", items)
        }
        return CityRegion(true, "", items)
    }
}
