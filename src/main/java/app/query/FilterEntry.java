/*
 * Holds a filter's name and whether it is enabled, readable through the public fields or the
 * getters.
 */
package app.query;

public class FilterEntry {

    public String name;
    public boolean enabled;

    public FilterEntry(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
