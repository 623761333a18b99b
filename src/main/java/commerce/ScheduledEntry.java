/*
 * Serializable holder for one scheduled item, keeping a title, details, a label and where the item
 * sits in a sequence as a position out of a total, such as index 2 of size 5; every field is a
 * String or int, so Java serialization covers it.
 */
package commerce;

import java.io.Serializable;

import ro.cylavel.common.AppUtils;

public class ScheduledEntry implements Serializable {

    public int position;
    public int total;
    public String label;
    public String title;
    public String details;

    public ScheduledEntry(String title, String details, String date, int index, int size, String label) {
        this.title = title;
        this.details = details;

        AppUtils.formatTimestamp(date, "dd-MM-yyyy");

        this.position = index;
        this.total = size;
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public int getTotal() {
        return total;
    }

    public String getDetails() {
        return details;
    }

    public String getTitle() {
        return title;
    }
}
