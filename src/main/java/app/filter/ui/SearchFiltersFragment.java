/*
 * Drives an abstract search-filter screen that fills its form from the shared SearchSession or a
 * saved Bundle, lets the user pick a category, location, price range, query and server-defined
 * extra filters, and writes the result back to the session when the find button is pressed. The
 * extra filters arrive from the server per category as groups of PromoItem fields.
 * buildExtraFilterViews turns each group into input views, and edits to those views update the
 * extraParams map and call requestAdsCount, whose reply relabels the find button. Pickers run as
 * child activities, and their results come back through onActivityResult keyed by request code.
 * setupView must run right after inflation, because bindViews assigns the view fields that almost
 * every other method reads.
 */
package app.filter.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import app.adapters.HtmlTextAdapter;
import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import app.callbacks2.ChangeListener;
import app.callbacks2.ValueChangeListener;
import app.category.Category;
import app.location.CityFormatter;
import app.location.CountryLabelProvider;
import app.location2.CityItem;
import app.location2.CountyItem;
import app.model2.OptionItem;
import app.model2.PromoItem;
import app.options2.IntOption;
import app.parser.AdJsonParser;
import app.prefs.AppPrefs;
import app.query.SearchSession;
import categories.CategoryRepository;
import app.search.SearchParser;
import app.search.labels.SelectionHolder;
import app.search.params.ParamGroup;
import app.search.params.SearchParam;
import app.speech.SpeechSearch;
import app.ui.KeyboardHidingFragment;
import ui.picker.RangeInputBottomSheet;
import ui.resources.CategoryResources;
import location.CityRepository;
import location.CountyRepository;

import forminput.CheckboxInputView;
import forminput.DoubleInputView;
import forminput.InputView;
import forminput.MultiSelectFlexInputView;
import forminput.SelectInputView;
import forminput.StringInputView;
import forminput.TextInputView;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.categories.ui.activities.CategoriesActivity;
import ro.cylavel.common.AppUtils;
import ro.cylavel.common.NumberFormatter;
import ro.cylavel.fields.ui.activities.ExtraListActivity;
import ro.cylavel.location.ui.activities.LocationActivity;
import ro.cylavel.user.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout hooks, the platform params and the result refresh. The class itself
 * is the click listener for the category, location and find buttons, which bindViews wires to it.
 */
public abstract class SearchFiltersFragment extends KeyboardHidingFragment implements View.OnClickListener {

    /**
     * Inflated view returned by onCreateView; it stays null when onCreateView gets no container.
     */
    public View rootView;

    /**
     * Repositories that turn stored numeric ids back into Category, CityItem and CountyItem
     * objects in restoreFilterState, restoreState, applySuggestionParams and onActivityResult.
     */
    public CategoryRepository categoryManager = CategoryRepository.CategoryManagerBuilder.Initializer.getInstance().create();
    public CityRepository cityManager = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
    public CountyRepository countyManager = CountyRepository.CountyRepositoryFactory.AnalyticsInitializer.getInstance().createRepository();

    public LinearLayout extraFiltersLayout;

    /**
     * Values read from the session by restoreFilterState, which fills a field only while it is
     * null and uses the empty string for "not set". saveFiltersAndFinish compares the price and
     * query values against the text boxes and writes only the ones that changed.
     */
    public String priceFrom = null, priceTo = null, query = null, currency = null;
    /**
     * Set by applySuggestionParams from a chosen suggestion, and shown instead of the session
     * values when restoreState runs with savedFilters true.
     */
    public String pendingQuery = null, pendingPriceTo = null, pendingPriceFrom = null;

    /**
     * Field name to value for the server-defined filters. buildSearchParams merges it into every
     * count request, and saveFiltersAndFinish stores it in the session. An empty string is stored
     * for a picked field that has no target.
     */
    public HashMap<String, String> extraParams;
    /**
     * Filter groups parsed from the server for the current category. A group renders either as one
     * range view or as one view per field, and click listeners look fields up here by name.
     */
    public ArrayList<SelectionHolder> filterGroups;
    /**
     * Field name to option label; restoreSelection prefers this label over matching the stored
     * value against the field's children.
     */
    public HashMap<String, String> optionLabels;
    /**
     * Field name to parent field name; restoreSelection follows it to rebuild the parent chain of
     * a dependent field.
     */
    public HashMap<String, String> dependentFields;

    /**
     * Current selections; null means none, and buildSearchParams then sends "0" for county_id and
     * city_id.
     */
    public Category category;
    public CityItem city;
    public CountyItem county;

    /**
     * View references assigned in bindViews; they are null until setupView has run.
     */
    public Button findAdsButton;
    public TextView categoryText, priceLabel, locationText;
    public ImageView categoryIcon, voiceSearchButton;
    public EditText minPrice, maxPrice;
    public LinearLayout categoryInput, locationInput;
    public AutoCompleteTextView searchInput;

    // holds the lei and EUR currency buttons
    public LinearLayout currencyLayout;
    public SwitchCompat onlyPhotosSwitch;

    /**
     * Dropdown data for the search box. selectedSuggestion indexes suggestions, with -1 meaning
     * that no suggestion is pending.
     */
    public HtmlTextAdapter suggestionAdapter;
    public ParamGroup[] suggestions;
    public int selectedSuggestion = -1;

    /**
     * Called at the end of bindViews, after the currency layout and voice button are bound but
     * before the find button is looked up.
     */
    public abstract void prepareLayout();

    /**
     * Called by restoreState and by the category picker result, with the category id as a string.
     */
    public abstract void onCategoryChanged(String categoryId);

    /**
     * Clears the whole session search and closes the screen with RESULT_OK, so the caller reloads
     * with no filters. clearFilters is the variant that keeps the screen open.
     */
    public void resetFilters() {
        SearchSession.getInstance().resetSearch();
        if (getActivity() != null) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Runs last in buildSearchParams, so any key it writes overrides the fixed and extra params.
     */
    public abstract void addPlatformParams(HashMap<String, String> params);

    /**
     * Read once in bindViews to decide whether the search box is shown and given its watchers and
     * suggestions.
     */
    public abstract boolean isSearchEnabled();

    public abstract void notifyFiltersChanged();

    public abstract void refreshResults();

    /**
     * Push messages are ignored while this screen is shown.
     */
    @Override
    public void onPushReceived(com.google.firebase.messaging.RemoteMessage message, String from) {
    }

    /**
     * Empties both price boxes and both pending prices; the query is left alone. Each setText
     * fires the price watcher, so each call sends a count request.
     */
    public void clearSearchText() {
        pendingPriceFrom = "";
        pendingPriceTo = "";
        if (minPrice != null)
            minPrice.setText("");
        if (maxPrice != null)
            maxPrice.setText(pendingPriceTo);
    }

    /**
     * Mirrors a text field's content into extraParams and its PromoItem. Whitespace-only text
     * counts as empty and removes the key, while other text is stored untrimmed, so "  12 " is
     * stored as "  12 ".
     */
    public class FieldTextWatcher implements TextWatcher {
        public PromoItem filterField;

        public FieldTextWatcher(PromoItem promoItem) {
            filterField = promoItem;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                extraParams.put(filterField.getName(), s.toString());
                filterField.setValue(s.toString());
            }
            else {
                extraParams.remove(filterField.getName());
                filterField.setValue(null);
            }
        }
    }

    /**
     * Used by createTextFieldView, so that typing in an extra text field also refreshes the ad
     * count.
     */
    public class ExtraFieldTextWatcher extends FieldTextWatcher {
        public ExtraFieldTextWatcher(PromoItem promoItem) {
            super(promoItem);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The parent stores the new value first, so the count request built next already
            // includes it.
            super.afterTextChanged(s);
            requestAdsCount();
        }
    }

