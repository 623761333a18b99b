/*
 * Keeps one shared search state: the listings of the current result, the filter and parameter maps
 * that make up the query, the facet groups, and the paging counters. parseAds turns a server JSON
 * response into Listing objects and updates lastId, totalFound and promotedCount as it goes.
 * Filters and params are separate maps, and getNonEmptyFilters and getAllParams merge them into
 * the values a query is sent with. The list display type is also saved to SharedPreferences. Most
 * callers go through getInstance, and some methods here also reach the singleton instead of this.
 */
package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.cylavel.App;
import ro.cylavel.user.UserUtils;
import ad.json.ExtraServiceParser;
import ads.model.ExtraService;
import ads.model.Listing;
import app.model2.PromoItem;
import app.filter.ListingQuery;
import app.search.labels.CategoryLabel;
import app.search.labels.FilterLabel;
import app.search.labels.LocationLabel;
import app.search.labels.PriceLabel;
import app.search.labels.SelectionHolder;
import courier.model.UserProfile;
import sources.ExtraSource;

public class SearchSession {

    /**
     * Lazily created by getInstance and then reused for the rest of the process.
     */
    public static SearchSession instance;
    public ArrayList<Listing> ads = new ArrayList<>();
    public ArrayList<Listing> secondaryAds = new ArrayList<>();
    public ArrayList<Listing> cachedAds = new ArrayList<>();
    public ArrayList<Listing> premiumAds = new ArrayList<>();
    public ArrayList<Object> pendingItems;
    public HashMap<String, String> params = new HashMap<>();
    public HashMap<String, String> savedFilters = new HashMap<>();
    public HashMap<String, String> recentSearches = new HashMap<>();
    public SharedPreferences preferences;
    public String sortBy = "";
    public String sortDirection = "";
    public boolean refreshNeeded = false;

    public static int TYPE_LIST = 1;
    public static int TYPE_GRID = 2;
    public static int TYPE_COMPACT = 3;
    public static String LIST_TYPE_KEY = "listType";
    /**
     * Starts at TYPE_LIST and is replaced in the constructor by the saved preference.
     */
    public int listType = TYPE_LIST;
    public int totalFound = 0;
    public ArrayList<SelectionHolder> facets = new ArrayList<>();

    /**
     * Set by parseAds to the number of promoted listings at the front of the list it returns, or 0
     * when there are none.
     */
    public int promotedCount;

    /**
     * -2 means no page has been loaded yet, and resetLastId returns to it. -1 means the last
     * response reported nothing more to load. hasMoreAds reads these values.
     */
    public int lastId = -2;

    public SearchSession() {
        lastId = -2;
        // The filters field is declared further down, but its initializer runs before the
        // constructor body, so this call has a map to write to.
        putFilter("q", "");
        pendingItems = new ArrayList<>();
        // Mode 0 is Context.MODE_PRIVATE. The saved list type is read from these preferences here
        // and again in getListType.
        preferences = App.getAppContext().getSharedPreferences("Prefs", 0);
        listType = preferences.getInt(LIST_TYPE_KEY, TYPE_LIST);
    }

    public static SearchSession getInstance() {
        if (instance == null) {
            instance = new SearchSession();
        }
        return instance;
    }

    public ArrayList<SelectionHolder> getFacets() {
        return facets;
    }

