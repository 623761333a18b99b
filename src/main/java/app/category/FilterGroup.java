/*
 * Holds one named, collapsible group of filter options and answers whether any of its options is
 * selected, or clears them all. Both selection methods walk the current items list, so a list
 * swapped in through setItems is what they see, and a null list makes them do nothing or report no
 * selection.
 */
package app.category;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterGroup implements Serializable {
    public String name = "";
    public String key = "";
    public String description = "";
    public boolean expanded = false;
    public ArrayList<FilterOption> items = new ArrayList<>();

    /**
     * Unselects each option in place; getItems hands out this same list, so callers holding it see
     * the change.
     */
    public void clearSelection() {
        if(items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);
            }
        }
    }

    public ArrayList<FilterOption> getItems() {
        return items;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Stops at the first selected option, so a group with its first of ten options checked returns
     * after one look.
     */
    public boolean hasSelection() {
        if(items == null) {
            return false;
        }

        for (FilterOption option: items) {
            if(option.isSelected()) {
                return true;
            }
        }

        return false;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setItems(ArrayList<FilterOption> items) {
        this.items = items;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
