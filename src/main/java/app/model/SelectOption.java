/*
 * Mutable holder for one choice in a selectable list: its label, value, an optional url, a
 * selected flag and a count.
 */
package app.model;

public class SelectOption {

    public String label = "";
    public String url = "";
    public String value = "";
    public boolean selected = false;
    /**
     * count starts at 1 and selected at false; the strings start as "" so getters return non-null
     * unless a setter passes null.
     */
    public int count = 1;

//    Get functions
    public String getLabel() {
        return this.label;
    }
    public String getValue() {
        return this.value;
    }
    public int getCount() {
        return this.count;
    }
    public String getUrl() {
        return this.url;
    }
    public boolean isSelected() {
        return this.selected;
    }


//    Set functions
    public void setLabel(String str) {
        this.label = str;
    }
    public void setSelected(boolean z) {
        this.selected = z;
    }
    public void setValue(String str) {
        this.value = str;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
