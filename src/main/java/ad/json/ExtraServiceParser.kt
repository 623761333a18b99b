/*
 * Turns ad JSON into ExtraService models: parseServices walks the "extra_services" array and hands
 * each element to parseService. parseService keeps an entry only if it has both a title and a url.
 */
package ad.json

import ads.model.ExtraService
import org.json.JSONObject

object ExtraServiceParser {

    fun parseService(jsonObject: JSONObject): ExtraService? {
        // The null fallback makes a missing key come back as null, so title and url decide whether
        // an entry is kept; description, subtitle and imageUrl may stay null.
        val title = jsonObject.optString("title", null)
        val url = jsonObject.optString("url", null)
        val description = jsonObject.optString("description", null)
        val subtitle = jsonObject.optString("subdescription", null)
        val imageUrl = jsonObject.optString("image_url", null)
        return if (title != null && url != null) {
            ExtraService(title, url, description, subtitle, imageUrl)
        } else {
            println("Parse Extra Service: The title or the url is null!")
            null
        }
    }

    fun parseServices(adJSONObject: JSONObject): ArrayList<ExtraService> {
        // Init the list of extra services
        val list = arrayListOf<ExtraService>()

        // Try to parse the extra services list
        val jsonArray = adJSONObject.optJSONArray("extra_services")?:return list

        // Parse each extra service
        for (i in 0 until jsonArray.length()) {
            // getJSONObject throws JSONException when an element is not an object, which ends the
            // whole parse instead of skipping that element.
            val extraService = jsonArray
                .getJSONObject(i)
                .let { parseService(it) }
            // Rejected entries are dropped silently, so an array of 3 elements where one has no
            // url gives a list of 2.
            if (extraService != null) list.add(extraService)
        }

        // Return the parsed list of extra services
        return list
    }
}
