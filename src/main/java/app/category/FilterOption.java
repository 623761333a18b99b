/*
 * Holds one choice inside a filter group: display title and subtitle, the value it stands for, and
 * a selected flag. Its fields are public and start empty or false, so they can be set directly or
 * through setters.
 */
package app.category;

import java.io.Serializable;

public class FilterOption implements Serializable {
    public String title = "";
    public String value = "";
    public String subtitle = "";
    /**
     * Read by FilterGroup.hasSelection and reset by FilterGroup.clearSelection.
     */
    public boolean selected = false;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
