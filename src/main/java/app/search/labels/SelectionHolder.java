/*
 * Holds a label and a list of PromoItem objects as one Serializable value, starting with an empty
 * label and an empty list.
 */
package app.search.labels;

import java.io.Serializable;
import java.util.ArrayList;

import app.model2.PromoItem;

public class SelectionHolder implements Serializable {
    public String label;
    public ArrayList<PromoItem> items;

    public SelectionHolder() {
        this.label = "";
        this.items = new ArrayList<>();
    }

    public ArrayList<PromoItem> getItems() {
        return items;
    }

    /**
     * The list is always replaced by a new copy, so later changes to the caller's list are not
     * seen here, and null yields an empty list.
     */
    public void setItems(ArrayList<PromoItem> list) {
        this.items = new ArrayList<>();
        if (list != null) {
            this.items.addAll(list);
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
