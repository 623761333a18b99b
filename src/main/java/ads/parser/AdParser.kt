/*
 * Turns JSON response text into lists of SlotAd and PromotionSlot. Both list parsers read an array
 * and pass each element to parseAd, which reads seven required string fields. Any failure is
 * printed and ends the loop, and whatever was collected so far is returned.
 */
package ads.parser

import java.util.ArrayList

import commerce.PromotionSlot
import commerce.SlotAd

import org.json.JSONArray
import org.json.JSONObject

class AdParser {
    fun parseAds(response: String): ArrayList<SlotAd> {
        val ads = ArrayList<SlotAd>()
        // If element 3 lacks "price", elements 0 to 2 are still returned; malformed JSON gives an
        // empty list.
        try {
            val jsonObject = JSONObject(response)
            val jsonArray = jsonObject.getJSONArray("ads")
            for (i in 0 until jsonArray.length()) {
                val adObject = jsonArray.getJSONObject(i)
                val ad = parseAd(adObject)
                ads.add(ad)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ads
    }
    fun parseSlots(response: String, type: String): ArrayList<PromotionSlot> {
        val slots = ArrayList<PromotionSlot>()
        try {
            val jsonObject = JSONObject(response)
            // The slots sit under a key chosen by the caller, as in {type: {slots: [...]}}. Each
            // slot object carries promotion_id next to the ad fields.
            val prioritySlotObject = jsonObject.getJSONObject(type)
            val slotsArray = prioritySlotObject.getJSONArray("slots")
            for (i in 0 until slotsArray.length()) {
                val slotObject = slotsArray.getJSONObject(i)
                val promotionId = slotObject.getString("promotion_id")
                val ad = parseAd(slotObject)
                val adSlot = PromotionSlot(promotionId, ad)
                slots.add(adSlot)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return slots
    }

    /**
     * getString throws JSONException on a missing key, and both callers catch it.
     */
    fun parseAd(adObject: JSONObject): SlotAd {
        val name = adObject.getString("ad_id")
        val title = adObject.getString("title")
        val price = adObject.getString("price")
        val image = adObject.getString("image")
        val type = adObject.getString("transaction_type")
        val agentName = adObject.getString("agent_name")
        val agentPhoto = adObject.getString("agent_photo")
        return SlotAd(adId = name, title = title, price = price, image = image, transactionType = type, agentName = agentName, agentPhoto = agentPhoto)
    }
}
