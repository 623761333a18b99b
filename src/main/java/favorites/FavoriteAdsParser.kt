/*
 * Turns a JSON array of favorite ads into Listing objects, appends them to the list the caller
 * passes in, and marks each one as a favorite.
 */
package favorites

import ads.model.Listing
import courier.model.UserProfile
import org.json.JSONArray
import org.json.JSONObject

object FavoriteAdsParser {
    /**
     * The target list is not cleared first, so calling this twice with the same array adds every
     * ad twice.
     */
    fun parseFavorites(favoriteAdsJsonArray: JSONArray, favoriteAds: ArrayList<Listing>) {
        for (i in 0 until favoriteAdsJsonArray.length()) {
            val adObject = favoriteAdsJsonArray.optJSONObject(i)

            val listing = Listing()
            listing.adId = adObject.optString("id")
            listing.title = adObject.optString("title")
            listing.price = adObject.optString("priceCombined")
            listing.date = adObject.optString("date")
            listing.firstImage = adObject.optString("firstImage")

            listing.condition = adObject.optString("video")
            // Only the integer 1 gives true. A missing key or any other number gives false.
            listing.negotiable = adObject.optInt("hasCourier", 0) == 1
            listing.open = adObject.optInt("canHaveCourier", 0) == 1
            listing.mainImage = adObject.optString("note", "")

            val userObject: JSONObject? = adObject.optJSONObject("user")
            // Without a "user" object, the delivery field keeps the default value from Listing.
            userObject?.let { listing.delivery = UserProfile(it) }
            listing.favorite = true

            favoriteAds.add(listing)
        }
    }
}
