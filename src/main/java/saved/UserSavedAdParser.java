/*
 * Turns a JSON array of users into AdItem objects, one per object entry, kept in array order.
 */
package saved;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import items.AdItem;

/**
 * Reads an own ad's "users_saved_ad": the users who saved the ad (user_id, user_name, icon,
 * saved_at, disabled, hidden, confirmed).
 */
public class UserSavedAdParser {

    public static ArrayList<AdItem> parse(JSONArray users) {
        ArrayList<AdItem> items = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            // Entries that are not objects, such as a number or a null, are skipped, so the result
            // can be shorter than the array.
            if (user == null) {
                continue;
            }
            AdItem item = new AdItem();
            item.userId = user.optLong("user_id");
            item.userName = user.optString("user_name");
            item.iconUrl = user.optString("icon");
            item.savedAt = user.optString("saved_at");
            // Only 1 means true, so a missing key (default 0) or a value such as 2 gives false.
            item.disabled = user.optInt("disabled", 0) == 1;
            item.hidden = user.optInt("hidden", 0) == 1;
            item.confirmed = user.optInt("confirmed", 0) == 1;
            items.add(item);
        }
        return items;
    }
}