    /**
     * Reads {"count": n} from the reply. A missing count becomes -1, which shows the generic
     * label; a parse error is only logged and leaves the button text as it was.
     */
    public Callback<String> adsCountCallback = new Callback<String>() {
        @Override
        public void success(String response) {
            try {
                JSONObject responseJson = new JSONObject(response);
                int adsCount = responseJson.optInt("count", -1);
                updateFindAdsButton(adsCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failure(Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Builds the request from the live view state, so the view fields must already be bound.
     * Price, query, switch, location, category and extra-field changes all end here.
     */
    public void requestAdsCount() {
        App.apiClient.getSearchFiltersCount(buildSearchParams(), adsCountCallback);
    }

    /**
     * Fetches the filter groups and currency for the current category and does nothing when no
     * category is set. hasCategoryChanged clears extraParams, so values from the previous category
     * are not sent. clearFieldValues applies a pending suggestion to the new groups instead of
     * only restoring stored values.
     */
    public void loadFilterGroups(final boolean hasCategoryChanged,
            final boolean clearFieldValues) {
        if (category != null) {
            App.apiClient.getSearchFiltersForCategory(String.valueOf(category.getId()),
                    new Callback<String>() {

                        @Override
                        public void success(String response) {
                            filterGroups = AdJsonParser.parseSearchFilters(response);
                            currency = AdJsonParser.parseCurrency(response);
                            if (hasCategoryChanged) {
                                extraParams.clear();
                            }
                            // Old views are removed before rebuilding, so the layout never holds
                            // two copies of a group.
                            extraFiltersLayout.removeAllViews();
                            if (filterGroups.size() > 0) {
                                // Values are restored into the fields before the views are built,
                                // so each new view shows its stored selection.
                                populateFilterValuesNow();
                                buildExtraFilterViews();
                            } else {
                                extraFiltersLayout.setVisibility(View.GONE);
                            }

                            // refreshExtraFiltersNow applies the selected suggestion and rebuilds
                            // the views. The index is then reset so that the same suggestion is
                            // not applied again on a later load.
                            if (clearFieldValues) {
                                refreshExtraFiltersNow();
                                selectedSuggestion = -1;
                            } else {
                                populateFilterValuesNow();
                            }

                            // The reply can arrive after the fragment is detached; refreshing is
                            // skipped then.
                            if (isAdded()) {
                                refreshResults();
                            }
                        }

                        @Override
                        public void failure(Exception e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Builds a selected option for the stored value of the given field name
     * and follows the dependent field chain up through the field's parents.
     */
    public final PromoItem restoreSelection(PromoItem filterField, String fieldName) {
        // Only a field with a stored value is touched; otherwise the given field, possibly null,
        // is returned unchanged.
        if (extraParams.containsKey(fieldName)) {
            OptionItem option = new OptionItem();
            String value = extraParams.get(fieldName);
            if (value != null) {
                option.setValue(value);
            }
            option.setName(fieldName);
            // Without a stored label, the labels of every child whose value equals the stored
            // value are joined. Normally one child matches, but two children with value "5"
            // labelled "A" and "B" would give "AB".
            String storedLabel = optionLabels.get(fieldName);
            if (storedLabel != null) {
                option.setLabel(storedLabel);
            } else {
                String label = "";
                if (filterField != null) {
                    for (OptionItem child : filterField.getChildren()) {
                        if (child.getValue().equals(option.getValue())) {
                            label = label.concat(child.getLabel());
                        }
                    }
                }
                option.setLabel(label);
            }
            option.setSelected(true);
            // A missing field is created, so a parent chain can be rebuilt even for a field that
            // is not in filterGroups.
            if (filterField == null) {
                filterField = new PromoItem();
            }
            filterField.setName(fieldName);
            filterField.setValue(option.getValue());
            filterField.setTarget(option);
            // Recurses into the parent. With dependentFields {"model":"make"} and extraParams
            // {"model":"12","make":"3"}, model gets target "12" and its parent, created if absent,
            // becomes "make" with target "3". The recursion stops at a name with no stored value
            // or no parent entry.
            if (dependentFields.containsKey(fieldName)) {
                filterField.setParent(restoreSelection(filterField.getParent(), dependentFields.get(fieldName)));
            }
        }
        return filterField;
    }

    /**
     * Acts only when groups exist and selectedSuggestion is a valid index; otherwise nothing
     * changes, not even the views. Every param of the suggestion is offered to every field, and
     * applySuggestionOption ignores the ones whose names differ.
     */
    public final void refreshExtraFiltersNow() {
        if (filterGroups != null && !filterGroups.isEmpty()) {
            if (selectedSuggestion != -1 && suggestions != null && selectedSuggestion < suggestions.length) {
                ParamGroup current = suggestions[selectedSuggestion];
                if (current != null) {
                    for (SearchParam param : current.getParams()) {
                        for (SelectionHolder filterGroup : filterGroups) {
                            for (PromoItem filterField : filterGroup.getItems()) {
                                applySuggestionOption(filterField, param, current.getParams());
                            }
                        }
                    }
                }
                if (extraFiltersLayout != null) {
                    extraFiltersLayout.removeAllViews();
                }
                buildExtraFilterViews();
            }
        }
    }

    /**
     * For each stored key, restores the selection on every field of that name across all groups.
     */
    public final void populateFilterValuesNow() {
        if (filterGroups != null && extraParams != null) {
            for (String key : extraParams.keySet()) {
                for (SelectionHolder filterGroup : filterGroups) {
                    for (PromoItem filterField : filterGroup.getItems()) {
                        if (key.equals(filterField.getName())) {
                            restoreSelection(filterField, key);
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters here: extraParams is merged after the fixed keys, so an extra field with the
     * same name overrides them, and addPlatformParams goes last. For example, no county, city 5,
     * min box "1000", empty max box and the switch on give county_id "0", city_id "5", price_from
     * "1000", only_with_images "1", plus currency.
     */
    public final HashMap<String, String> buildSearchParams() {
        HashMap<String, String> params = new HashMap<>();

        if (category != null) {
            params.put("category_id", String.valueOf(category.getId()));
        }
        UserUtils.markLocationDirty();

        if (county != null) {
            params.put("county_id", String.valueOf(county.getCountyId()));
        } else {
            params.put("county_id", "0");
        }
        if (city != null) {
            params.put("city_id", String.valueOf(city.getCityId()));
        } else {
            params.put("city_id", "0");
        }

        // The text boxes are read rather than the priceFrom, priceTo and query fields, so the
        // request reflects what is typed now; these locals hide those fields.
        String priceTo = maxPrice.getText().toString();
        if (!priceTo.isEmpty()) {
            params.put("price_to", priceTo);
        }

        String priceFrom = minPrice.getText().toString();
        if (!priceFrom.isEmpty()) {
            params.put("price_from", priceFrom);
        }

        String query = searchInput.getText().toString();

        if (!query.isEmpty()) {
            params.put("q", query);
        }

        if (onlyPhotosSwitch.isChecked()) {
            params.put("only_with_images", "1");
        }

        // The currency is always put, even when it is null or empty.
        params.put("currency", currency);

        params.putAll(extraParams);

        addPlatformParams(params);

        return params;
    }

    /**
     * Queries under three characters are ignored, which matches the threshold set in
     * setupSuggestionAdapter. The request sends a copy of the session filters plus q, and the
     * adapter is emptied before it is sent, so stale suggestions disappear while it runs.
     */
    public final void fetchSuggestions(final String query) {
        if (query.length() < 3) {
            return;
        }

        Callback<String> fetchSuggestionsCallback = new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    final JSONObject responseJson = new JSONObject(response);

                    // When found is false the adapter stays empty, because it was cleared before
                    // the request.
                    final boolean found = responseJson.optBoolean("found", false);

                    if (found) {
                        JSONArray words = responseJson.getJSONArray("words");

                        ParamGroup wordsGroup[];
                        wordsGroup = SearchParser.parseParamGroups(words, false);

                        ParamGroup[] links = new ParamGroup[0];

                        if (responseJson.has("links")) {
                            JSONArray linksArray = responseJson.getJSONArray("links");
                            links = SearchParser.parseParamGroups(linksArray, true);
                        }

                        // Links come first, then words. Two links and three words give five
                        // entries, with the links at 0 to 1 and the words at 2 to 4;
                        // selectedSuggestion indexes this order.
                        suggestions = new ParamGroup[links.length + wordsGroup.length];
                        int position = 0;
                        for (int i = 0; i < links.length; i++) {
                            suggestions[position] = links[i];
                            position++;
                        }

                        for (int i = 0; i < wordsGroup.length; i++) {
                            suggestions[position] = wordsGroup[i];
                            position++;
                        }

                        suggestionAdapter.clear();
                        suggestionAdapter.addAll(suggestions);

                        // A trailing space is trimmed before filtering, so "bmw " filters the
                        // dropdown the same as "bmw".
                        String actualQuery = query;
                        if (actualQuery.endsWith(" ")) {
                            actualQuery = actualQuery.trim();
                        }
                        suggestionAdapter.getFilter().filter(actualQuery);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(Exception e) {
                // empty
            }
        };

        HashMap<String, String> params = new HashMap<>();
        Set<String> keys = SearchSession.getInstance().getFilters().keySet();
        for (String key : keys) {
            String value = SearchSession.getInstance().getFilters().get(key);
            params.put(key, value);
        }
        // q is put after the copied filters, so the typed text replaces any stored query.
        params.put("q", query);

        if (suggestionAdapter != null) {
            suggestionAdapter.clear();
            suggestionAdapter.notifyDataSetChanged();
        }
        App.apiClient.getSuggestedWords(params, fetchSuggestionsCallback);
    }

    /**
     * Views are bound before any state is loaded. restoreFilterState then fills only the fields
     * that are still null from the session, restoreState overlays the saved Bundle and writes
     * everything into the views, and the subclass hook runs last.
     */
    public void setupView(View view, Bundle savedInstanceState) {
        attachHideKeyboardOnTouch(view);
        bindViews(view);
        restoreFilterState();

        restoreState(savedInstanceState, false);
        onViewsBound(view);
    }

    public abstract void onViewsBound(View view);

    /**
     * The voice button is shown and wired only when speech recognition is available; its result
     * comes back under request code 48.
     */
    public final void setupAudioSearch(View view) {
        voiceSearchButton = view.findViewById(R.id.audio_search);
        if (SpeechSearch.INSTANCE.isAvailable()) {
            voiceSearchButton.setVisibility(View.VISIBLE);
            voiceSearchButton.setOnClickListener(view1 -> {
                onVoiceSearchClick(view1);
            });
        } else {
            voiceSearchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each field is loaded only while it is null, so values already restored or chosen survive a
     * second call. clearAllFilters nulls the fields it wants reloaded.
     */
    public void restoreFilterState() {
        if (dependentFields == null) {
            dependentFields = new HashMap<>();
            dependentFields = SearchSession.getInstance().getSavedFilters();
        }

        if (optionLabels == null) {
            optionLabels = new HashMap<>();
            optionLabels = SearchSession.getInstance().getRecentSearches();
        }

        // extraParams and filterGroups are new collections filled from the session, so adding or
        // removing entries here does not change the session's collections before saving.
        if (extraParams == null) {
            extraParams = new HashMap<>();
            extraParams.putAll(SearchSession.getInstance().getParams());
        }

        if (filterGroups == null) {
            filterGroups = new ArrayList<>();
            filterGroups.addAll(SearchSession.getInstance().getCategories());
        }

        // A non-numeric stored id is logged, and the category stays null.
        if (category == null) {
            try {
                String filterValue = SearchSession.getInstance().getFilters().get("category_id");
                if (filterValue != null && !filterValue.isEmpty()) {
                    category = categoryManager.getCategory(Integer.parseInt(filterValue));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The city comes from the session's city_id, then from the logged-in user's city, and is
        // otherwise null. A missing or non-numeric user id makes parseInt throw, and the catch
        // leaves the city null.
        if (city == null) {
            try {
                String filterValue = SearchSession.getInstance().getFilters().get("city_id");
                if (filterValue != null && !filterValue.isEmpty()) {
                    city = cityManager.getCity(Integer.parseInt(filterValue));
                } else if (UserUtils.isLoggedIn()) {
                    String userCityId = UserUtils.getUserCityId();
                    city = cityManager.getCity(Integer.parseInt(userCityId));
                } else {
                    city = null;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                city = null; // fall back to default below
            }

            // The chosen city is written back into the session filters, so later requests and the
            // next restore use it.
            if (city != null) {
                // initialize the stored value in the 'default' city to the one from the user's profile
                SearchSession.getInstance().getFilters().put("city_id", String.valueOf(city.getCityId()));
            }
        }

        // The county comes from the session, then from the chosen city's county code, then from
        // the logged-in user's county.
        if (county == null) {
            try {
                String filterValue = SearchSession.getInstance().getFilters().get("county_id");
                if (filterValue != null && !filterValue.isEmpty()) {
                    county = countyManager.getCounty(Integer.parseInt(filterValue));
                } else if (city != null) {
                    county = countyManager.getCountyByCode(city.getCountyCode());
                } else if (UserUtils.isLoggedIn()) {
                    String userCountyId = UserUtils.getUserCountyId();
                    county = countyManager.getCounty(Integer.parseInt(userCountyId));
                } else {
                    county = null;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                county = null; // fall back to default below
            }

            if (county != null) {
                // initialize the stored value in the 'default' county to the one from the user's profile
                SearchSession.getInstance().getFilters().put("county_id", String.valueOf(county.getCountyId()));
            }
        }

        // Missing session values become "", so later comparisons and setText calls never see null.
        if (priceTo == null) {
            if (SearchSession.getInstance().getFilter("price_to") != null) {
                priceTo = SearchSession.getInstance().getFilter("price_to");
            } else {
                priceTo = "";
            }
        }

        if (priceFrom == null) {
            if (SearchSession.getInstance().getFilter("price_from") != null) {
                priceFrom = SearchSession.getInstance().getFilter("price_from");
            } else {
                priceFrom = "";
            }
        }

        if (query == null) {
            if (SearchSession.getInstance().getFilter("q") != null) {
                query = SearchSession.getInstance().getFilter("q");
            } else {
                query = "";
            }
        }

        if (currency == null) {
            if (SearchSession.getInstance().getFilter("currency") != null) {
                currency = SearchSession.getInstance().getFilter("currency");
            } else {
                currency = "";
            }
        }
        // The switch mirrors the session flag. Its listener then stores the same value again and
        // requests a count.
        if (onlyPhotosSwitch != null) {
            onlyPhotosSwitch.setChecked(SearchSession.getInstance().isOnlyWithImages());
        }
    }

    /**
     * Each text change fetches suggestions and refreshes the count. Choosing a dropdown item
     * records its position and applies that suggestion.
     */
    public void setupSearchInput() {
        if (searchInput == null) {
            return;
        }
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // empty
            }

            @Override
            public void afterTextChanged(Editable editable) {
                fetchSuggestions(editable.toString());
                requestAdsCount();
            }
        });

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dropdown position is used directly as the index into suggestions.
                selectedSuggestion = position;
                onSuggestionSelected();
            }
        });
        setupSuggestionAdapter();
    }

    /**
     * The adapter starts empty. A threshold of 3 means the dropdown opens only from three
     * characters, matching fetchSuggestions.
     */
    public final void setupSuggestionAdapter() {
        if (getActivity() == null || searchInput == null)
            return;

        suggestions = new ParamGroup[0];
        suggestionAdapter = new HtmlTextAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, suggestions);
        searchInput.setThreshold(3);
        searchInput.setAdapter(suggestionAdapter);
    }

    /**
     * Looks up the views of the inflated layout and attaches their listeners. The price watchers
     * request a count on every change, including the setText calls made by restoreState and
     * clearSearchText.
     */
    public void bindViews(View rootView) {
        extraFiltersLayout = rootView.findViewById(R.id.extra_filters);
        categoryText = rootView.findViewById(R.id.category);
        categoryInput = rootView.findViewById(R.id.category_input);
        categoryInput.setOnClickListener(this);
        categoryIcon = rootView.findViewById(R.id.category_icon);
        locationText = rootView.findViewById(R.id.location);

        LinearLayout locationWrapper = rootView.findViewById(R.id.location_wrapper);
        locationInput = rootView.findViewById(R.id.location_input);
        locationInput.setOnClickListener(this);

        ConstraintLayout priceWrapper = rootView.findViewById(R.id.price_wrapper);
        priceLabel = rootView.findViewById(R.id.price_label);

        minPrice = rootView.findViewById(R.id.min_price);
        minPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                requestAdsCount();
            }
        });

        maxPrice = rootView.findViewById(R.id.max_price);
        maxPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                requestAdsCount();
            }
        });

        searchInput = rootView.findViewById(R.id.search);
        // When search is disabled the box stays bound but hidden, and suggestionAdapter remains
        // null.
        if (isSearchEnabled()) {
            searchInput.setVisibility(View.VISIBLE);
            setupSearchInput();
        } else {
            searchInput.setVisibility(View.GONE);
        }

        onlyPhotosSwitch = rootView.findViewById(R.id.only_photos);
        onlyPhotosSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            onOnlyPhotosChanged(compoundButton, isChecked);
        });

        currencyLayout = rootView.findViewById(R.id.currency);
        setupAudioSearch(rootView);
        prepareLayout();

        // The find button is bound last; until then updateFindAdsButton returns early.
        findAdsButton = rootView.findViewById(R.id.findAds);
        findAdsButton.setOnClickListener(this);
    }

    /**
     * Fetches area options only for a field named "area" that has a target and no children yet,
     * and only when a category and city are set. Every other case just rewrites the label. On
     * success the children are filled and the method calls itself, and the second call relabels
     * the field once options were added.
     */
    public void loadAreaFieldOptions(final StringInputView categoryField, final PromoItem areaField) {
        if (category == null || city == null ||
                !areaField.getName().equals("area") ||
                areaField.getTarget() == null ||
                (areaField.getChildren() != null && !areaField.getChildren().isEmpty())) {
            updateFieldLabel(areaField, categoryField);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("category", String.valueOf(category.getId()));
        params.put("city_id", String.valueOf(city.getCityId()));

        App.apiClient.postToPath("callback-fields/city_id", params, new Callback() {
            @Override
            public void success(Object response) {
                try {
                    JSONObject responseJson = new JSONObject(response.toString());
                    JSONArray fillJson = responseJson.getJSONArray("fill");
                    // Only the first entry of "fill" is read, and it is used only when it names
                    // the "area" field.
                    JSONObject areaFieldJson = fillJson.getJSONObject(0);
                    if (areaFieldJson.optString("field", "").equals("area")) {
                        // Each option map holds the display text under "key" and the submitted
                        // value under "value".
                        ArrayList<HashMap<String, String>> areaOptionsJson = AppUtils.parseJsonToMaps(areaFieldJson.optJSONArray("default_values").toString(), new String[]{"key", "value"});

                        // Existing children are cleared, so repeated loads do not duplicate
                        // options.
                        areaField.getChildren().clear();
                        for (HashMap<String, String> areaData : areaOptionsJson) {
                            try {
                                String label = areaData.get("key");
                                String value = areaData.get("value");

                                // Entries that lack either the label or the value are skipped.
                                if (label != null && value != null) {
                                    OptionItem item = new OptionItem(label, value);
                                    areaField.getChildren().add(item);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        loadAreaFieldOptions(categoryField, areaField);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * A Bundle, present after recreation, overrides the ids and the extra-filter collections;
     * getInt returns 0 for a missing id. With savedFilters true the pending values from a
     * suggestion go into the text boxes instead of the session values. Cached groups are rebuilt
     * locally; otherwise the session params are merged and the groups are fetched.
     */
    public void restoreState(Bundle instanceState, boolean savedFilters) {
        if (instanceState != null) {
            int categoryIdNeeded = instanceState.getInt("category_id");
            int cityIdNeeded = instanceState.getInt("city_id");
            int countyIdNeeded = instanceState.getInt("county_id");
            category = categoryManager.getCategory(categoryIdNeeded);
            city = cityManager.getCity(cityIdNeeded);
            county = countyManager.getCounty(countyIdNeeded);
            extraParams = (HashMap<String, String>) instanceState.getSerializable("extraParams");
            filterGroups = (ArrayList<SelectionHolder>) instanceState.getSerializable("extraFields");
        }
        if (category != null) {
            categoryText.setText(category.getTitle());
        } else if (getContext() != null) {
            categoryText.setText(getContext().getString(R.string.allCategories));
        }
        updateCategoryIcon();
        if (getContext() != null) {
            updateLocationLabel();
        }
        // These setText calls fire the watchers, so the suggestion fetch and the count requests
        // run from here.
        if (savedFilters) {
            searchInput.setText(pendingQuery);
            minPrice.setText(pendingPriceFrom);
            maxPrice.setText(pendingPriceTo);
        } else {
            searchInput.setText(query);
            minPrice.setText(priceFrom);
            maxPrice.setText(priceTo);
        }

        if (category != null) {
            onCategoryChanged(String.valueOf(category.getId()));
        }

        if (isAdded()) {
            refreshResults();
        }

        if (filterGroups != null && filterGroups.size() > 0) {
            extraFiltersLayout.removeAllViews();
            buildExtraFilterViews();
        } else {
            extraFiltersLayout.setVisibility(View.GONE);
            loadDefaultParams();
            // clearFieldValues follows savedFilters, so a chosen suggestion is applied to the
            // freshly fetched groups.
            loadFilterGroups(false, savedFilters);
        }
        if (onlyPhotosSwitch != null) {
            onlyPhotosSwitch.setChecked(SearchSession.getInstance().isOnlyWithImages());
        }

        notifyFiltersChanged();
    }

    /**
     * Area options depend on the city, so the stored area, the field's target and value, and the
     * view's text are all cleared. loadAreaFieldOptions then sees a null target and only rewrites
     * the label.
     */
    public void clearAreaSelection() {
        extraParams.remove("area");

        for (SelectionHolder filterGroup : filterGroups) {
            for (PromoItem fieldValue : filterGroup.getItems()) {
                if (fieldValue.getName().equals("area")) {
                    fieldValue.setTarget(null);
                    fieldValue.setValue(null);
                    if (getView() != null) {
                        // Area views are tagged with their field name, which is how this view is
                        // found.
                        SelectInputView inputView = getView().findViewWithTag("area");
                        if (inputView != null) {
                            inputView.setValue("");
                        }
                        loadAreaFieldOptions(inputView, fieldValue);
                    }
                }
            }
        }
    }

    /**
     * Dispatches picker results by the request codes passed to startActivityForResult and
     * startExtraListActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 27 and 29 come from the extra list. The returned field and each of its parents are
            // written into extraParams, with "" for a level that has no target. A model with
            // target "12" under a make with target "3" stores model "12" and make "3".
            case 29:
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        PromoItem fieldValue = (PromoItem) data.getExtras().getSerializable("item");
                        if (fieldValue != null) {
                            // walk up the parent chain, storing each node's selected value
                            PromoItem rootPromoItem = fieldValue;
                            while (rootPromoItem != null) {
                                if (rootPromoItem.getTarget() != null)
                                    extraParams.put(rootPromoItem.getName(), rootPromoItem.getTarget().getValue());
                                else
                                    extraParams.put(rootPromoItem.getName(), "");
                                rootPromoItem = rootPromoItem.getParent();
                            }
                            // The returned field replaces the field of the same name in
                            // filterGroups, so later lookups by name find the new selection.
                            replaceFilterField(fieldValue);
                            if (getView() != null) {
                                StringInputView inputView = getView().findViewWithTag(fieldValue.getName());
                                loadAreaFieldOptions(inputView, fieldValue);
                            }
                        }
                    }
                    // The count is refreshed for any OK result, even one without an item.
                    requestAdsCount();
                }
                break;
            // 11 is the location picker; missing ids read as 0 before the lookup. When both
            // counties exist and share an id, only a city change updates the label: county 4 to 4
            // with city 10 to 10 keeps it, while county 4 to 7 updates it. The area is cleared in
            // every case.
            case 11:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    CityItem initialCityLocation = city;
                    CountyItem initialTargetLocation = county;
                    int cityId = data.getExtras().getInt("city_id");
                    int countyId = data.getExtras().getInt("county_id");
                    city = cityManager.getCity(cityId);
                    county = countyManager.getCounty(countyId);

                    boolean cityChanged = initialCityLocation == null || city == null ||
                            initialCityLocation.getCityId() != city.getCityId();

                    // with the same county only a city change counts
                    boolean locationChanged = true;
                    if (county != null && initialTargetLocation != null &&
                            initialTargetLocation.getCountyId() == county.getCountyId()) {
                        locationChanged = cityChanged;
                    }

                    if (locationChanged && getContext() != null) {
                        updateLocationLabel();
                    }
                    clearAreaSelection();
                    requestAdsCount();
                }
                break;
            // 10 is the category picker, and -1 marks a missing id. Picking the same category only
            // resets the title. A different one resets the currency, clears both prices and
            // reloads the groups with hasCategoryChanged true, so the old extra values are
            // dropped.
            case 10:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    int categoryId = data.getExtras().getInt("category_id", -1);
                    if (category != null) categoryText.setText(category.getTitle());
                    if (category == null || categoryId != category.getId()) {
                        // Currency is cleared here and set again by loadFilterGroups from the new
                        // category's reply.
                        currency = null;
                        try {
                            category = categoryManager.getCategory(categoryId);

                            if (category != null) {
                                categoryText.setText(category.getDisplayTitle());
                                onCategoryChanged(String.valueOf(category.getId()));
                                clearSearchText();
                                loadFilterGroups(true, false);
                                notifyFiltersChanged();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            category = null;
                        }
                        if (isAdded()) {
                            refreshResults();
                        }
                    }
                    updateCategoryIcon();
                }
                // The count is refreshed for any result of request 10, whatever the result code.
                requestAdsCount();
                break;
            // 48 is the speech request. The spoken text is saved and typed into the box, and its
            // watcher then fetches suggestions and the count.
            case 48:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String text = SpeechSearch.INSTANCE.getSpokenQuery(data);
                    SpeechSearch.INSTANCE.saveAudioQuery(text);
                    searchInput.setText(text);
                }
                break;
        }
    }

    /**
     * Category and location open their pickers, tagged as coming from the filters; find saves and
     * closes.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        int id = v.getId();
        if (id == R.id.category_input) {
            bundle.putBoolean("isFromFilters", true);
            if (getActivity() != null) {
                Intent intent1 = new Intent(getActivity(), CategoriesActivity.class);
                intent1.putExtras(bundle);
                startActivityForResult(intent1, 10);
            }
        } else if (id == R.id.location_input) {
            bundle.putString("origin_screen", "isFromFilters");
            if (getActivity() != null) {
                Intent intent1 = new Intent(getActivity(), LocationActivity.class);
                intent1.putExtras(bundle);
                startActivityForResult(intent1, 11);
            }
        } else if (id == R.id.findAds) {
            saveFiltersAndFinish();
        }
    }

    /**
     * The label is built from the city, the county and a country label looked up for the category
     * id, or for null when no category is set.
     */
    public void updateLocationLabel() {
        if (getContext() != null) {
            String locationString = CityFormatter.INSTANCE.describeLocation(city, county, new CountryLabelProvider().getAllCountryLabelFor(category != null ? category.getId() : null));
            locationText.setText(locationString);
        }
    }

    /**
     * Resets the in-memory state so restoreFilterState reloads it. The query is set to "" rather
     * than null, so that reload leaves it empty, while the prices, currency, extraParams and
     * filterGroups come back from the session. dependentFields, optionLabels and the views other
     * than the extra layout are not touched.
     */
    public final void clearAllFilters() {
        priceFrom = null;
        priceTo = null;
        query = "";
        currency = null;
        category = null;
        city = null;
        county = null;
        if (extraParams != null) {
            extraParams.clear();
            extraParams = null;
        }
        if (filterGroups != null) {
            filterGroups.clear();
            filterGroups = null;
        }
        if (extraFiltersLayout != null) {
            extraFiltersLayout.removeAllViews();
        }
    }

    /**
     * The filters screen's reset, which keeps the screen open: the session's search is cleared and
     * the form drawn again from it, as when the screen opened.
     */
    public final void clearFilters() {
        // The session is reset first, so the reload that follows reads empty filters. The city and
        // county may still fall back to the user's profile.
        SearchSession.getInstance().resetSearch();
        clearAllFilters();
        restoreFilterState();
        restoreState(null, false);
        onViewsBound(getView());
    }

    /**
     * The label joins the labels of the children whose values appear in the comma-separated target
     * value. With target "2, 5" and children 2 "Center" and 5 "North", it is "Center, North". The
     * labels of parent targets are then appended, except those equal to the "all" string.
     */
    public void updateFieldLabel(PromoItem fieldValue, InputView fieldInput) {
        String allString = getString(R.string.all);
        String label = "";

        if (fieldValue.getTarget() != null && fieldValue.getTarget().getValue() != null &&
                !fieldValue.getTarget().getValue().isEmpty()) {
            String[] storedValues = fieldValue.getTarget().getValue().split(",");
            for (int i = 0; i < storedValues.length; i++) {
                for (int j = 0; j < fieldValue.getChildren().size(); j++) {
                    if (storedValues[i].trim().equals(fieldValue.getChildren().get(j).getValue())) {
                        label += fieldValue.getChildren().get(j).getLabel().concat(", ");
                    }
                }
            }
            if (label.endsWith(", ")) {
                label = label.substring(0, label.length() - 2);
            }
        }

        // The walk stops at the first parent without a target, and it also writes each visited
        // parent's value into extraParams.
        PromoItem nested = fieldValue.getParent();
        while (nested != null && nested.getTarget() != null) {
            extraParams.put(nested.getName(), nested.getTarget().getValue());
            if (nested.getTarget() != null && !nested.getTarget().getLabel().equals(allString)) {
                label += ", ".concat(nested.getTarget().getLabel().concat(" "));
            }
            nested = nested.getParent();
        }

        // Only a StringInputView gets the text, so a null view is tolerated.
        if (fieldInput instanceof StringInputView) {
            ((StringInputView) fieldInput).setValue(label.trim());
        }
    }

    /**
     * Looks up the current field of the same name in filterGroups, which may have been replaced
     * since the view was built. The break leaves only the inner loop, so a match in a later group
     * wins.
     */
    class AreaFieldClickListener implements View.OnClickListener {
        PromoItem filterField;

        AreaFieldClickListener(PromoItem filterField) {
            this.filterField = filterField;
        }

        @Override
        public void onClick(View v) {

            PromoItem rootPromoItem = null;
            for (SelectionHolder filterGroup : filterGroups) {
                for (PromoItem fieldValue : filterGroup.getItems()) {
                    if (filterField.getName().equals(fieldValue.getName())) {
                        rootPromoItem = fieldValue;
                        break;
                    }
                }
            }
            if (rootPromoItem == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromAdd", false); // indicate this is a filter and not an ad post
            bundle.putSerializable("item", rootPromoItem);
            // The area needs a category and a city with a non-zero id. The fetch adds all_option,
            // and options that were selected before stay selected in the new list.
            if (rootPromoItem.getName().equals("area")) {
                if (city != null && category != null && city.getCityId() != 0) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("category", String.valueOf(category.getId()));
                    params.put("city_id", String.valueOf(city.getCityId()));
                    params.put("all_option", "true");

                    PromoItem root = rootPromoItem;
                    App.apiClient.postToPath("callback-fields/city_id", params, new Callback() {
                        @Override
                        public void success(Object response) {
                            try {
                                JSONObject responseJson = new JSONObject(response.toString());
                                JSONArray fillJson = responseJson.getJSONArray("fill");
                                JSONObject areaFieldJson = fillJson.getJSONObject(0);
                                if (areaFieldJson.optString("field", "").equals("area")) {
                                    ArrayList<HashMap<String, String>> areaOptionsJson = AppUtils.parseJsonToMaps(areaFieldJson.optJSONArray("default_values").toString(), new String[]{"key", "value"});

                                    // Holds the previously selected values. With {"3","7"}
                                    // selected and new options 3 and 5, option 3 comes back
                                    // selected and 7 is dropped.
                                    ArrayList<String> values = new ArrayList<>();

                                    if (root.getChildren() != null) {
                                        // stored selected options
                                        for (OptionItem optionItem : root.getChildren()) {
                                            if (optionItem.isSelected()) {
                                                values.add(optionItem.getValue());
                                            }
                                        }
                                        root.getChildren().clear();
                                    } else {
                                        root.setChildren(new ArrayList<OptionItem>());
                                    }

                                    for (HashMap<String, String> areaData : areaOptionsJson) {
                                        try {
                                            String label = areaData.get("key");
                                            String value = areaData.get("value");

                                            if (label != null && value != null) {
                                                OptionItem item = new OptionItem(label, value);
                                                if (values.contains(item.getValue())) {
                                                    item.setSelected(true);
                                                    values.remove(item.getValue());
                                                }
                                                root.getChildren().add(item);
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The list opens only when options were loaded. This bundle hides
                                // the outer one and carries the request params along.
                                if (!root.getChildren().isEmpty()) {
                                    // open the list with the freshly loaded areas
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isFromAdd", true);
                                    bundle.putSerializable("item", root);
                                    bundle.putSerializable("params", params);
                                    startExtraListActivity(bundle, 27);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(Exception e) {
                            // empty
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), R.string.errorArea, Toast.LENGTH_LONG).show();
                }
            } else {
                // Fields other than the area open the list at once, with request code 27.
                startExtraListActivity(bundle, 27);
            }
        }
    }

    /**
     * Opens the range sheet for a two-field group and writes the chosen bounds into both fields
     * and extraParams. values is the same list the view was built with, so it is updated in place.
     */
    class RangeFieldClickListener implements View.OnClickListener {
        DoubleInputView targetView;
        SelectionHolder filterGroup;
        PromoItem startingValue, endingValue;
        ArrayList<String> values;

        RangeFieldClickListener(DoubleInputView targetView, SelectionHolder filterGroup,
                                PromoItem startingValue, PromoItem endingValue,
                                ArrayList<String> values) {
            this.targetView = targetView;
            this.filterGroup = filterGroup;
            this.startingValue = startingValue;
            this.endingValue = endingValue;
            this.values = values;
        }

        @Override
        public void onClick(final View v) {
            showRangeDialog(targetView, filterGroup.getLabel(), startingValue, endingValue, (from, to) -> {
                // A null bound, which is the sheet's "however" option, clears the field and
                // removes its key. Picking 1000 as the minimum and "however" as the maximum stores
                // the minimum as "1000", removes the maximum, and sets the view to ["1000", null].
                if (from != null && from.getValue() != null) {
                    startingValue.setValue(from.getValue().toString());
                } else {
                    startingValue.setValue(null);
                }

                if (startingValue.getValue() == null) {
                    extraParams.remove(startingValue.getName());
                } else {
                    extraParams.put(startingValue.getName(), startingValue.getValue());
                }

                if (to != null && to.getValue() != null) {
                    endingValue.setValue(to.getValue().toString());
                } else {
                    endingValue.setValue(null);
                }

                if (endingValue.getValue() == null) {
                    extraParams.remove(endingValue.getName());
                } else {
                    extraParams.put(endingValue.getName(), endingValue.getValue());
                }

                values.clear();
                values.add(startingValue.getValue());
                values.add(endingValue.getValue());
                targetView.setValue(values);
                requestAdsCount();
            });
        }
    }

    /**
     * Uses request code 29. A field with a kind needs a category, which is passed to the list. The
     * area fetch here sends no all_option and does not keep earlier selections, and other fields
     * open the list at once.
     */
    class SelectParsedFieldClickListener implements View.OnClickListener {
        String filterName;

        SelectParsedFieldClickListener(String filterName) {
            this.filterName = filterName;
        }

        @Override
        public void onClick(final View view) {
            PromoItem filterField = null;
            // look up the stored field with this name
            for (SelectionHolder filterGroup : filterGroups) {
                for (PromoItem fieldValue : filterGroup.getItems()) {
                    if (filterName.equals(fieldValue.getName())) {
                        filterField = fieldValue;
                        break;
                    }
                }
            }
            if (filterField == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromAdd", false); // indicate this is a filter and not an ad post
            bundle.putSerializable("item", filterField);
            if (filterField.getKind() != null) {
                if (category != null) {
                    bundle.putString("category", String.valueOf(category.getId()));
                    if (getActivity() != null) {
                        startExtraListActivity(bundle, 29);
                    }
                } else {
                    Toast.makeText(App.getAppContext(), R.string.errorCategory, Toast.LENGTH_LONG).show();
                }
            } else if (filterField.getName().equals("area")) {
                if (city != null && category != null && city.getCityId() != 0) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("category", String.valueOf(category.getId()));
                    params.put("city_id", String.valueOf(city.getCityId()));

                    PromoItem root = filterField;
                    App.apiClient.postToPath("callback-fields/city_id", params, new Callback() {

                        @Override
                        public void success(Object response) {
                            try {
                                JSONObject responseJson = new JSONObject(response.toString());
                                JSONArray fillJson = responseJson.getJSONArray("fill");
                                JSONObject areaFieldJson = fillJson.getJSONObject(0);
                                if (areaFieldJson.optString("field", "").equals("area")) {
                                    ArrayList<HashMap<String, String>> areaOptionsJson = AppUtils.parseJsonToMaps(areaFieldJson.optJSONArray("default_values").toString(), new String[]{"key", "value"});

                                    root.getChildren().clear();

                                    for (HashMap<String, String> areaData : areaOptionsJson) {
                                        try {
                                            String label = areaData.get("key");
                                            String value = areaData.get("value");

                                            if (label != null && value != null) {
                                                OptionItem item = new OptionItem(label, value);
                                                root.getChildren().add(item);
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                if (!root.getChildren().isEmpty()) {
                                    // open the list with the freshly loaded areas
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isFromAdd", true);
                                    bundle.putSerializable("item", root);
                                    bundle.putSerializable("params", params);
                                    startExtraListActivity(bundle, 29);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(Exception e) {
                            // empty
                        }
                    });
                } else {
                    Toast.makeText(App.getAppContext(), R.string.errorArea, Toast.LENGTH_LONG).show();
                }
            } else {
                if (getActivity() != null) {
                    startExtraListActivity(bundle, 29);
                }
            }
        }
    }

    /**
     * Adds the request code and the category id to the bundle; category must be set, because its
     * id is read without a check.
     */
    public final void startExtraListActivity(Bundle bundle, int requestCode) {
        if (getActivity() == null) {
            return;
        }
        bundle.putInt("request_code", requestCode);
        Intent intent = new Intent(getActivity(), ExtraListActivity.class);
        bundle.putString("category_id", String.valueOf(category.getId()));
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * A checked box stores "1"; unchecking removes the key and clears the field.
     */
    private void onCheckboxChanged(PromoItem filterValue, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // add
            extraParams.put(filterValue.getName(), "1");
            filterValue.setValue("1");
        } else {
            extraParams.remove(filterValue.getName());
            filterValue.setValue(null);
        }
        requestAdsCount();
    }

    /**
     * A group of exactly two items whose first item is "text" becomes one range view. Otherwise
     * each field is rendered by its description as text, select, checkbox or multicheckbox, and
     * other descriptions are skipped. A group is added only when none of its views is null, and
     * the layout is never hidden here.
     */
    public void buildExtraFilterViews() {
        View extraInputView;
        for (final SelectionHolder filterGroup : filterGroups) {
            ArrayList<View> views = new ArrayList<>();
            extraInputView = null;
            if (filterGroup.getItems().size() == 2 && filterGroup.getItems().get(0).getDescription().equals("text")) {
                extraInputView = createDualInputView(filterGroup);
                views.add(extraInputView);
            } else {
                // single field render
                for (PromoItem filterValue : filterGroup.getItems()) {
                    // The stored value and subtitle are restored before the view is created.
                    restoreFieldLabel(filterValue);
                    if (filterValue.getDescription().equals("text")) {
                        extraInputView = createTextFieldView(filterValue);
                    } else if (filterValue.getDescription().equals("select")) {
                        extraInputView = createSelectView(filterValue);
                    } else if (filterValue.getDescription().equals("checkbox")) {
                        extraInputView = createCheckboxView(filterValue);
                    } else if (filterValue.getDescription().equals("multicheckbox")) {
                        extraInputView = createMultiSelectView(filterValue);
                    } else {
                        extraInputView = null;
                    }
                    if (extraInputView != null) {
                        views.add(extraInputView);
                    }
                }
            }
            if (!views.contains(null)) {
                for (View inputView : views) {
                    extraFiltersLayout.addView(inputView);
                }
            }
        }

        if (extraFiltersLayout.getChildCount() > 0) {
            extraFiltersLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The minimum list starts with "however" (null) and follows the children's order, while the
     * maximum list reverses them and ends with "however". Children 1000, 2000 and 5000 give
     * [however, 1000, 2000, 5000] and [5000, 2000, 1000, however]. Non-numeric children are
     * skipped.
     */
    public final void showRangeDialog(DoubleInputView targetView, String title, PromoItem startingValue,
                                 PromoItem endingValue, ValueChangeListener<IntOption> valueChangeListener) {
        final RangeInputBottomSheet rangeInputBottomSheet = new RangeInputBottomSheet();
        final ArrayList<IntOption> optionChildrenMin = new ArrayList<>();
        final ArrayList<IntOption> optionChildrenMax = new ArrayList<>();
        IntOption startingValueOption = null;
        IntOption endingValueOption = null;
        rangeInputBottomSheet.setTitle(title);
        // A clear only dismisses the sheet without calling the listener, so the stored range stays
        // as it was.
        rangeInputBottomSheet.setListener(new ChangeListener<IntOption>() {
            @Override
            public void onChanged(IntOption first, IntOption second) {
                valueChangeListener.onChanged(first, second);
                rangeInputBottomSheet.dismiss();
            }

            @Override
            public void onCleared() {
                rangeInputBottomSheet.dismiss();
            }
        });
        if (!startingValue.getChildren().isEmpty()) {
            optionChildrenMin.add(new IntOption(getString(R.string.however), null));
            for (int i = 0; i < startingValue.getChildren().size(); i++) {
                OptionItem option = startingValue.getChildren().get(i);
                try {
                    IntOption optionItem = new IntOption(option.getLabel(), Integer.parseInt(option.getValue()));
                    optionItem.setFlag(option.isSelected());
                    optionChildrenMin.add(optionItem);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Preselection comes from the view's current pair. An empty or non-numeric value makes
            // parseInt throw, which is logged and leaves nothing preselected.
            String value = "";
            if (targetView.getValue() != null && targetView.getValue().size() >= 2) {
                value = targetView.getValue().get(0);
            }

            try {
                startingValueOption = new IntOption(value, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (!endingValue.getChildren().isEmpty()) {
            for (int i = endingValue.getChildren().size() - 1; i >= 0; i--) {
                OptionItem option = endingValue.getChildren().get(i);
                try {
                    IntOption optionItem = new IntOption(option.getLabel(), Integer.parseInt(option.getValue()));
                    optionItem.setFlag(option.isSelected());
                    optionChildrenMax.add(optionItem);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            optionChildrenMax.add(new IntOption(getString(R.string.however), null));

            String value = "";
            if (targetView.getValue() != null && targetView.getValue().size() >= 2) {
                value = targetView.getValue().get(1);
            }

            try {
                endingValueOption = new IntOption(value, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        rangeInputBottomSheet.setSelected(startingValueOption, endingValueOption);
        rangeInputBottomSheet.setRangeValues(optionChildrenMin, optionChildrenMax);
        if (getFragmentManager() != null) {
            // The view's tag doubles as the fragment tag.
            rangeInputBottomSheet.show(getFragmentManager(), targetView.getTag().toString());
        }
    }

    /**
     * In each group, the first item with the same name is swapped for the given field. The copy
     * has the same order, so its indices match filterGroups.
     */
    public void replaceFilterField(PromoItem filterField) {
        ArrayList<SelectionHolder> filterGroupsCopy = new ArrayList<>(filterGroups);
        SelectionHolder fieldValue;
        for (int i = 0; i < filterGroupsCopy.size(); i++) {
            fieldValue = filterGroupsCopy.get(i);
            for (int j = 0; j < fieldValue.getItems().size(); j++) {
                if (fieldValue.getItems().get(j).getName().equals(filterField.getName())) {
                    filterGroups.get(i).getItems().set(j, filterField);
                    break;
                }
            }
        }
    }

    /**
     * Stored bounds are read from extraParams, and "" fills a missing one. The tag joins both
     * names, so fields "a" and "b" give "a_b". This returns null without an activity, and
     * buildExtraFilterViews then skips the group.
     */
    public View createDualInputView(final SelectionHolder filterGroup) {
        DoubleInputView inputView = null;
        if (getActivity() != null) {
            inputView = new DoubleInputView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));
            inputView.setLayoutParams(layoutParams);
            inputView.setLabel(filterGroup.getLabel());
            PromoItem startingValue = filterGroup.getItems().get(0);
            PromoItem endingValue = filterGroup.getItems().get(1);
            inputView.setTag(startingValue.getName() + "_" + endingValue.getName());

            ArrayList<String> values = new ArrayList<>();

            if (extraParams.get(startingValue.getName()) != null &&
                    !extraParams.get(startingValue.getName()).isEmpty()) {
                values.add(extraParams.get(startingValue.getName()));
                startingValue.setValue(extraParams.get(startingValue.getName()));
            } else {
                values.add("");
            }

            if (extraParams.get(endingValue.getName()) != null &&
                    !extraParams.get(endingValue.getName()).isEmpty()) {
                values.add(extraParams.get(endingValue.getName()));
                endingValue.setValue(extraParams.get(endingValue.getName()));
            } else {
                values.add("");
            }

            inputView.setValue(values);
            inputView.setOnInputClickListener(new RangeFieldClickListener(inputView, filterGroup,
                    startingValue, endingValue, values));
        }
        return inputView;
    }

    /**
     * No category, or id -1 or 0, shows the generic icon. Otherwise the category's icon is tinted
     * with the color of its parent category, or with its own color when parentId is 0; SRC_IN
     * keeps the icon's shape and replaces its color.
     */
    public final void updateCategoryIcon() {
        if (categoryIcon == null || getContext() == null) {
            return;
        }

        if (category == null || category.getId() == -1 || category.getId() == 0) {
            categoryIcon.setImageDrawable(ResourcesCompat.getDrawable(
                    getResources(),
                    R.drawable.ic_select_category,
                    null
            ));
            return;
        }

        CategoryResources resources = CategoryResources.INSTANCE;

        int categoryIconId = resources.getCategoryIcon(getContext(), category.getId());
        Drawable categoryIconDrawable = ResourcesCompat.getDrawable(
                getResources(),
                categoryIconId,
                null
        );

        int categoryId = category.getParentId() != 0 ?
                category.getParentId() :
                category.getId();
        int categoryColorId = resources.getCategoryColor(getContext(), categoryId);
        int categoryColor = ResourcesCompat.getColor(
                getResources(),
                categoryColorId,
                null
        );

        if (categoryIconDrawable != null) {
            categoryIconDrawable.setColorFilter(
                    categoryColor,
                    PorterDuff.Mode.SRC_IN
            );
        }

        categoryIcon.setImageDrawable(categoryIconDrawable);
    }

    /**
     * Applies a suggestion param to the field with the same name. When the param
     * points at a parent param, the parent field is created if needed and updated too.
     */
    public final void applySuggestionOption(PromoItem listener, SearchParam current,
                                       ArrayList<SearchParam> subParams) {
        // Params are matched to fields by name only.
        if (!current.getName().equals(listener.getName())) {
            return;
        }
        // The constructor takes the label first, as the area options do, so "0" is a placeholder
        // label replaced from the param text just below.
        OptionItem newOption = new OptionItem("0", current.getValue());
        newOption.setSelected(true);
        newOption.setLabel(current.getText());
        newOption.setName(current.getName());
        listener.setValue(current.getValue());
        listener.setTarget(newOption);

        // replace search hierarchy
        if (current.hasTitle()) {
            SearchParam mainOption = null;
            for (SearchParam option : subParams) {
                if (option.getName().equals(current.getTitle())) {
                    mainOption = option;
                }
            }

            if (mainOption != null) {
                // build nested option & set listener parents
                if (listener.getParent() == null) {
                    PromoItem parent = new PromoItem();
                    parent.setName(mainOption.getName());
                    listener.setParent(parent);
                }

                applySuggestionOption(listener.getParent(), mainOption, subParams);
            }
        }
    }

    /**
     * Restores the field value from the extra params and, when it matches a
     * subcategory id, uses that category's title as the field subtitle.
     */
    public void restoreFieldLabel(PromoItem filterField) {
        // A field with no stored value keeps its value and subtitle.
        if (extraParams == null) {
            return;
        }
        if (extraParams.keySet().contains(filterField.getName())) {
            filterField.setValue(extraParams.get(filterField.getName()));
            // The value is kept even if the parse fails. The subtitle changes only when
            // App.categoryId and the value are numeric and a subcategory has that id.
            try {
                ArrayList<Category> categories = categoryManager.getSubcategories(Integer
                        .parseInt(App.categoryId));
                for (Category category : categories) {
                    if (category.getId() == Integer.parseInt(filterField.getValue())) {
                        filterField.setSubtitle(category.getTitle());
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the option, recomputes the field's value and key, then refreshes the count.
     */
    private void onOptionValueClick(PromoItem filterField, OptionItem option) {
        option.setSelected(!option.isSelected());
        syncFieldSelection(filterField);
        requestAdsCount();
    }

    /**
     * Session params overwrite extraParams entries with the same key.
     */
    public final void loadDefaultParams() {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        Set<String> searchParams = SearchSession.getInstance().getParams().keySet();
        for (String key : searchParams) {
            extraParams.put(key, SearchSession.getInstance().getParams().get(key));
        }
    }

    private void onVoiceSearchClick(View view) {
        SpeechSearch.INSTANCE.startSpeechFragment(this, RECOGNIZE_SPEECH_ACTIVITY);
    }

    /**
     * Applies the suggestion, then shows the pending values through restoreState. A suggestion
     * without category_id resets the index at once. One with a category keeps the index, so
     * refreshExtraFiltersNow can apply it to the groups loaded for that category.
     */
    public void onSuggestionSelected() {
        if (suggestions != null && selectedSuggestion != -1 && selectedSuggestion < suggestions.length) {
            ParamGroup current = suggestions[selectedSuggestion];
            if (current != null && current.getParams() != null) {
                applySuggestionParams(current);
                boolean categoryCheck = false;
                Iterator<SearchParam> searchParams = current.getParams().iterator();
                while (searchParams.hasNext()) {
                    SearchParam param = searchParams.next();
                    if (param.getName().equals("category_id")) {
                        categoryCheck = true;
                    }
                }

                // when selections don't contain category data
                if (!categoryCheck) {
                    selectedSuggestion = -1;
                }

                restoreState(null, true);
            }
        }
    }

    /**
     * A selected suggestion clears all filters first. Known keys go to their fields, prices and
     * query go to the pending values, and unparseable ids are logged and leave the previous
     * selection. Any other key goes into extraParams.
     */
    public final void applySuggestionParams(ParamGroup current) {
        if (current == null || current.getParams() == null) {
            return;
        }

        if (current.isSelected()) {
            clearAllFilters();
        }

        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        Iterator<SearchParam> iterator = current.getParams().iterator();
        while (iterator.hasNext()) {
            SearchParam param = iterator.next();
            switch (param.getName()) {
                case "category_id":
                    try {
                        category = categoryManager.getCategory(Integer.parseInt(param.getValue()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case "county_id":
                    try {
                        county = countyManager.getCounty(Integer.parseInt(param.getValue()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case "city_id":
                    try {
                        city = cityManager.getCity(Integer.parseInt(param.getValue()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case "price_to":
                    pendingPriceTo = param.getValue();
                    break;
                case "price_from":
                    pendingPriceFrom = param.getValue();
                    break;
                case "q":
                    pendingQuery = param.getValue();
                    break;
                case "currency":
                    currency = param.getValue();
                    break;
                default:
                    extraParams.put(param.getName(), param.getValue());
            }
        }
    }

    /**
     * Joins the selected options of a multiselect field into its value and label
     * and stores or removes the field in the extra params.
     *
     * @param valueListener the multiselect field
     */
    public final void syncFieldSelection(PromoItem valueListener) {
        ArrayList<OptionItem> fieldValues = valueListener.getChildren();

        String value = "";
        String label = "";

        boolean hasValues = false;

        // Selected values 2 and 5 labelled "A" and "B" give value "2,5" and label "A, B". The
        // field's own value becomes the label, while extraParams gets the joined values.
        for (OptionItem fieldValue : fieldValues) {
            if (fieldValue.isSelected()) {
                value += fieldValue.getValue() + ",";
                label += fieldValue.getLabel() + ", ";
                hasValues = true;
            }
        }

        if (hasValues) {
            // trim comma separators
            value = value.substring(0, value.length() - 1);
            label = label.substring(0, label.length() - 2);
        }

        if (!value.isEmpty()) {
            valueListener.setValue(label);
            // update selected values
            extraParams.put(valueListener.getName(), value);
        } else {
            valueListener.setValue(null);
            extraParams.remove(valueListener.getName());
        }
    }

    /**
     * Highlights the lei or the euro button depending on the given currency.
     *
     * @param field the currency label
     */
    public void updateCurrencyButtons(String field) {
        // Both backgrounds are cleared first, so exactly one button ends up highlighted when both
        // exist. Any text containing "lei" picks the first button, and everything else picks the
        // second.
        if (currencyLayout != null) {
            TextView ronCurrency = currencyLayout.findViewById(R.id.ron_currency);
            TextView eurCurrency = currencyLayout.findViewById(R.id.eur_currency);
            if (ronCurrency != null && eurCurrency != null) {
                ronCurrency.setBackground(null);
                eurCurrency.setBackground(null);
                if (field.contains("lei")) {
                    ronCurrency.setBackground(ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.curved_primary_button,
                            null
                    ));
                } else {
                    eurCurrency.setBackground(ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.curved_primary_button,
                            null
                    ));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated and no setup runs.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_filters, container, false);

        setupView(rootView, savedInstanceState);

        return rootView;
    }

    /**
     * The stored value is copied into the field, and the text watcher keeps the field and
     * extraParams in step afterwards.
     */
    public View createTextFieldView(PromoItem inputValue) {
        if (getActivity() != null) {
            TextInputView inputView = new TextInputView(getActivity());
            inputView.setTag(inputValue.getName());
            inputView.setLabel(inputValue.getSubtitle());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));
            inputView.setLayoutParams(layoutParams);
            inputView.setInputType(inputValue.getText());
            inputView.addTextWatcher(new ExtraFieldTextWatcher(inputValue));
            if (extraParams.get(inputValue.getName()) != null) {
                inputValue.setValue(extraParams.get(inputValue.getName()));
            }
            return inputView;
        }
        return null;
    }

    /**
     * The area always gets a select view with its own click handling. Fields with fewer than 10
     * options show inline chips, so 9 options give chips and 10 give a select view that opens the
     * list.
     */
    public View createMultiSelectView(final PromoItem inputValue) {
        if (getActivity() != null) {
            if (inputValue.getName().equals("area")) {
                SelectInputView inputView = new SelectInputView(getActivity());
                inputView.setTag(inputValue.getName());
                inputView.setLabel(inputValue.getSubtitle());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));
                inputView.setLayoutParams(layoutParams);
                inputView.setOnClickListener(new AreaFieldClickListener(inputValue));
                loadAreaFieldOptions(inputView, inputValue);
                return inputView;
            }
            if (inputValue.getChildren().size() < 10) {
                MultiSelectFlexInputView inputView = new MultiSelectFlexInputView(getActivity());
                inputView.setTag(inputValue.getName());
                inputView.setLabel(inputValue.getSubtitle());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));
                inputView.setLayoutParams(layoutParams);
                inputView.setOnValueClickListener(option -> onOptionValueClick(inputValue, option));
                inputView.setValue(inputValue.getChildren());
                // Syncing right away makes the field's value and key match the options already
                // selected.
                syncFieldSelection(inputValue);
                return inputView;
            }
            SelectInputView inputView = new SelectInputView(getActivity());
            inputView.setTag(inputValue.getName());
            inputView.setLabel(inputValue.getSubtitle());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));
            inputView.setLayoutParams(layoutParams);
            inputView.setOnClickListener(new ExtraFieldClickListener(inputValue));
            loadAreaFieldOptions(inputView, inputValue);
            return inputView;
        }
        return null;
    }

    public View createSelectView(PromoItem inputValue) {
        if (getActivity() != null) {
            String fieldName = inputValue.getName();
            SelectInputView inputView = new SelectInputView(getActivity());
            inputView.setTag(inputValue.getName());
            inputView.setLabel(inputValue.getSubtitle());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));
            inputView.setLayoutParams(layoutParams);
            inputView.setOnClickListener(new SelectParsedFieldClickListener(fieldName));
            loadAreaFieldOptions(inputView, inputValue);
            return inputView;
        }
        return null;
    }

    /**
     * The box is checked only when the stored value is exactly "1".
     */
    public View createCheckboxView(PromoItem filterValue) {
        if (getActivity() != null) {
            CheckboxInputView checkboxView = new CheckboxInputView(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            checkboxView.setLayoutParams(layoutParams);
            checkboxView.setLabel(filterValue.getSubtitle());
            checkboxView.setTag(filterValue.getName());
            checkboxView.setOnCheckChangeListener((compoundButton, isChecked) ->
                    onCheckboxChanged(filterValue, compoundButton, isChecked));
            String storedValue = extraParams.get(filterValue.getName());
            if (storedValue != null && storedValue.equals("1")) {
                checkboxView.setValue(Boolean.TRUE);
                filterValue.setValue("1");
            } else {
                checkboxView.setValue(Boolean.FALSE);
                filterValue.setValue(null);
            }
            return checkboxView;
        }
        return null;
    }

    /**
     * Finds the current field of the same name in filterGroups and opens the list with request
     * code 27; the break leaves only the inner loop.
     */
    private class ExtraFieldClickListener implements View.OnClickListener {
        PromoItem listener;

        ExtraFieldClickListener(PromoItem filterField) {
            this.listener = filterField;
        }

        @Override
        public void onClick(View v) {
            PromoItem rootPromoItem = null;
            for (SelectionHolder filterGroup : filterGroups) {
                for (PromoItem fieldValue : filterGroup.getItems()) {
                    if (listener.getName().equals(fieldValue.getName())) {
                        rootPromoItem = fieldValue;
                        break;
                    }
                }
            }
            if (rootPromoItem == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromAdd", false);
            bundle.putSerializable("item", rootPromoItem);

            if (getActivity() != null) {
                startExtraListActivity(bundle, 27);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reset menu item clears the session and closes the screen.
        if (item.getItemId() == R.id.action_reset) {
            resetFilters();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Location is written to the session and to the preferences, with -1 stored when none is set,
     * and the county also goes to the user's stored county. Prices and query are written only when
     * they differ from the loaded values: a loaded priceTo of "" with "5000" typed stores "5000".
     * Extra params and groups are saved together, or cleared when there are none.
     */
    public void saveFiltersAndFinish() {
        if (category != null) {
            App.setCategoryId(String.valueOf(category.getId()));
        }
        UserUtils.markLocationDirty();
        if (county != null) {
            UserUtils.saveUserCountyId(String.valueOf(county.getCountyId()));
            SearchSession.getInstance().putFilter("county_id", String.valueOf(county.getCountyId()));
            AppPrefs.getInstance(App.getAppContext()).putInt
                    ("saved_filter_county_id", county.getCountyId());
        } else {
            SearchSession.getInstance().putFilter("county_id", "0");
            AppPrefs.getInstance(App.getAppContext()).putInt
                    ("saved_filter_county_id", -1);
        }

        if (city != null) {
            SearchSession.getInstance().putFilter("city_id", String.valueOf(city.getCityId()));
            AppPrefs.getInstance(App.getAppContext()).putInt
                    ("saved_filter_city_id", city.getCityId());
        } else {
            SearchSession.getInstance().putFilter("city_id", "0");
            AppPrefs.getInstance(App.getAppContext()).putInt
                    ("saved_filter_city_id", -1);
        }
        String inputValue = maxPrice.getText().toString();
        if (priceTo != null && !priceTo.equals(inputValue)) {
            SearchSession.getInstance().putFilter("price_to", inputValue);
        }
        inputValue = minPrice.getText().toString();
        if (priceFrom != null && !priceFrom.equals(inputValue)) {
            SearchSession.getInstance().putFilter("price_from", inputValue);
        }
        inputValue = searchInput.getText().toString();
        if (query != null && !query.equals(inputValue)) {
            SearchSession.getInstance().putFilter("q", inputValue);
        }
        SearchSession.getInstance().putFilter("currency", currency);
        if (extraParams != null && extraParams.size() > 0) {
            SearchSession.getInstance().setParams(extraParams);
            SearchSession.getInstance().setFacets(filterGroups);
        } else {
            SearchSession.getInstance().clearParamsAndFacets();
        }
        // Listeners are notified before the screen closes with RESULT_OK.
        SearchSession.getInstance().notifyChanged(true);
        App.cachedUserId = -1;
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Ids are written only when set, so restoreState reads 0 for the missing ones.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (category != null) {
            outState.putInt("category_id", category.getId());
        }
        if (city != null) {
            outState.putInt("city_id", city.getCityId());
        }
        if (county != null) {
            outState.putInt("county_id", county.getCountyId());
        }
        outState.putSerializable("extraParams", extraParams);
        outState.putSerializable("extraFields", filterGroups);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Filtre");
    }

    /**
     * The flag goes to the session at once rather than on save.
     */
    private void onOnlyPhotosChanged(CompoundButton compoundButton, boolean isChecked) {
        SearchSession.getInstance().setOnlyWithImages(isChecked);
        requestAdsCount();
    }

    /**
     * Passed to the speech screen and handled by case 48 of onActivityResult.
     */
    private static final int RECOGNIZE_SPEECH_ACTIVITY = 48;

    /**
     * -1 means the count is unknown and shows the generic label. 0 and 1 have their own strings,
     * and larger counts are formatted, so 1234 goes through NumberFormatter into the counted
     * label.
     */
    public final void updateFindAdsButton(int adsCount) {
        if (getContext() == null || findAdsButton == null) return;

        if (adsCount == -1) {
            findAdsButton.setText(getString(R.string.view_ads));
        } else if (adsCount == 0) {
            findAdsButton.setText(getString(R.string.zero_ads));
        } else if (adsCount == 1) {
            findAdsButton.setText(getString(R.string.view_one_ad));
        } else {
            findAdsButton.setText(getString(R.string.view_ads_with_count, NumberFormatter.INSTANCE.format(adsCount)));
        }
    }

}
