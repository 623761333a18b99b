/*
 * Holds one chat message read from a JSON object. The constructor copies the message, nice_date
 * and sender strings, and optString turns missing keys into "". direction and read keep their
 * defaults (null and false) until their setters are called.
 */
package app.chat.model;

import org.json.JSONObject;

import courier.model.UserProfile;

/**
 * Class that models a chat message
 */
public class ChatMessage {
    public String niceDate;
    public String message;
    public UserProfile direction;
    public String sender;
    public boolean read;

    /**
     * json must be non-null. Every field set here ends up non-null, at worst as "".
     */
    public ChatMessage(JSONObject json) {
        setId(json.optString("id"));
        setMessage(json.optString("message"));
        setNiceDate(json.optString("nice_date"));
        setSender(json.optString("sender"));
    }

    public String getNiceDate() {
        return niceDate;
    }

    public String getMessage() {
        return message;
    }

    public UserProfile getDirection() {
        return direction;
    }

    public String getSender() {
        return sender;
    }

    public boolean isRead() {
        return read;
    }

    public void setNiceDate(String niceDate) {
        this.niceDate = niceDate;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setId(String json) {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDirection(UserProfile direction) {
        this.direction = direction;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
