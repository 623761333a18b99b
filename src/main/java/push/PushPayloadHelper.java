package push;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import app.chat.model.Slot;
import app.messaging.MessagingFacade;

/**
 * Helpers for a push message's payload: its "params" JSON holds the keys of the screen it opens.
 */
public class PushPayloadHelper {

    /**
     * A chat message push marks its conversation as unread in the local database (the main
     * screen's badge counts those rows).
     */
    public static void cacheMessagePayload(Map<String, String> data) {
        String params = data.get("params");
        if (params == null) {
            return;
        }
        try {
            String conversationId = new JSONObject(params).optString("conversation_id");
            if (!conversationId.isEmpty()) {
                MessagingFacade.Factory.Companion.newInstance().create()
                        .postNotification(new Slot(Long.parseLong(conversationId), data.get("notification_type"), 1));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key of the object, its value as a String.
     */
    public static Bundle toBundle(JSONObject data) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, data.optString(key));
        }
        return bundle;
    }
}
