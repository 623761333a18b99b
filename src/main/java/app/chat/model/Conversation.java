/*
 * Holds a chat conversation summary that is built either from JSON or through the no-argument
 * constructor plus setters. The JSON constructor copies six string fields and leaves ad, read and
 * direction at null/false until set. Serializing an instance also serializes ad and direction, so
 * their types must be Serializable whenever those fields are non-null.
 */
package app.chat.model;

import java.io.Serializable;

import org.json.JSONObject;

import ads.model.Listing;
import courier.model.UserProfile;

/**
 * Class that models a chat conversation
 */
public class Conversation implements Serializable {
    public String id;
    public String adId;
    public String lastMessage;
    public String lastMessageBy;
    public String user;
    public String lastSent;
    public Listing ad;
    public boolean read;
    public UserProfile direction;

    /**
     * Leaves every reference field null and read false.
     */
    public Conversation() {
    }

    public void onDirectionChanged(UserProfile direction) {
    }

    public Listing getAd() {
        return ad;
    }

    public String getAdId() {
        return adId;
    }

    public String getLastSent() {
        return lastSent;
    }

    public String getId() {
        return id;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageBy() {
        return lastMessageBy;
    }

    public UserProfile getDirection() {
        return direction;
    }

    public String getUser() {
        return user;
    }

    public boolean isRead() {
        return read;
    }

    public void setAd(Listing ad) {
        this.ad = ad;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setMessageType(String type) {
        switch (type) {
            case "trimise":
            case "primite":
                break;
        }
    }

    public void setDirection(UserProfile direction) {
        this.direction = direction;
    }

    /**
     * Keys are camelCase here, unlike ChatMessage's nice_date. optString maps each missing key to
     * "", so none of these fields ends up null.
     */
    public Conversation(JSONObject json) {
        id = json.optString("id");
        adId = json.optString("adId");
        lastMessage = json.optString("lastMessage");
        lastMessageBy = json.optString("lastMessageBy");
        lastSent = json.optString("lastSent");
        user = json.optString("user");
        // The "" fallback keeps null out of setMessageType, because a switch on a null String
        // throws NullPointerException.
        setMessageType(json.optString("messageType", ""));
    }

}
