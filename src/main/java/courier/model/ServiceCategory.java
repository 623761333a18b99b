/*
 * Serializable holder for a category: an id, a count, name, code, description and image URL, plus
 * a list of Listing entries that grows through addServices. String fields start empty rather than
 * null, and count starts at 0. The setters that take a label, a selection flag, a phone or a
 * phone-visibility flag discard their argument, so calling them changes nothing.
 */
package courier.model;

import java.io.Serializable;
import java.util.ArrayList;

import ads.model.Listing;

public class ServiceCategory implements Serializable {

    public String id = "";
    public int count;
    public String name = "";
    public String code = "";
    public String description = "";
    public String imageUrl = "";
    public ArrayList<Listing> services = new ArrayList<>();

    /**
     * Appends after any entries already held and keeps duplicates; passing null leaves the list
     * unchanged instead of clearing it.
     */
    public void addServices(ArrayList<Listing> services) {
        if(services != null) {
            this.services.addAll(services);
        }
    }
    /**
     * Returns the internal list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<Listing> getServices() {
        return services;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * True only for a non-null, non-empty id, so setId(null) and setId("") both make this false.
     */
    public boolean hasId() {
        return this.id != null && !this.id.isEmpty();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    // No-op.
    public void setLabel(String label) {}

    // No-op.
    public void setSelected(boolean selected) {}

    // No-op: a profile's phone has no place here.
    public void ignoreImageUrl(String phone) {}

    // No-op: a profile's phone visibility has no place here.
    public void ignoreActive(boolean phoneVisible) {}
}
