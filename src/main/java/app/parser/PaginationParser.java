/*
 * Reads a pagination object into a two-element array of current and last page, defaulting to {1,
 * 1}.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class PaginationParser {

    public PaginationParser() {

    }

    public static int[] parsePagination(JSONObject jsonObject) {
        int[] result = {1, 1};
        if (jsonObject == null) {
            return result;
        }
        int current_page = 1;
        int last_page = 1;
        // Both reads happen before either slot is written, so a missing last_page leaves {1, 1}
        // even when current_page was present.
        try {
            current_page = jsonObject.getInt("current_page");
            last_page = jsonObject.getInt("last_page");
            result[0] = current_page;
            result[1] = last_page;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
