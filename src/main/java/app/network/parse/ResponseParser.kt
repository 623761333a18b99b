/*
 * Flattens a JSON response string into a string map that starts with type set to web_view. If data
 * and success parse, message is added; only on success are type, require_log_in, user_token and
 * every key/value pair of params copied in. A JSONException stops parsing and the partly filled
 * map is returned.
 */
package app.network.parse

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ResponseParser {
    fun parseResponse(jsonResponse: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params.put("type", "web_view")
        try {

            val json = JSONObject(jsonResponse)
            val data = json.getJSONObject("data")
            val success = json.getBoolean("success")
            val message = json.optString("message", "")

            params.put("message", message)

            if (success) {

                val type = data.getString("type")

                params.put("type", type)

                val require_log_in = data.optString("require_log_in", "false")
                params.put("require_log_in", require_log_in)

                val user_token = data.optString("user_token", "")
                params.put("user_token", user_token)

                val paramsArray: JSONArray? = data.optJSONArray("params")


                if (paramsArray != null) {
                    for (i in 0 until paramsArray.length()) {
                        val param = paramsArray.getJSONObject(i)
                        val key = param.getString("key")
                        val value = param.getString("value")

                        // Params entries are put last, so a key such as type or user_token
                        // overrides the value set above.
                        params.put(key, value)
                    }
                }


            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return params
    }
}
