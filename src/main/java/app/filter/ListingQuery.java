/*
 * Holds one listing search request: sort order, chosen categories, page number and size, keyword,
 * and string parameters. The full constructor hands its parameter map to distributeParams, which
 * puts each key into knownParams when SearchConstants.searchFieldNames lists it and into
 * extraParams otherwise. The no-arg constructor keeps the field defaults, and the public fields
 * can then be set directly.
 */
package app.filter;

import ads.model.Listing;
import ro.cylavel.common.SearchConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ListingQuery implements Serializable {

    public int sortOrder = -1;
    public ArrayList<Listing> categories = new ArrayList<Listing>();

    public int pageSize = 0;
    public int pageNumber = 0;
    public String keyword = "";
    public HashMap<String, String> knownParams = new HashMap<String, String>();
    public HashMap<String, String> extraParams = new HashMap<>();

    public ListingQuery() {
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public int getPageSize() {
        return pageSize;
    }

    public ArrayList<Listing> getCategories() {
        return categories;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public HashMap<String, String> getKnownParams() {
        return knownParams;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    // Splits the given params into known search fields and any other extra params.
    public final void distributeParams(HashMap<String, String> extraParams) {

        // Recreates either map if it was set to null, since the public fields can be reassigned.
        // Existing entries are kept, so repeated calls merge, and a repeated key overwrites its
        // earlier value.
        if (this.knownParams == null) {
            this.knownParams = new HashMap<>();
        }
        if (this.extraParams == null) {
            this.extraParams = new HashMap<>();
        }

        // Here extraParams is the argument, which shadows the field; a null argument throws
        // NullPointerException.
        for (String param : extraParams.keySet()) {
            if (SearchConstants.searchFieldNames.contains(param)) {
                knownParams.put(param, extraParams.get(param));
            } else {
                this.extraParams.put(param, extraParams.get(param));
            }
        }
    }

    public ListingQuery(int sortOrder, String keyword, ArrayList<Listing> categories, int pageNumber, int pageSize, HashMap<String, String> extraParams) {
        this.sortOrder = sortOrder;
        this.keyword = keyword;
        // Stores the caller's list itself, not a copy.
        this.categories = categories;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.knownParams = new HashMap<>();
        this.extraParams = new HashMap<>();
        distributeParams(extraParams);
    }

}
