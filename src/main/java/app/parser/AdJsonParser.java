/*
 * Static helpers that turn server JSON into listings, form fields, search filters, map markers,
 * subscriptions, profile data and small response objects, with no shared state between calls.
 * Methods that take a raw string catch JSON failures and fall back to an empty list, empty string,
 * null or a default value instead of throwing. Form parsing runs from parseFormFields or
 * parseFilters through parseFields to parseField, which builds each PromoItem recursively and
 * fills its options through parseOptions, parseSwitchOptions and selectCheckedValues. Listing
 * fields are mapped in parseSearchResults, parseAd and parseAds, with SearchSession supplying
 * images and, outside parseAd, owner data.
 */
package app.parser;

import app.phone.PhoneField;

import ads.model.HomeAdsSection;
import ads.model.IndexedLabel;
import ads.model.Listing;
import ads.model.Listing.FilterState;
import ads.model.Listing.PageRoute;

import app.favorites.SaveFavoriteFiltersResponse;
import app.filter.ListingQuery;
import app.location2.CircleShape;
import app.location2.GeoPoint;
import app.location2.MapShape;
import app.location2.PinShape;
import app.model2.OptionItem;
import app.model2.PromoItem;
import app.query.FilterEntry;
import app.query.SearchSession;
import app.search.labels.SelectionHolder;

import actions.CallAction;

import commerce.ScheduledEntry;

import courier.model.ServiceCategory;
import courier.model.UserProfile;

import ro.cylavel.App;

