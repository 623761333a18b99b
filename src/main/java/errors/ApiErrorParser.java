/*
 * Turns the error array of a server answer into a list of ApiError, one for each entry that is a
 * JSON object.
 */
package errors;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a server answer's "errors" array: objects with "field" and "message".
 */
public class ApiErrorParser {

    public static ArrayList<ApiError> parseErrors(JSONArray errors) {
        ArrayList<ApiError> list = new ArrayList<>();
        // A null array gives an empty list, never null.
        if (errors == null) {
            return list;
        }
        for (int i = 0; i < errors.length(); i++) {
            JSONObject error = errors.optJSONObject(i);
            // Entries that are not objects are skipped. A missing field or message becomes an
            // empty string through optString.
            if (error != null) {
                list.add(new ApiError(error.optString("field"), error.optString("message")));
            }
        }
        return list;
    }
}