    // Strips bracketed suffixes from the param keys and joins values of equal keys with commas.
    public final HashMap<String, String> getCleanedParams() {
        // Example: {"brand[0]"="a", "brand[1]"="b"} gives {"brand"="a,b"} or {"brand"="b,a"},
        // because HashMap iteration order sets the order of the joined values.
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> pair : getParams().entrySet()) {
            String key = pair.getKey().replaceAll("\\[(.*?)\\]", "");
            String value = pair.getValue();
            if (params.containsKey(key)) {
                String newValue = params.get(key) + "," + value;
                params.put(key, newValue);
            } else {
                params.put(key, value);
            }
        }
        return params;
    }

    public int getPromotedCount() {
        return promotedCount;
    }

    /**
     * Goes through the items of each facet group in order and returns the first match from
     * findCategoryRecursive, or null when nothing matches.
     */
    public PromoItem findCategoryByName(String categoryName) {
        for (SelectionHolder selectionHolder : facets) {
            for (PromoItem category : selectionHolder.getItems()) {
                PromoItem item = findCategoryRecursive(category, categoryName);
                if (item != null)
                    return item;
            }
        }
        return null;
    }

    /**
     * Walks upward from the given item through getParent, not down into children. The result is
     * the item itself or the nearest ancestor whose name equals key, or null once the root is
     * passed without a match.
     */
    public final PromoItem findCategoryRecursive(PromoItem category, String key) {
        if (category.getName().equals(key)) {
            return category;
        }
        if (category.getParent() != null) {
            PromoItem item = findCategoryRecursive(category.getParent(), key);
            return item;
        }
        return null;
    }


    public ArrayList<Listing> getPremiumAds() {
        return premiumAds;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public boolean isOnlyWithImages() {
        return filters.containsKey("only_with_images") && filters.get("only_with_images").equals("1");
    }

    public ArrayList<Listing> parseAds(String json) {
        ArrayList<Listing> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // lastId falls back to -1 when the response has no "lastId" key, and a zero totalFound
            // also forces it to -1. Either way hasMoreAds then returns false.
            lastId = jsonObject.optInt("lastId", -1);
            totalFound = jsonObject.optInt("totalFound", 0);
            if (totalFound == 0) {
                lastId = -1;
            }
            UserUtils.saveShouldRenew(jsonObject.optBoolean("hasAdsToRenew", false));
            // When UserUtils reports that this value calls for a refresh, the flag is raised for
            // callers to read through isRefreshNeeded, and the value is saved.
            long refreshCategories = jsonObject.optLong("refreshCategories", 0);
            boolean isNewDate = UserUtils.isCategoriesRefreshNeeded(refreshCategories);
            if (isNewDate) {
                refreshNeeded = true;
                UserUtils.saveRefreshCategories(refreshCategories);
            }

            // getJSONArray throws when the key is missing. The catch then returns whatever was
            // parsed so far. A missing "promotedAds" is skipped, and a missing "ads"
            // yields only the promoted items.
            JSONArray promotedAds = jsonObject.optJSONArray("promotedAds");
            promotedCount = 0;
            if (promotedAds != null) {
                // Promoted items are added first, so they fill positions 0 to promotedCount-1 of
                // the returned list.
                for (int i = 0; i < promotedAds.length(); i++) {
                    JSONObject jsonItem = promotedAds.getJSONObject(i);
                    Listing listing = new Listing(jsonItem.optString("id"), jsonItem.optString("title"),
                            jsonItem.optString("price"), jsonItem.optString("currency"),
                            jsonItem.optString("date"), jsonItem.optString("firstImage"),
                            jsonItem.optString("priceCombined"), jsonItem.optString("video").equals("true"));
                    // A "video" value of "false" gives an empty condition. Any other value,
                    // including "true", is stored as it is.
                    listing.setCondition(jsonItem.optString("video").equals("false") ? "" : jsonItem.optString("video"));
                    listing.setSold(true);
                    listing.setPrettyTags(jsonItem.optString("pretty_tags", ""));

                    listing.setFavorite(jsonItem.optBoolean("is_favorite", false));

                    listing.setDelivery(parseOwner(jsonItem));
                    listing.setLocation(jsonItem.optString("location", ""));
                    listing.setUrl(jsonItem.optString("url", ""));
                    parseImages(jsonItem, listing);
                    parseExtraServices(listing, jsonItem);
                    items.add(listing);
                }
                // This runs only if the whole promoted loop finishes. If a promoted element
                // throws, the catch returns early and promotedCount stays at 0.
                promotedCount = items.size();
            }

            JSONArray ads = jsonObject.getJSONArray("ads");
            if (ads != null) {
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject jsonItem = ads.getJSONObject(i);
                    Listing listing = new Listing(jsonItem.optString("id", ""), jsonItem.optString("title", ""),
                            jsonItem.optString("price", ""), jsonItem.optString("currency", ""),
                            jsonItem.optString("date", ""), jsonItem.optString("firstImage", ""),
                            jsonItem.optString("priceCombined", ""), jsonItem.optString("video", "").equals("true"));
                    listing.setCondition(jsonItem.optString("video").equals("false") ? "" : jsonItem.optString("video"));
                    // Regular listings take the sold flag from "hasPromotion", while promoted ones
                    // above always get true.
                    listing.setSold(jsonItem.optBoolean("hasPromotion", false));
                    // Only an integer 1 under "hasCourier" sets the negotiable flag. A missing key
                    // or any other number gives false.
                    listing.setNegotiable(jsonItem.optInt("hasCourier", 0) == 1);
                    listing.setValidated(jsonItem.optBoolean("validated_phone", false));
                    listing.setConfidential(jsonItem.optInt("confidential", 0) == 1);
                    listing.setFavorite(jsonItem.optBoolean("is_favorite", false));
                    listing.setLocation(jsonItem.optString("location", ""));
                    listing.setUrl(jsonItem.optString("url", ""));
                    listing.setPrettyTags(jsonItem.optString("pretty_tags", ""));
                    listing.setDelivery(parseOwner(jsonItem));
                    parseImages(jsonItem, listing);
                    parseExtraServices(listing, jsonItem);
                    items.add(listing);
                }
            }
        } catch (JSONException e) {
            // If the text is not valid JSON, the returned list is empty and lastId and totalFound
            // keep their earlier values.
            e.printStackTrace();
            return items;
        }
        return items;
    }

    /**
     * Builds a partial UserProfile that has only the id, phone and hide-phone flag filled in. A
     * missing "user_id" gives "-1".
     */
    public UserProfile parseOwner(JSONObject jsonItem) {
        String id = jsonItem.optString("user_id", "-1");
        String phone = jsonItem.optString("owner_phone", "");
        boolean hidePhone = jsonItem.optInt("owner_hide_phone", 0) == 1;
        UserProfile userProfile = new UserProfile(id, "", "", phone, "", "");
        userProfile.setHidePhone(hidePhone);
        return userProfile;
    }

    /**
     * Clears filters, params, facets, the category id, saved filters and recent searches, and sets
     * App.cachedUserId to -1. Loaded ads and the paging counters stay as they are, and resetAll
     * resets those.
     */
    public void resetSearch() {
        SearchSession.getInstance().clearAllFilters();
        App.setCategoryId(null);
        SearchSession.getInstance().notifyChanged(true);
        if (savedFilters != null)
            savedFilters.clear();
        if (recentSearches != null)
            recentSearches.clear();
        App.cachedUserId = -1;
    }

    public void resetLastId() {
        this.lastId = -2;
    }

    public void resetAppState() {
        App.cachedUserId = -1;
    }

    public void resetTotalFound() {
        this.totalFound = 0;
    }

    /**
     * Copies into the existing map rather than swapping the reference, so a map already returned
     * by getParams shows the new contents.
     */
    public void setParams(HashMap<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
    }

    /**
     * Adds each non-empty string in "images" to the listing with addTag, in array order. If the
     * array is missing, the listing gets nothing.
     */
    public void parseImages(JSONObject jsonObject, Listing listing) {
        JSONArray images = jsonObject.optJSONArray("images");
        if (images != null) {
            for (int z = 0; z < images.length(); z++) {
                String url = images.optString(z, "");
                if (url != null && !url.isEmpty()) {
                    listing.addTag(url);
                }
            }
        }
    }

    public void setListType(int listType) {
        List<Integer> list = new ArrayList<>();
        list.add(TYPE_LIST);
        list.add(TYPE_GRID);
        list.add(TYPE_COMPACT);
        // Only the three known types are written to preferences, but the field takes any value.
        // Example: setListType(5) leaves listType at 5 while getListType still returns the last
        // saved type.
        if (list.contains(listType)) {
            preferences.edit().putInt(LIST_TYPE_KEY, listType).apply();
        }
        this.listType = listType;
    }

    /**
     * A null value removes the key, and a null name changes nothing and returns false.
     */
    public boolean putParam(String name, String value) {
        if (name != null) {
            if (value != null) {
                this.params.put(name, value);
            } else {
                this.params.remove(name);
            }
            return true;
        } else {
            return false;
        }
    }

    public void setFacets(ArrayList<SelectionHolder> facets) {
        this.facets.clear();
        this.facets.addAll(facets);
    }

    /**
     * Replaces the listing's attachments with the services parsed from the same JSON item. A null
     * listing is skipped.
     */
    public final void parseExtraServices(Listing listing, JSONObject jsonObject) {
        if (listing != null) {
            ArrayList<ExtraService> services = ExtraServiceParser.INSTANCE.parseServices(jsonObject);
            listing.getAttachments().clear();
            listing.getAttachments().addAll(services);
        }
    }

    public void setCachedAds(ArrayList<Listing> ads) {
        if (cachedAds == null)
            cachedAds = new ArrayList<>();
        cachedAds.clear();
        cachedAds.addAll(ads);
    }

    /**
     * Known params are applied first: category_id goes to App.setCategoryId, and every other known
     * key, county_id and city_id included, goes into filters. Extra params are written into
     * filters and also replace the whole params map, so earlier params are dropped.
     */
    public void applySearchParams(ListingQuery query) {
        if (query == null)
            return;
        UserUtils.markLocationDirty();
        String id = query.getKnownParams().get("category_id");
        for (String key : query.getKnownParams().keySet()) {
            if (key.equals("category_id")) {
                App.setCategoryId(id);
            } else if (key.equals("county_id")) {
                SearchSession.getInstance().putFilter(key, query.getKnownParams().get(key));
            } else if (key.equals("city_id")) {
                SearchSession.getInstance().putFilter(key, query.getKnownParams().get(key));
            } else {
                SearchSession.getInstance().putFilter(key, query.getKnownParams().get(key));
            }
        }
        for (String key : query.getExtraParams().keySet()) {
            SearchSession.getInstance().putFilter(key, query.getExtraParams().get(key));
        }
        SearchSession.getInstance().setParams(query.getExtraParams());
        SearchSession.getInstance().notifyChanged(true);
        // The query's sort order is stored in the same App field that resetAppState and
        // resetSearch set to -1.
        App.cachedUserId = query.getSortOrder();
    }

    /**
     * Follows the same rules as putParam, but writes to filters.
     */
    public boolean putFilter(String name, String value) {
        if (name != null) {
            if (value != null) {
                this.filters.put(name, value);
            } else {
                this.filters.remove(name);
            }
            return true;
        } else {
            return false;
        }
    }

    public HashMap<String, String> filters = new HashMap<>();

    /**
     * Merges filters, then params, then getNonEmptyFilters, so each later source overwrites an
     * earlier one on equal keys. Bracketed param keys survive as they are, next to their cleaned
     * form: a param "brand[0]"="a" gives both "brand[0]" and "brand".
     */
    public HashMap<String, String> getAllParams() {
        HashMap<String, String> allParams = new HashMap<>();
        for (String name : SearchSession.getInstance().getFilters().keySet()) {
            allParams.put(name, SearchSession.getInstance().getFilters().get(name));
        }
        for (String name : SearchSession.getInstance().getParams().keySet()) {
            allParams.put(name, SearchSession.getInstance().getParam(name));
        }
        for (String name : SearchSession.getInstance().getNonEmptyFilters().keySet()) {
            allParams.put(name, SearchSession.getInstance().getNonEmptyFilters().get(name));
        }

        List<String> emptyKeys = new ArrayList<>();
        for (String key : allParams.keySet()) {
            String param = allParams.get(key);
            // This check drops more than getNonEmptyFilters does, also removing a single space and
            // the literal "null". Example: the constructor's q="" filter never appears in the
            // result.
            if (param == null || param.isEmpty() || param.equals("-1") || param.equals(" ") || param.equals("null")) {
                emptyKeys.add(key);
            }
        }
        for (String key : emptyKeys) {
            allParams.remove(key);
        }
        return allParams;
    }


    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getFilters() {
        return filters;
    }

    public int getListType() {
        // Reads the saved value, not the listType field, so the two can differ after setListType
        // is given an unknown type.
        return preferences.getInt(LIST_TYPE_KEY, TYPE_LIST);
    }

    /**
     * Cleaned params overwrite filters on equal keys. Entries that are null, empty or "-1" are
     * then dropped.
     */
    public HashMap<String, String> getNonEmptyFilters() {
        HashMap<String, String> items = new HashMap<>();
        HashMap<String, String> filters = new HashMap<>();
        items.putAll(getFilters());
        items.putAll(getCleanedParams());
        for (String key : items.keySet()) {
            if ((items.get(key) != null && !items.get(key).isEmpty() && !items.get(key).equals("-1"))) {
                filters.put(key, items.get(key));
            }
        }
        return filters;
    }

    public ArrayList<Object> getPendingItems() {
        return pendingItems;
    }

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    public String getParam(String name) {
        if (this.params.containsKey(name)) {
            return this.params.get(name);
        }
        return null;
    }

    /**
     * Returns the same list as getFacets.
     */
    public ArrayList<SelectionHolder> getCategories() {
        return facets;
    }

    public HashMap<String, String> getSavedFilters() {
        return savedFilters;
    }

    public HashMap<String, String> getRecentSearches() {
        return recentSearches;
    }

    public ArrayList<Listing> getCachedAds() {
        return cachedAds;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public String getFilter(String name) {
        if (this.filters.containsKey(name)) {
            return this.filters.get(name);
        }
        return null;
    }

    public int getLastId() {
        return lastId;
    }

    public ArrayList<Listing> getAds() {
        return ads;
    }

    public ArrayList<Listing> getSecondaryAds() {
        return secondaryAds;
    }

    /**
     * The previous list is emptied before it is replaced, so any earlier reference to it is left
     * empty. After this the field is the caller's own list.
     */
    public void setSecondaryAds(ArrayList<Listing> secondaryAds) {
        this.secondaryAds.clear();
        this.secondaryAds = secondaryAds;
    }

    public void setOnlyWithImages(boolean onlyWithImages) {
        // isOnlyWithImages returns true only for "1", so "0" reads the same as no filter at all.
        this.filters.put("only_with_images", onlyWithImages ? "1" : "0");
    }

    public void setSortOrder(int sortOrder) {
        // Codes 1 and 2 sort by listed_at, descending then ascending. Codes 3 and 4 do the same
        // for price. Any other code leaves sortBy and sortDirection unchanged.
        switch (sortOrder) {
            case 1:
                this.sortBy = "listed_at";
                this.sortDirection = "DESC";
                break;
            case 2:
                this.sortBy = "listed_at";
                this.sortDirection = "ASC";
                break;
            case 3:
                this.sortBy = "price";
                this.sortDirection = "DESC";
                break;
            case 4:
                this.sortBy = "price";
                this.sortDirection = "ASC";
                break;
        }
    }

    public void addAds(ArrayList<Listing> listings) {
        if (listings != null)
            ads.addAll(listings);
    }

    public void setPremiumAds(ArrayList<Listing> listings) {
        // Stores the caller's list reference rather than a copy.
        this.premiumAds = listings;
    }

    /**
     * Labels come in a fixed order: category, then location, then price if its factory returns
     * one, then one per facet group in facets order. Facet sources that come back null are
     * skipped.
     */
    public ArrayList<FilterLabel> buildDataSources(String categoryName) {
        ArrayList<FilterLabel> labels = new ArrayList<>();
        labels.add(CategoryLabel.Factory.create(App.getAppContext(), filters));

        labels.add(LocationLabel.Factory.create(filters, categoryName));

        PriceLabel priceLabel = PriceLabel.Factory.create(App.getAppContext(), filters);
        if (priceLabel != null) {
            labels.add(priceLabel);
        }

        for (SelectionHolder holder : facets) {
            ExtraSource holderSource = ExtraSource.Factory.create(App.getAppContext(), holder);
            if (holderSource != null)
                labels.add(holderSource);
        }
        return labels;
    }

    public boolean hasMoreAds() {
        // Example: with lastId 120 and loaded ads, this returns true. With lastId -1 or 0, or with
        // an empty ads list, it returns false. The initial -2 counts as more only once ads are
        // present.
        return !(lastId == -1 || lastId == 0 || ads.isEmpty());
    }


    /**
     * Resets the paging and result state only. Filters, params and facets stay, so the same query
     * can be loaded again from its first page.
     */
    public void resetAll() {
        clearPendingItems();
        resetLastId();
        resetAppState();
        resetTotalFound();
        clearAds();
    }

    public void clearPendingItems() {
        pendingItems.clear();
    }

    public void clearParamsAndFacets() {
        params.clear();
        facets.clear();
    }

    /**
     * Unlike clearParamsAndFacets, this also empties filters, including the "q" entry the
     * constructor added.
     */
    public void clearAllFilters() {
        filters.clear();
        params.clear();
        facets.clear();
    }

    public void clearAds() {
        ads.clear();
    }

    // No-op.
    public void notifyChanged(boolean clearPendingSubs) {
    }
}
