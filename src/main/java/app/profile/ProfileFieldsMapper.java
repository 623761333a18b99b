/*
 * Copies a fixed set of profile keys from a JSON object into a map, reading every value with
 * getString. Each key is copied only when present, so a missing key is missing from the map rather
 * than mapped to null.
 */
package app.profile;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFieldsMapper{

    /**
     * A JSONException from any getString call propagates and the partially filled map is
     * discarded.
     */
    public static HashMap<String,Object> extractProfileFields(JSONObject jsonObject) throws JSONException {

        HashMap<String, Object> fields = new HashMap<>();

        if(jsonObject.has("sex")) {

            fields.put("sex", jsonObject.getString("sex"));
        }

        if(jsonObject.has("marital_status")) {

            fields.put("marital_status", jsonObject.getString("marital_status"));
        }

        if(jsonObject.has("b_day"))
            fields.put("b_day",jsonObject.getString("b_day"));

        if(jsonObject.has("b_month"))
            fields.put("b_month",jsonObject.getString("b_month"));

        if(jsonObject.has("b_year"))
            fields.put("b_year",jsonObject.getString("b_year"));

        if(jsonObject.has("address"))
            fields.put("address",jsonObject.getString("address"));

        if(jsonObject.has("current_occupation"))
            fields.put("current_occupation",jsonObject.getString("current_occupation"));


        if(jsonObject.has("city_id"))
            fields.put("city_id",jsonObject.getString("city_id"));

        if(jsonObject.has("hide_phone"))
            fields.put("hide_phone",jsonObject.getString("hide_phone"));

        if(jsonObject.has("phone"))
            fields.put("phone",jsonObject.getString("phone"));

        // An object with none of the keys yields an empty map, never null.
        return fields;
    }
}
