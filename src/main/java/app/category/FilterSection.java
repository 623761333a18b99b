/*
 * Describes a top-level filter section with a label, key, value and selected flag, owning a list
 * of filter groups as its children.
 */
package app.category;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterSection implements Serializable {
    public String value = "";
    public String key = "";
    public String label = "";
    /**
     * Has no explicit initializer, so it starts false by Java's default.
     */
    public boolean selected;
    /**
     * setChildren stores the caller's list itself rather than copying it, so later changes to that
     * list show up here.
     */
    public ArrayList<FilterGroup> children = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void updateFlag(boolean flag) {
    }

    public ArrayList<FilterGroup> getChildren() {
        return children;
    }

    public String getKey() {
        return key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setChildren(ArrayList<FilterGroup> children) {
        this.children = children;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void updateLabel(String label) {
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
