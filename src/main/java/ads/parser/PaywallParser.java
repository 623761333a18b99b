package ads.parser;

import org.json.JSONObject;

import commerce.UserSession;

/** Reads the "paywall" object of an add / publish-ad answer, under the keys UserSession.toMap writes. */
public class PaywallParser {

    /** Null without an object, so callers go on without a paywall. */
    public static UserSession parse(JSONObject json) {
        if (json == null) return null;
        return new UserSession(json.optInt("site_id"), json.optString("email", null), json.optString("user_token", null),
                json.optInt("id"), json.optString("category_id", null), json.optString("url", null));
    }
}