import ui.resources.CategoryResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonParser {
    /**
     * Returns the "currency" value, falling back to "lei" both when the key is missing and when
     * the text is not valid JSON.
     */
    public static String parseCurrency(String json) {
        String result = "lei";
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.optString("currency", "lei");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up the object under key and parses its "optional" array when force is true, otherwise
     * its "required" array; force is also passed on as the optional flag, so force-parsed fields
     * start unselected. Any exception, or a missing key, yields an empty list, because result is
     * only replaced after parseFields returns.
     */
    public static ArrayList<PromoItem> parseFormFields(String key, String raw, boolean force) {
        ArrayList<PromoItem> result = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(raw).optJSONObject(key);
            if (json != null) {
                result = force ?
                    parseFields(json.optJSONArray("optional"), force) :
                    parseFields(json.optJSONArray("required"), force);
            }
        } catch (Exception ignored) {}

        return result;
    }

    /**
     * Builds one ListingQuery per entry of "data"; a missing "data" array gives an empty list, and
     * a JSONException stops the loop while the queries already added are still returned.
     */
    public static ArrayList<ListingQuery> parseSearchResults(String json) {
        ArrayList<ListingQuery> results = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray("data");
            if (data == null) return results;

            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                int searchId = obj.optInt("searchId");
                String searchTitle = obj.optString("title");
                int totalResults = obj.optInt("total");
                int newAdsCount = obj.optInt("new_ads");

                JSONArray adsJson = obj.optJSONArray("ads");
                ArrayList<Listing> ads = new ArrayList<>();
                // Only a preview is kept, at most the first three ads per saved search: an entry
                // with 5 ads yields ads 0, 1 and 2, and one with no "ads" array yields none.
                for (int j = 0; adsJson != null && j < (adsJson.length() > 3 ? 3 : adsJson.length()); j++) {
                    JSONObject _ad = adsJson.optJSONObject(j);
                    Listing ad = new Listing();
                    // opt returns the raw value, so a numeric id becomes its decimal text and a
                    // missing id becomes the text "null" through String.valueOf.
                    ad.setAdId(String.valueOf(_ad.opt("id")));
                    ad.setTitle(_ad.optString("title"));
                    ad.setDescription((_ad.optString("price")));
                    ad.setSummary(_ad.optString("currency"));
                    ad.setFirstImage(_ad.optString("firstImage"));
                    ad.setPrice(_ad.optString("priceCombined"));
                    // A "video" value of "false" is stored as an empty string; any other text,
                    // including the "" of an absent key, is kept as given.
                    ad.setCondition(_ad.optString("video").equals("false") ? "" : _ad.optString("video"));
                    ad.setConfidential(_ad.optInt("confidential", 0) == 1);
                    ad.setDate(_ad.optString("date"));
                    ad.setFavorite(_ad.optBoolean("is_favorite", false));
                    ad.setPrettyTags(_ad.optString("pretty_tags", ""));
                    ad.setUrl(_ad.optString("url", ""));
                    ad.setLocation(_ad.optString("location", ""));
                    ad.setDelivery(SearchSession.getInstance().parseOwner(_ad));
                    SearchSession.getInstance().parseImages(_ad, ad);
                    ads.add(ad);
                }

                // Search parameters are copied into a plain string map; a missing "params" object
                // is treated as empty, so every query gets a non-null map.
                JSONObject params = obj.optJSONObject("params");
                if (params == null) params = new JSONObject();
                HashMap<String, String> data_params = new HashMap<>();
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = params.getString(key);
                    data_params.put(key, value);
                }

                results.add(new ListingQuery(searchId, searchTitle, ads, totalResults, newAdsCount, data_params));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Returns "ads.lastId", or "" when "ads" is absent, "lastId" is absent, or the input is not
     * valid JSON.
     */
    public static String parseLastAdId(String raw) {
        String result = "";
        try {
            JSONObject json = new JSONObject(raw).optJSONObject("ads");
            if (json != null) {
                result = json.optString("lastId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any exception, including invalid JSON, yields an empty list rather than a partial one, since
     * result is assigned only after parseFilters completes.
     */
    public static ArrayList<SelectionHolder> parseSearchFilters(String raw) {
        ArrayList<SelectionHolder> result = new ArrayList<>();
        try {
            result = parseFilters(new JSONObject(raw).optJSONArray("searchFilters"));
        } catch (Exception ignored) {}

        return result;
    }

    /**
     * Maps a single ad object with the same assignments as the search preview, except that the
     * owner comes from the "contact_data" object instead of from SearchSession.
     */
    public static Listing parseAd(JSONObject response) {
        Listing ad = new Listing();
        ad.setAdId(String.valueOf(response.opt("id")));
        ad.setTitle(response.optString("title"));
        ad.setDescription((response.optString("price")));
        ad.setSummary(response.optString("currency"));
        ad.setFirstImage(response.optString("firstImage"));
        ad.setPrice(response.optString("priceCombined"));
        ad.setCondition(response.optString("video").equals("false") ? "" : response.optString("video"));
        ad.setConfidential(response.optInt("confidential", 0) == 1);
        ad.setDate(response.optString("date"));
        ad.setFavorite(response.optBoolean("is_favorite", false));
        ad.setPrettyTags(response.optString("pretty_tags", ""));
        ad.setLocation(response.optString("location", ""));
        ad.setUrl(response.optString("url", ""));
        ad.setDelivery(parseContactData(response.optJSONObject("contact_data")));
        SearchSession.getInstance().parseImages(response, ad);
        return ad;
    }

    /**
     * The "call" value is null when absent, while the field list is never null: it is empty when
     * "fields" is missing or empty, and each element is read as a string.
     */
    public static CallAction parseCallbackAction(JSONObject params) {
        CallAction callback = new CallAction();
        callback.setCall(params.optString("call", null));
        ArrayList<String> fields = new ArrayList<>();
        JSONArray callbackArray = params.optJSONArray("fields");
        if (callbackArray != null && callbackArray.length() > 0) {
            for (int i = 0; i < callbackArray.length(); i++) {
                fields.add(callbackArray.optString(i));
            }
        }
        callback.setFields(fields);

        return callback;
    }

    /**
     * A missing contact object gives a null profile rather than an empty one.
     */
    public static UserProfile parseContactData(JSONObject params) {
        return params != null ? new UserProfile(params) : null;
    }

    /**
     * Returns null for null or empty input, when there is no "duplicate" object, or when the text
     * is not valid JSON; an object with missing keys gives an empty message and false.
     */
    public static FilterEntry parseDuplicateCheck(String raw) {
        FilterEntry result = null;
        if (raw == null || raw.isEmpty()) return result;

        try {
            JSONObject obj = new JSONObject(raw).optJSONObject("duplicate");
            if (obj != null) {
                String message = obj.optString("message");
                boolean duplicate = obj.optBoolean("duplicate");
                result = new FilterEntry(message, duplicate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Any parse failure leaves the returned map empty.
     */
    public static HashMap<String, String> parseStringMap(String raw) {
        HashMap<String, String> result = new HashMap<>();
        try {
            result.putAll(flattenStrings(new JSONObject(raw)));
        } catch (Exception ignored) {}
        return result;
    }

    /**
     * Collects string values from this object and, recursively, from all nested objects into one
     * flat map keyed by the leaf key alone. Numbers, booleans, arrays and nulls are dropped, so
     * {"a":"x","b":{"c":"y","n":1}} yields {a=x, c=y}. Nested keys are not prefixed, so a leaf key
     * that appears at two levels keeps whichever value is put last in key iteration order. A
     * failure on one key skips only that key.
     */
    public static HashMap<String, String> flattenStrings(JSONObject json) {
        HashMap<String, String> result = new HashMap<>();
        Iterator<String> iter = json.keys();
        while(iter.hasNext()) {
            String key = iter.next();
            try {
                Object value = json.get(key);
                if (value instanceof JSONObject) {
                    result.putAll(flattenStrings((JSONObject) json.get(key)));
                } else if (value instanceof String) {
                    result.put(key, json.optString(key));
                }
            } catch (Exception ignored) {}
        }

        return result;
    }

    /**
     * Builds one form field from its JSON description; isOptional only sets the initial selected
     * flag, which is its negation, and is passed unchanged to a nested "childs" field. The
     * resolved type stored through setDescription decides which option parser runs and whether the
     * field is replaced by a PhoneField wrapper.
     */
    public static PromoItem parseField(
            JSONObject formField,
            boolean isOptional
    ) {
        PromoItem field = new PromoItem();
        field.setName(formField.optString("name"));
        // A non-empty "new_label" takes precedence over "label" as the subtitle.
        if (!formField.optString("new_label").isEmpty()) {
            field.setSubtitle(formField.optString("new_label"));
        } else {
            field.setSubtitle(formField.optString("label"));
        }


        // Check the api_type field
        if (formField.optString("api_type") != null && !formField.optString("api_type").isEmpty()) {
            // The type comes from "api_type" when it is non-empty, otherwise from "type"; the
            // branches below compare against this value.
            field.setDescription(formField.optString("api_type"));
        } else {
            field.setDescription(formField.optString("type"));
        }

        field.setTag(formField.optString("group_label", ""));
        field.setExtra(formField.optString("placeholder"));
        // A null fallback keeps the value null when "value" is absent, which separates a field
        // with no value from one holding an empty string in the target logic below.
        field.setValue(formField.optString("value", null));
        field.setSelected(!isOptional);
        // The keyboard kind defaults to "text" when the key is missing.
        field.setText(formField.optString("keyboard", "text"));


        // Multiswitch fields take their children from parseSwitchOptions and skip the target
        // resolution and the phone wrapper in the else branch.
        if (field.getDescription().equals("multiswitch")) {
            field.setChildren(parseSwitchOptions(formField.optJSONArray("default_values")));
        } else {
            // A checkbox with no label gets its subtitle from "text" and two synthetic options,
            // "0" and "1"; the second is pre-selected only when the value is exactly "1", and a
            // missing value counts as "0".
            if (field.getDescription().equals("checkbox") && field.getSubtitle().length() == 0){
                field.setSubtitle(formField.optString("text"));
                ArrayList<OptionItem> options = new ArrayList<>();
                OptionItem option0 = new OptionItem("0", "0");
                OptionItem option1 = new OptionItem("1", "1");
                if (formField.optString("value", "0").equals("1")) {
                    option1.setSelected(true);
                }
                options.add(option0);
                options.add(option1);
                field.setChildren(options);
            } else {
                field.setChildren(parseOptions(formField.optJSONArray("default_values")));
            }

            // Matches the field value against the option values; the loop does not stop at a hit,
            // so when two options share the value the last one becomes the target.
            if (field.getValue() != null) {
                for (OptionItem option : field.getChildren()) {
                    if (field.getValue().equals(option.getValue())) {
                        field.setTarget(option);
                    }
                }
            } else {
                field.setTarget(null);
            }

            // When a value exists but matches no option, for example a free-text value "abc"
            // against options 1 and 2, a new selected option named "abc" becomes the target so the
            // current value is still represented.
            if (field.getTarget() == null && field.getValue() != null) {
                OptionItem target = new OptionItem();
                target.setSelected(true);
                target.setName(field.getValue());
                field.setTarget(target);
            }

            // Wrap phone_validation fields in a PhoneField holding
            // the user's registered phone numbers
            if (field.getDescription().equals("phone_validation")) {
                PhoneField phoneValidationField = new PhoneField(field);
                ArrayList<String> phones = new ArrayList<>();
                JSONArray phonesJsonArray = formField.optJSONArray("user_phones");
                if (phonesJsonArray != null) {
                    for (int i = 0; i < phonesJsonArray.length(); i++) {
                        phones.add(phonesJsonArray.optString(i));
                    }
                }
                phoneValidationField.setUserPhones(phones);
                // Reassigning field means the callback, child and multicheckbox steps below act on
                // the wrapper, which is also what gets returned; a missing "user_phones" array
                // leaves an empty phone list.
                field = phoneValidationField;
            }
        }

        // A "callback" object becomes the field's CallAction through parseCallbackAction.
        if (formField.optJSONObject("callback") != null) {
            field.setKind(parseCallbackAction(formField.optJSONObject("callback")));
        }

        // A "childs" object is parsed recursively with the same optional flag and attached through
        // setParent, so the nesting depth follows the JSON.
        if (formField.optJSONObject("childs") != null) {
            field.setParent(parseField(formField.optJSONObject("childs"), isOptional));
        }

        // This runs after the children are built, so that the comma-separated value can mark each
        // matching option as selected.
        if (field.getDescription().equals("multicheckbox")) {
            selectCheckedValues(field);
        }

        return field;
    }

    /**
     * Accepts two shapes per entry: an entry whose "value" is a non-empty array of {key, value}
     * pairs contributes each pair, and any other entry is read as one {key, value} pair itself.
     * Keys become option values and values become labels, and pairs with an empty key are dropped.
     * For example,
     * [{"value":[{"key":"1","value":"A"}]},{"key":"2","value":"B"},{"key":"","value":"C"}] yields
     * options 1/A and 2/B.
     */
    public static ArrayList<OptionItem> parseOptions(JSONArray options) {
        ArrayList<OptionItem> list = new ArrayList<>();
        if (options != null && options.length() > 0) {
            int size = options.length();
            for (int i = 0; i < size; i++) {
                JSONObject optionsDefValue = options.optJSONObject(i);
                JSONArray optionsDefValues = optionsDefValue.optJSONArray("value");
                if (optionsDefValues != null && optionsDefValues.length() != 0) {
                    for (int a = 0; a < optionsDefValues.length(); a++) {

                        // A nested element that is not an object throws here, and only that
                        // element is skipped.
                        try {
                            OptionItem option = new OptionItem();
                            JSONObject item = optionsDefValues.getJSONObject(a);
                            option.setValue(item.optString("key"));
                            option.setLabel(item.optString("value"));
                            if (!option.getValue().isEmpty()) {
                                list.add(option);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    OptionItem item = new OptionItem();
                    String key = optionsDefValue.optString("key");
                    String value = optionsDefValue.optString("value");
                    item.setValue(key);
                    item.setLabel(value);
                    if (!item.getValue().isEmpty()) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Parses every element with the same flag; a null or empty array gives an empty list.
     */
    public static ArrayList<PromoItem> parseFields(JSONArray formArray, boolean force) {
        ArrayList<PromoItem> fields = new ArrayList<>();

        if (formArray != null && formArray.length() > 0) {
            int arraySize = formArray.length();
            for (int i = 0; i < arraySize; i++) {
                JSONObject formField = formArray.optJSONObject(i);
                PromoItem field = parseField(formField, force);
                if (field.getName() != null) {
                    fields.add(field);
                }
            }
        }

        return fields;
    }

    /**
     * Each section gets its label and, when "children" exists, its items parsed as non-optional
     * fields, so they start selected. Sections without "children" are still added, without
     * setItems being called.
     */
    public static ArrayList<SelectionHolder> parseFilters(JSONArray searchFilters) {
        ArrayList<SelectionHolder> filters = new ArrayList<>();

        if (searchFilters != null && searchFilters.length() > 0) {
            int section_size = searchFilters.length();
            for (int i = 0; i < section_size; i++) {
                JSONObject filter = searchFilters.optJSONObject(i);

                SelectionHolder section = new SelectionHolder();
                section.setLabel(filter.optString("label"));
                JSONArray childs = filter.optJSONArray("children");
                if (childs != null) {
                    ArrayList<PromoItem> itemsResource = new ArrayList<>();
                    for (int j = 0; j < childs.length(); j++) {
                        JSONObject item = childs.optJSONObject(j);
                        PromoItem _item = parseField(item, false);
                        if (_item.getName() != null) {
                            itemsResource.add(_item);
                        }
                    }
                    section.setItems(itemsResource);
                }

                filters.add(section);
            }
        }

        return filters;
    }

    /**
     * Builds home sections from "data.adsGroup". The strict get calls mean that a missing "id",
     * "slug", "name", "total" or "ads" throws; groups added before that point are kept and the
     * rest are dropped.
     */
    public static ArrayList<HomeAdsSection> parseAdGroups(String raw) {
        ArrayList<HomeAdsSection> result = new ArrayList<>();
        try {
            JSONObject jData = new JSONObject(raw).getJSONObject("data");
            JSONArray adGroups = jData.getJSONArray("adsGroup");
            for (int i = 0; i < adGroups.length(); i++) {
                JSONObject jSectionGroup = adGroups.getJSONObject(i);
                long section_id = jSectionGroup.getLong("id");
                String section_slug = jSectionGroup.getString("slug");
                String section_title = jSectionGroup.getString("name");
                int total_results = jSectionGroup.getInt("total");
                // The icon and color are looked up by the group id narrowed to int, using the
                // application context from App.
                int section_icon = CategoryResources.INSTANCE.getCategoryIcon(App.getAppContext(), (int) section_id);
                int section_color = CategoryResources.INSTANCE.getCategoryColor(App.getAppContext(), (int) section_id);

                ArrayList<Listing> ads = new ArrayList<>();
                JSONArray jadsGroups = jSectionGroup.getJSONArray("ads");
                if (jadsGroups != null) {
                    for (int ii = 0; ii < jadsGroups.length(); ii++) {
                        JSONObject jSection = jadsGroups.getJSONObject(ii);
                        ads.add(parseAd(jSection));
                    }
                }

                HomeAdsSection homeAdsSection = new HomeAdsSection(
                        section_id,
                        section_slug,
                        section_title,
                        total_results,
                        section_icon,
                        section_color
                );
                // The ads are appended to the list returned by getItems after construction, since
                // the constructor takes only the section metadata.
                homeAdsSection.getItems().addAll(ads);

                result.add(homeAdsSection);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * "can_apply" is read strictly, so when it is missing the exception is caught before any
     * setter runs, and the FilterState is returned as constructed.
     */
    public static FilterState parseApplyState(JSONObject json) {
        FilterState filterState = new FilterState();
        try {
            boolean canApply = json.getBoolean("can_apply");
            boolean hasApplied = json.has("applied");
            boolean hasApplyWarning = json.has("apply_warning");
            // The free-only flag is true when applying is allowed or when a warning is present:
            // can_apply false together with an "apply_warning" key still gives true.
            if (canApply || hasApplyWarning) {
                filterState.onFreeOnly(true);
            } else {
                filterState.onFreeOnly(false);
            }

            // An "applied" block takes precedence; its two dates go to onQuery and onSort, and a
            // warning that is also present is ignored.
            if (hasApplied) {
                JSONObject applied = json.getJSONObject("applied");
                String query = applied.getString("applied_date");
                String sort = applied.getString("applied_nice_date");
                filterState.onToggle(true);
                filterState.onQuery(query);
                filterState.onSort(sort);
            } else if (hasApplyWarning) {
                JSONObject alert = json.getJSONObject("apply_warning");
                String message = alert.getString("text");
                filterState.onSelectItem(message);
                // Each warning button becomes a PageRoute of its text and action, added to the
                // list returned by getItems; a malformed button stops the loop, and the routes
                // already added remain.
                JSONArray buttons = alert.getJSONArray("buttons");
                ArrayList<PageRoute> routes = filterState.getItems();
                for (int i = 0; i < buttons.length(); i++) {
                    JSONObject button = buttons.getJSONObject(i);
                    String title = button.getString("text");
                    String url = button.getString("action");
                    PageRoute route = new PageRoute(title, url);
                    routes.add(route);
                }

            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return filterState;
    }

    /**
     * Returns null for null input, for a markerType other than 1 or 2, or when a required key is
     * missing; the coordinates arrive as strings and are converted with Double.valueOf.
     */
    public static MapShape parseMarker(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        MapShape result = null;

        try {
            int markerType = jsonObject.getInt("markerType");
            double latitude = Double.valueOf(jsonObject.getString("lat"));
            double longitude = Double.valueOf(jsonObject.getString("lng"));
            switch (markerType) {
                case 1:
                    result = new PinShape(new GeoPoint(latitude, longitude));
                    break;
                // Type 2 is a circle: lat "1.5", lng "2.5" and radius 300 give a circle of 300
                // around (1.5, 2.5). Without a radius, -1 marks it as absent and a plain pin is
                // used instead.
                case 2:
                    int radius = jsonObject.optInt("radius", -1);
                    if (radius == -1) {
                        result = new PinShape(new GeoPoint(latitude, longitude));
                    } else {
                        result = new CircleShape(new GeoPoint(latitude, longitude), radius);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads switch options in which "name" serves as both value and name and "text" as the label;
     * an integer "value" of 1 means selected, and any other or missing value means unselected.
     * Entries with an empty name are dropped.
     */
    public static ArrayList<OptionItem> parseSwitchOptions(JSONArray options) {
        ArrayList<OptionItem> list = new ArrayList<>();
        if (options != null && options.length() > 0) {
            int size = options.length();
            for (int i = 0; i < size; i++) {
                JSONObject optionsDefValue = options.optJSONObject(i);
                OptionItem item = new OptionItem();
                item.setValue(optionsDefValue.optString("name"));
                item.setName(optionsDefValue.optString("name"));
                item.setLabel(optionsDefValue.optString("text"));
                item.setSelected(optionsDefValue.optInt("value") == 1);

                if (!item.getValue().isEmpty()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * A missing "days_left" or "renews_left" becomes -1 and a missing "next_renew" becomes "", so
     * absent counts differ from zero.
     */
    public static ScheduledEntry parseSubscription(JSONObject obj) {
        String type = obj.optString("type");
        String title = obj.optString("title");
        String activeFrom = obj.optString("active_from");
        int totalDays = obj.optInt("days_left", -1);
        int totalAway = obj.optInt("renews_left", -1);
        String nextRenew = obj.optString("next_renew", "");

        return new ScheduledEntry(type, title, activeFrom, totalDays, totalAway, nextRenew);
    }

    /**
     * "reasons" is read as a string and parsed again as an array of {key, value} objects; for
     * example, "[{\"key\":3,\"value\":\"x\"}]" yields one label with index 3. A failure keeps the
     * reasons added so far.
     */
    public static ArrayList<IndexedLabel> parseRejectReasons(String raw) {
        ArrayList<IndexedLabel> result = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(raw);
            JSONArray reasons = new JSONArray(obj.getString("reasons"));
            for (int i = 0; i < reasons.length(); i++) {
                JSONObject reason = reasons.optJSONObject(i);
                int key = reason.optInt("key");
                String label = reason.optString("value");
                result.add(new IndexedLabel(key, label));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null only when the text is not a JSON object; otherwise missing keys fall back to
     * searchId -1, response false and an empty message.
     */
    public static SaveFavoriteFiltersResponse parseResponse(String raw) {
        SaveFavoriteFiltersResponse saveFavoriteFiltersResponse = null;
        try {
            JSONObject obj = new JSONObject(raw);
            long searchId = obj.optLong("searchId", -1);
            boolean response = obj.optBoolean("response", false);
            String message = obj.optString("message", "");
            saveFavoriteFiltersResponse =
                    new SaveFavoriteFiltersResponse(searchId, response, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return saveFavoriteFiltersResponse;
    }

    /**
     * Parses the "ads.results" array into listings; null input gives an empty list, and a failure
     * keeps the listings added before it.
     */
    public static ArrayList<Listing> parseAds(String json) {
        ArrayList<Listing> ads  = new ArrayList<>();
        if (json == null) return ads;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonAds = jsonObject.getJSONObject("ads");
            if (jsonAds != null) {
                JSONArray jsonArray = jsonAds.getJSONArray("results");
                for (int a = 0; a < jsonArray.length(); a++) {
                    JSONObject jsonObject_ = jsonArray.getJSONObject(a);
                    // The last constructor argument is true only when "video" is exactly "true",
                    // while setCondition below keeps the raw video text unless it is "false".
                    Listing ad = new Listing(jsonObject_.optString("id"),
                            jsonObject_.optString("title"),
                            jsonObject_.optString("price"),
                            jsonObject_.optString("currency"),
                            jsonObject_.optString("date"),
                            jsonObject_.optString("firstImage"),
                            jsonObject_.optString("priceCombined"),
                            jsonObject_.optString("video").equals("true")
                    );
                    ad.setCondition(jsonObject_.optString("video").equals("false") ?
                            "" : jsonObject_.optString("video"));
                    // A "hasCourier" value of 1 is stored through setNegotiable; a missing value
                    // counts as 0.
                    ad.setNegotiable(jsonObject_.optInt("hasCourier", 0) == 1);
                    ad.setConfidential(jsonObject_.optInt("confidential", 0 ) == 1);
                    ad.setPrettyTags(jsonObject_.optString("pretty_tags", ""));
                    ad.setFavorite(jsonObject_.optBoolean("is_favorite", false));
                    ad.setLocation(jsonObject_.optString("location", ""));
                    ad.setUrl(jsonObject_.optString("url", ""));
                    ad.setDelivery(SearchSession.getInstance().parseOwner(jsonObject_));
                    SearchSession.getInstance().parseImages(jsonObject_, ad);
                    ads.add(ad);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ads;
    }

    /**
     * Fills an existing ServiceCategory in place and does nothing unless it is non-null and hasId
     * returns true. Values go to the setters as written here, for example "photo" to setCode and
     * "cover" to setDescription.
     */
    public static void fillProfile(ServiceCategory courier, String raw) {
        if (courier == null || !courier.hasId()) return;

        try {
            JSONObject object = new JSONObject(raw);
            courier.setName(object.optString("name", ""));
            courier.setCode(object.optString("photo", ""));
            courier.setDescription(object.optString("cover", ""));
            courier.ignoreImageUrl(object.optString("phone", ""));
            // "hide_phone" defaults to 1, so a missing key passes false to ignoreActive; only an
            // explicit 0 passes true.
            courier.ignoreActive(object.optInt("hide_phone", 1) == 0);

            JSONObject location = object.optJSONObject("location");
            if (location != null) {
                courier.setImageUrl(location.optString("name", ""));
            }

            // "totalAds" is read as a string and converted with Integer.parseInt; values already
            // set stay set if a later step throws JSONException.
            JSONObject ads = object.optJSONObject("ads");
            if (ads != null) {
                courier.setCount(Integer.parseInt(ads.getString("totalAds")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks request.files.progressive and takes the "url" of the first entry; any missing level,
     * or an empty "progressive" array, returns "".
     */
    public static String parseVideoUrl(String raw) {
        String result = "";
        try {
            JSONObject videosInfo = new JSONObject(raw);
            JSONObject request = videosInfo.getJSONObject("request");
            JSONObject files = request.getJSONObject("files");
            JSONArray progressive = files.getJSONArray("progressive");
            JSONObject object = progressive.getJSONObject(0);
            result = object.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Splits the value on commas and selects every child whose value equals a piece exactly, so
     * "2,5" selects options 2 and 5. Pieces are not trimmed, and options that are already selected
     * are not cleared.
     */
    public static void selectCheckedValues(PromoItem mainPromo) {
        if (mainPromo.getValue() != null && !mainPromo.getValue().isEmpty()) {
            String[] values = mainPromo.getValue().split(",");
            for (String key: values) {
                for (OptionItem item : mainPromo.getChildren()) {
                    if (item.getValue().equals(key))
                        item.setSelected(true);
                }
            }
        }
    }
}
