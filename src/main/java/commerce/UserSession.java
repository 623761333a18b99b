/*
 * Holds a user's session values and converts them to and from a string map keyed "site_id", "id",
 * "user_token", "email", "url" and "category_id", so a session can be stored and rebuilt.
 */
package commerce;

import java.util.HashMap;

public class UserSession {
    public String token;
    public int id;
    public int siteId;
    public String email;
    public String url;
    public String categoryId;

    public UserSession(int site, String email, String token, int id, String cat, String url) {
        this.siteId = site;
        this.token = token;
        this.email = email;
        this.id = id;
        this.url = url;
        this.categoryId = cat;
    }

    public int getId() {
        return id;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getUrl() {
        return url;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    /**
     * The two int fields are always written; string fields only when non-null, so a null field
     * stays null after a round trip through the map constructor.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> sessionMap = new HashMap<>();
        sessionMap.put("site_id", String.valueOf(siteId));
        sessionMap.put("id", String.valueOf(id));

        if (token != null) {
            sessionMap.put("user_token", token);
        }

        if (email != null) {
            sessionMap.put("email", email);
        }

        if (url != null) {
            sessionMap.put("url", url);
        }

        if (categoryId != null) {
            sessionMap.put("category_id", categoryId);
        }

        return sessionMap;
    }

    /**
     * Inverse of toMap: a null map or a missing key leaves the field at 0 or null, and a
     * non-numeric "site_id" or "id" makes parseInt throw NumberFormatException.
     */
    public UserSession(HashMap<String, String> sessionMap) {

        if (sessionMap == null) {
            return;
        }

        if (sessionMap.containsKey("site_id")) {
            siteId = Integer.parseInt(sessionMap.get("site_id"));
        }

        if (sessionMap.containsKey("id")) {
            id = Integer.parseInt(sessionMap.get("id"));
        }

        if (sessionMap.containsKey("user_token")) {
            token = sessionMap.get("user_token");
        }

        if (sessionMap.containsKey("email")) {
            email = sessionMap.get("email");
        }

        if (sessionMap.containsKey("url")) {
            url = sessionMap.get("url");
        }

        if (sessionMap.containsKey("category_id")) {
            categoryId = sessionMap.get("category_id");
        }
    }
}
