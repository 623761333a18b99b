/*
 * Holds a key string and a value string in public fields that callers can reassign directly.
 */
package app.model;

public class StringPair {
    public String key;
    public String value;

    public StringPair(String str, String str2) {
        this.key = str;
        this.value = str2;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
