/*
 * Turns a JSON payload into a Slot, returning null when a field is missing or has the wrong type.
 */
package app.messagejson

import app.chat.model.Slot
import org.json.JSONException
import org.json.JSONObject

object MessageParser {
    fun parseMessage(data: JSONObject): Slot? {
        return try {
            val mesType = data.getString("messageType")
            val id = data.getLong("conversation_id")
            // The count is read from the key named by messageType, e.g. messageType "x" reads
            // data["x"].
            val nr = data.getInt(mesType)
            Slot(id, mesType, nr)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
