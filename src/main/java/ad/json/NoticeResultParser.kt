/*
 * Builds a UsedAdsNotice from a result object holding "notice" and "details" sub-objects. The
 * category array and the detail fields go into a UsedAdsDetails, which is then wrapped together
 * with the notice text. Every field is read with a throwing getter, so no key is optional.
 */
package ad.json

import ads.model.UsedAdsCategory
import ads.model.UsedAdsDetails
import ads.model.UsedAdsNotice
import org.json.JSONObject

object NoticeResultParser {

    @JvmStatic
    fun parseResult(resultJson: JSONObject): UsedAdsNotice {
        // Both sub-objects are required; if either is missing, getJSONObject throws JSONException
        // and no partial notice is returned.
        val noticeJson = resultJson.getJSONObject("notice")
        val detailsJson = resultJson.getJSONObject("details")

        // Parse category array
        val categoryJsonArray = detailsJson.getJSONArray("categories")
        // The array is sized from the JSON length and filled by index, so category order follows
        // the JSON. A non-object element or a missing id, name or right_text throws.
        val categories = Array(size = categoryJsonArray.length()) { i ->
            val categoryJsonObject = categoryJsonArray.getJSONObject(i)
            val id = categoryJsonObject.getString("id")
            val name = categoryJsonObject.getString("name")
            val rightText = categoryJsonObject.getString("right_text")
            UsedAdsCategory(id = id, name = name, rightText = rightText)
        }

        // Parse the details
        val detailsTitle = detailsJson.getString("title")
        val detailsText = detailsJson.getString("text")
        val detailsPrice = detailsJson.getString("price")
        // old_price is read as a string like price, so an absent value must still appear as a key,
        // for example as an empty string.
        val detailsOldPrice = detailsJson.getString("old_price")
        val details = UsedAdsDetails(
            title = detailsTitle,
            text = detailsText,
            price = detailsPrice,
            oldPrice = detailsOldPrice,
            categories = categories
        )

        // Parse the notice
        val noticeTitle = noticeJson.getString("title")
        val noticeText = noticeJson.getString("text")
        // The notice is flagged for display only when both strings are non-empty; a title "Info"
        // with text "" gives showNotice false, while details are still parsed.
        val showNotice = noticeTitle.isNotEmpty() && noticeText.isNotEmpty()
        return UsedAdsNotice(
            title = noticeTitle,
            text = noticeText,
            details = details,
            showNotice = showNotice
        )
    }

}
