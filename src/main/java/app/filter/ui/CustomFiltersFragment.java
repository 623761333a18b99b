/*
 * Shows an editable set of search filters, held as groups of PromoItem entries, inside a scroll
 * view and hands the edited set back to the host activity. onViewStateRestored restores the shared
 * filters list, and onStart then either asks the subclass to fill it through loadFilters or builds
 * views from it directly. buildFilterViews creates one clickable row or radio group per item and
 * only refreshes views that already exist. Clicking a row starts a picker activity under request
 * code 10, 11, 27 or 29, and onActivityResult writes the picked value back into the same filters
 * list. setFilterResult then passes the list to the activity as its result.
 */
package app.filter.ui;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import app.model2.OptionItem;
import app.model2.PromoItem;
import app.search.labels.SelectionHolder;
import app.category.Category;
import app.location2.CityItem;
import app.location2.CountyItem;
import app.parser.AdJsonParser;
import app.callback.Callback;
import app.ui.KeyboardHidingFragment;

import location.CityRepository;
import location.CountyRepository;
import categories.CategoryRepository;

import ro.cylavel.common.AppUtils;
import ro.cylavel.common.SearchConstants;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.categories.ui.activities.CategoriesActivity;
import ro.cylavel.fields.ui.activities.ExtraListActivity;
import ro.cylavel.location.ui.activities.LocationActivity;
import ro.cylavel.utilities.views.CustomNoContentMessageView;

/**
 * Subclasses only supply loadFilters. Everything else works on the public filters list, which the
 * base class restores, edits in place and returns, so subclasses should change that list rather
 * than replace it while views exist.
 */
public abstract class CustomFiltersFragment extends KeyboardHidingFragment {
    public ScrollView filtersScrollView;
    public LinearLayout filtersWrapper;
    public CustomNoContentMessageView noContentView;
    /**
     * When true, picking a category only stores the selection and does not fetch that category's
     * extra filter groups. The value survives recreation under "no_callbacks_categs".
     */
    public boolean noCallbacksCategories;
    /**
     * Set to true while a category response is being merged into filters, and set back to false
     * afterwards and whenever the view is recreated. Any success call that arrives while it is
     * true is dropped.
     */
    public boolean isFetchingCategories;
    /**
     * Shared model for the whole screen. Picker results, category responses and resets all change
     * it, and buildFilterViews reads it to decide which views to create or refresh.
     */
    public ArrayList<SelectionHolder> filters;
    /**
     * The three repositories turn the numeric ids returned by the category and location pickers
     * into the titles stored in option items.
     */
    public CategoryRepository categoryRepository = CategoryRepository.CategoryManagerBuilder
            .Initializer.getInstance().create();
    public CityRepository cityRepository = CityRepository.CityRepositoryFactory
            .SdkInitializer.getInstance().createRepository();
    public CountyRepository countyRepository = CountyRepository.CountyRepositoryFactory.AnalyticsInitializer
            .getInstance().createRepository();


    /**
     * Maps each request code back to the picker that was launched: 10 for categories, 11 for
     * location, and 27 or 29 for list pickers. Any other code is left to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {//Sent from category selection activity
            if (resultCode == RESULT_OK && data != null) {
                // A missing extra yields -1. In that case the repository lookup decides whether
                // category comes back null, and a null category leaves the filters untouched.
                int categoryId = data.getIntExtra("category_id", -1);
                Category category = categoryRepository.getCategory(categoryId);
                if (filters != null && category != null) {
                    for (final SelectionHolder filter : filters) {
                        for (PromoItem item : filter.getItems()) {
                            if (item.getName().equals("category")) {
                                // The selected category becomes the item's target under the name
                                // "category_id", already marked selected so its caption shows and
                                // setSelectedLabels prints its title.
                                item.setTarget(new OptionItem(String.valueOf(category.getId()), category.getTitle(), "category_id", true));
                                if (!noCallbacksCategories) {
                                    // Fetches the category's own filter groups. These are merged
                                    // into filters later and the views are rebuilt, so the
                                    // category row is refreshed only when this call runs.
                                    loadCategoryFilters(item);
                                }
                                // The break only leaves the inner loop, so the first "category"
                                // item in each holder gets the new target.
                                break;
                            }
                        }
                    }
                }

            }
        }
        // Location selector activity
        else if (requestCode == 11) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                // Both ids default to -1 when absent. Each one is resolved separately, so the city
                // and the county can be set or skipped independently.
                int cityId = data.getExtras().getInt("city_id", -1);
                int countyId = data.getExtras().getInt("county_id", -1);
                final CityItem city = cityRepository.getCity(cityId);
                final CountyItem county = countyRepository.getCounty(countyId);
                if (filters != null) {
                    for (final SelectionHolder filter : filters) {
                        for (PromoItem item : filter.getItems()) {
                            if (item.getName().equals("location")) {
                                if (city != null) {
                                    // The city is stored as a parent PromoItem named "city_id"
                                    // above the location item, and the county goes into the item's
                                    // own target. This gives setSelectedLabels a two-level chain,
                                    // and openAreaList reads the city id back from this same
                                    // parent.
                                    OptionItem optionItem = new OptionItem(String.valueOf(city.getCityId()),
                                            city.getTitle(), "city_id", true);
                                    PromoItem promoItem = new PromoItem();
                                    promoItem.setDescription("location");
                                    promoItem.setName("city_id");
                                    promoItem.setTarget(optionItem);
                                    item.setParent(promoItem);
                                }
                                if (county != null) {
                                    OptionItem parent = new OptionItem(String.valueOf(county.getCountyId()), county.getTitle(),
                                            "county_id", true);
                                    item.setTarget(parent);

                                }
                                // Areas depend on the city, so a new location clears any chosen
                                // area. This call also rebuilds the views, which refreshes the
                                // location row.
                                clearAreaSelection();
                                break;
                            }
                        }
                    }
                }
            }
        }
        //Finding the matching promoItem in the filters and replacing it
        else if (requestCode == 27 || requestCode == 29) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                // The returned item takes the place of whichever item in filters has the same
                // name, at the same index j, so the order of rows is kept.
                PromoItem selected = (PromoItem) data.getExtras().getSerializable("item");
                if (selected != null) {
                    for (int i = 0; i < filters.size(); i++) {
                        for (int j = 0; j < filters.get(i).getItems().size(); j++) {
                            if (filters.get(i).getItems().get(j).getName().equals(selected.getName())) {
                                filters.get(i).getItems().remove(j);
                                // The target of the returned item is assumed to be present here.
                                selected.getTarget().setSelected(true);
                                PromoItem parent = selected;
                                // Walks from the returned item up through its parents. Each
                                // level's target is marked selected and given its owner's name, so
                                // every level of the chain counts as selected in setSelectedLabels
                                // and updateSelectedVisibility.
                                while (parent != null && parent.getTarget() != null) {
                                    parent.getTarget().setSelected(true);
                                    parent.getTarget().setName(parent.getName());
                                    parent = parent.getParent();
                                }
                                filters.get(i).getItems().add(j, selected);
                                // Returns after the first match, so only the first item with that
                                // name across all holders is replaced.
                                return;
                            }
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated and null is returned.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_custom_filters, container, false);
        filtersScrollView = (ScrollView) view.findViewById(R.id.filters_scroll_view);
        filtersWrapper = (LinearLayout) view.findViewById(R.id.filters_wrapper);
        noContentView = (CustomNoContentMessageView) view.findViewById(R.id.no_content_wrapper);
        // Cleared on each new view so that a merge interrupted by an earlier view cannot block
        // later category responses.
        isFetchingCategories = false;
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done stores the result intent but still lets the superclass handle the item. Nothing
        // here closes the screen.
        if (item.getItemId() == R.id.action_done) {
            setFilterResult();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // filters is saved only when present. The category flag is always saved, so
        // onViewStateRestored can read both back from the same bundle.
        if (filters != null) {
            outState.putSerializable("filters", filters);
        }
        outState.putBoolean("no_callbacks_categs", noCallbacksCategories);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The error message is set in advance and loading is shown. buildFilterViews hides this
        // view once it finishes, and on a null list it shows the message instead.
        noContentView.setMessage(getString(R.string.filters_error));
        noContentView.showLoading();
        // filters is never null here because onViewStateRestored replaces a missing list with an
        // empty one. Both branches end in buildFilterViews, so a list that loadFilters leaves
        // empty still hides the loading view.
        if (filters.isEmpty()) {
            loadFilters();
            buildFilterViews();
        } else {
            buildFilterViews();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Saved state takes precedence over fragment arguments, so edits made before recreation
        // win over the values the fragment was opened with. Both sources use the same keys.
        if (savedInstanceState != null) {
            filters = (ArrayList<SelectionHolder>) savedInstanceState.getSerializable("filters");
            noCallbacksCategories = savedInstanceState.getBoolean("no_callbacks_categs", false);
        } else if (getArguments() != null) {
            filters = (ArrayList<SelectionHolder>) getArguments().getSerializable("filters");
            noCallbacksCategories = getArguments().getBoolean("no_callbacks_categs", false);
        }
        if (filters == null) {
            filters = new ArrayList<>();
        }
    }

    /**
     * Push messages are ignored while this screen is shown.
     */
    @Override
    public void onPushReceived(RemoteMessage pushMessage, String message) {

    }


    /**
     * The buttons are not placed in a RadioGroup, so single choice is enforced by hand. Each
     * button is tagged with its option name, and the listener resets every sibling from the model.
     * Because findViewWithTag returns the first match on the whole screen, option names need to be
     * distinct across radio groups.
     */
    public final void addRadioOption(@NonNull final PromoItem parent, final OptionItem option) {
        if (option == null) {
            return;
        }
        final RadioButton txtLabel = new RadioButton(getContext());
        txtLabel.setTag(option.getName());
        txtLabel.setText(option.getLabel());
        TextViewCompat.setTextAppearance(txtLabel, R.style.Text_Basic_18);
        txtLabel.setHintTextColor(ContextCompat.getColor(App.getAppContext(), R.color.grayAddAd));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        float marginPx = getResources().getDimension(R.dimen.edittext_inset_padding);
        int bottomMargin = AppUtils.dpToPx(20);
        // The button is indented by the inset dimension on the left only and gets 20dp below it.
        params.setMargins(Math.round(marginPx), 0, 0, bottomMargin);
        txtLabel.setLayoutParams(params);
        txtLabel.setChecked(option.isSelected());
        txtLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                //when we select a new value => deselect previous value
                if (isChecked) {
                    // Only check events act. For every child of parent, selected becomes true only
                    // when its name equals the checked button's tag, and that child becomes
                    // parent's target. Each child's button is then synced from the model, which
                    // unchecks the previous choice.
                    for (OptionItem optItem : parent.getChildren()) {
                        boolean txtAdded = optItem.getName().equals(buttonView.getTag());
                        optItem.setSelected(txtAdded);
                        if (txtAdded) {
                            parent.setTarget(optItem);
                        }
                        View radioButton = filtersScrollView.findViewWithTag(optItem.getName());
                        setRadioButtonState(optItem, (RadioButton) radioButton);
                    }
                }
            }
        });
        filtersWrapper.addView(txtLabel);
    }

    /**
     * Adds a clickable item to the view
     *
     * @param item The filter item to add
     */
    public final void addClickableRow(@NonNull PromoItem item, @NonNull View.OnClickListener onClickListener) {
        // The row is tagged with the item name, and buildFilterViews uses that tag to tell whether
        // the row already exists. Its text is the selected chain from setSelectedLabels, with the
        // subtitle as the hint when nothing is chosen.
        final Resources resources = getResources();
        final TextView txtLabel = new TextView(getActivity());
        TextViewCompat.setTextAppearance(txtLabel, R.style.Text_Basic_18);
        txtLabel.setTag(item.getName());
        txtLabel.setHint(item.getSubtitle());
        txtLabel.setBackgroundResource(R.drawable.border_bottom_button);
        txtLabel.setHintTextColor(ContextCompat.getColor(App.getAppContext(), R.color.grayAddAd));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        float marginPx = resources.getDimension(R.dimen.edittext_inset_padding);
        int bottomMargin = AppUtils.dpToPx(35);
        params.setMargins(Math.round(marginPx), 0, Math.round(marginPx), bottomMargin);
        txtLabel.setLayoutParams(params);
        txtLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        txtLabel.setPadding(0, 0, 0, AppUtils.dpToPx(5));
        txtLabel.setSingleLine();
        txtLabel.setEllipsize(TextUtils.TruncateAt.END);
        txtLabel.setCompoundDrawablePadding(AppUtils.dpToPx(10));
        txtLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_right_grey600_24dp, 0);
        setSelectedLabels(item, txtLabel);
        txtLabel.setOnClickListener(onClickListener);
        // The caption is added before the row so it sits above it. It stays hidden until the item
        // has a selected target.
        final TextView txtInfo = createLabelView(item);
        updateSelectedVisibility(item, txtInfo);
        filtersWrapper.addView(txtInfo);
        filtersWrapper.addView(txtLabel);
    }

    /**
     * @param parent The filter item to use for constructing the view
     * @return the label view
     */
    public final TextView createLabelView(PromoItem parent) {
        // Returns null when there is no item or the fragment is not attached to an activity.
        if (parent == null || getActivity() == null) {
            return null;
        }
        final TextView txtLabel = new TextView(getActivity());
        txtLabel.setTextAppearance(getActivity(), R.style.Text_AddAd_16);
        txtLabel.setText(parent.getSubtitle());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int bottomMargin = AppUtils.dpToPx(10);
        params.setMargins(0, 0, 0, bottomMargin);
        txtLabel.setLayoutParams(params);
        txtLabel.setSingleLine();
        txtLabel.setEllipsize(TextUtils.TruncateAt.END);
        float marginPx = getActivity().getResources().getDimension(R.dimen.edittext_inset_padding);
        txtLabel.setPadding(Math.round(marginPx), 0, 0, 0);
        // The tag is the slugified name plus "label". buildFilterViews uses this tag to find the
        // caption again when refreshing visibility and when deciding whether a radio group already
        // has one.
        txtLabel.setTag(AppUtils.slugify(parent.getName()) + "label");
        return txtLabel;
    }

    /**
     * Safe to call repeatedly. For each item, the description picks the kind of row, a view is
     * created only when none is tagged with the item's name, and otherwise the existing row text
     * and caption visibility are refreshed. Items whose description matches no case get no view.
     */
    public final void buildFilterViews() {
        if (filters == null) {
            noContentView.showMessage();
            return;
        }
        for (final SelectionHolder filter : filters) {
            if (filter.getItems() == null || filter.getItems().isEmpty()) {
                continue;
            }
            for (final PromoItem item : filter.getItems()) {
                // On the first pass the caption does not exist yet and this is null. It is used
                // only in the refresh branches, where the caption was created along with the row.
                final TextView label = (TextView) filtersScrollView.findViewWithTag(AppUtils.slugify(item.getName()) + "label");
                final String name = item.getName();
                switch (item.getDescription()) {
                    case "location": {
                        View existingView = filtersWrapper.findViewWithTag(item.getName());
                        // isAdded is true when no row with this tag exists yet, meaning the row
                        // still has to be added.
                        boolean isAdded = existingView == null;
                        if (isAdded) {
                            addClickableRow(item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Intent locationIntent = new Intent(getActivity(), LocationActivity.class);
                                    startActivityForResult(locationIntent, 11);
                                }
                            });
                        } else {
                            updateSelectedVisibility(item, label);
                            setSelectedLabels(item, (TextView) existingView);
                        }
                        break;
                    }
                    case "category":  {
                        View existingView = filtersWrapper.findViewWithTag(item.getName());
                        boolean isAdded = existingView == null;
                        if (isAdded) {
                            addClickableRow(item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Intent categoryIntent = new Intent(getActivity(), CategoriesActivity.class);
                                    final Bundle bundle = new Bundle();
                                    bundle.putBoolean("isFromAdd", false);
                                    categoryIntent.putExtras(bundle);
                                    startActivityForResult(categoryIntent, 10);
                                }
                            });
                        } else {
                            updateSelectedVisibility(item, label);
                            setSelectedLabels(item, (TextView) existingView);
                        }
                        break;
                    }
                    case "multicheckbox": {
                        View existingView = filtersWrapper.findViewWithTag(item.getName());
                        boolean isAdded = existingView == null;
                        if (isAdded) {
                            addClickableRow(item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Area options depend on the chosen city and category, so they
                                    // are fetched on demand instead of being opened from the
                                    // stored children.
                                    if (name.equals("area")) {
                                        openAreaList();
                                    } else {
                                        final Intent multiSelectIntent = new Intent(getActivity(), ExtraListActivity.class);
                                        final Bundle bundle = new Bundle();
                                        bundle.putBoolean("isFromAdd", false);
                                        PromoItem item1 = new PromoItem();
                                        // The click looks the item up again by name instead of
                                        // using the captured item, because onActivityResult swaps
                                        // in new item instances. If several items share the name,
                                        // the last one found is sent.
                                        for (SelectionHolder filter : filters) {
                                            for (PromoItem selectionItem : filter.getItems()) {
                                                if (name.equals(selectionItem.getName())) {
                                                    item1 = selectionItem;
                                                }
                                            }
                                        }
                                        bundle.putSerializable("item", item1);
                                        // Falls back to "0" when no category item has a target.
                                        // The last category item with a target wins.
                                        String category = "0";
                                        for (SelectionHolder filter : filters) {
                                            for (PromoItem selectionItem : filter.getItems()) {
                                                if (selectionItem.getDescription().equals("category") && selectionItem.getTarget() != null) {
                                                    category = String.valueOf(selectionItem.getTarget().getValue());
                                                }
                                            }
                                        }
                                        bundle.putString("category", category);
                                        // The extra says 27 but the activity is started with 29.
                                        // Both codes reach the same replacement branch in
                                        // onActivityResult.
                                        bundle.putInt("request_code", 27);
                                        multiSelectIntent.putExtras(bundle);
                                        startActivityForResult(multiSelectIntent, 29);
                                    }
                                }
                            });
                        } else {
                            updateSelectedVisibility(item, label);
                            setSelectedLabels(item, (TextView) existingView);
                        }
                        break;
                    }
                    case "select": {
                        View existingView = filtersWrapper.findViewWithTag(item.getName());
                        boolean isAdded = existingView == null;
                        if (isAdded) {
                            addClickableRow(item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Intent selectIntent = new Intent(getActivity(), ExtraListActivity.class);
                                    final Bundle bundle = new Bundle();
                                    bundle.putBoolean("isFromAdd", false);
                                    PromoItem item1 = new PromoItem();
                                    String category = "0";
                                    for (SelectionHolder filter : filters) {
                                        for (PromoItem selectionItem : filter.getItems()) {
                                            if (name.equals(selectionItem.getName())) {
                                                item1 = selectionItem;
                                            }
                                            if (selectionItem.getDescription().equals("category") && selectionItem.getTarget() != null) {
                                                category = String.valueOf(selectionItem.getTarget().getValue());
                                            }
                                        }
                                    }
                                    bundle.putSerializable("item", item1);
                                    // Unlike the multicheckbox row, which uses "category", this
                                    // row passes the category id under "category_id".
                                    bundle.putString("category_id", category);
                                    bundle.putInt("request_code", 29);
                                    selectIntent.putExtras(bundle);
                                    startActivityForResult(selectIntent, 29);
                                }
                            });
                        } else {
                            updateSelectedVisibility(item, label);
                            setSelectedLabels(item, (TextView) existingView);
                        }
                        break;
                    }
                    case "radiobutton":
                        // A radio item without children gets no views at all, not even a caption.
                        if (item.getChildren() == null) {
                            break;
                        }
                        // The caption is created at most once per item, just before its first new
                        // button. Buttons that already exist are only re-synced with their
                        // option's selected flag.
                        boolean isLabelAdded = filtersScrollView.findViewWithTag(AppUtils.slugify(item.getName()) + "label") != null;
                        for (final OptionItem option : item.getChildren()) {
                            View radioButton = filtersWrapper.findViewWithTag(option.getName());
                            if (radioButton == null) {
                                if (!isLabelAdded) {
                                    TextView txtView = createLabelView(item);
                                    updateSelectedVisibility(item, txtView);
                                    filtersWrapper.addView(txtView);
                                    isLabelAdded = true;
                                }
                                addRadioOption(item, option);
                            } else {
                                //Updating the state of the radio button
                                setRadioButtonState(option, (RadioButton) radioButton);
                            }
                        }
                        break;
                }
            }
        }
        // Reveals the list and hides the loading or error view even when no item produced a row.
        filtersScrollView.setVisibility(View.VISIBLE);
        filtersWrapper.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
    }

    public final void loadCategoryFilters(final PromoItem item) {
        // Does nothing when there is no item or no selected target, since the category id comes
        // from the target's value.
        if (!(item == null || item.getTarget() == null)) {
            Callback<String> callback = new Callback<String>() {
                @Override
                public void success(String responseString) {
                    if (isFetchingCategories) {
                        return;
                    }
                    isFetchingCategories = true;
                    // Each holder already in filters whose label matches a holder in the response
                    // is dropped, and all response holders are appended. For example, [A, B, C]
                    // with a response of [B, D] becomes [A, C, B, D] with the new B, so groups are
                    // replaced rather than duplicated but move to the end.
                    ArrayList<SelectionHolder> tempFilters = AdJsonParser.parseSearchFilters(responseString);
                    ArrayList<SelectionHolder> removeFilters = new ArrayList<>();
                    for (SelectionHolder sel : filters) {
                        for (SelectionHolder tempSel : tempFilters) {
                            if (sel.getLabel().equals(tempSel.getLabel())) {
                                removeFilters.add(sel);
                            }
                        }
                    }
                    filters.removeAll(removeFilters);
                    filters.addAll(tempFilters);
                    // Rebuilds so that rows for newly added items appear.
                    buildFilterViews();
                    isFetchingCategories = false;
                }

                @Override
                public void failure(Exception exception) {
                    // A failed request only logs and leaves filters as they were.
                    exception.printStackTrace();
                }
            };
            // The request sends the selected category id, with account_filters set to "true".
            String categoryId = String.valueOf(item.getTarget().getValue());
            HashMap<String, String> params = new HashMap<>();
            params.put("category_id", categoryId);
            params.put("account_filters", String.valueOf(true));
            App.apiClient.getSearchFilters(params, callback);
        }
    }

    /**
     * Loads the areas for the selected category and city and opens the area list
     */
    public final void openAreaList() {
        // city comes from the parent that the location picker attaches to the location item, and
        // category comes from the category item's target. If several items match, the last one
        // read wins.
        String category = null;//Need id to fetch the list of areas
        String city = null;
        for (final SelectionHolder filter : filters) {
            for (PromoItem item : filter.getItems()) {
                switch (item.getName()) {
                    case "location":
                        if (item.getParent() != null && item.getParent().getTarget() != null) {
                            city = String.valueOf(item.getParent().getTarget().getValue());
                        }
                        break;
                    case "category":
                        if (item.getTarget() != null) {
                            category = String.valueOf(item.getTarget().getValue());
                        }
                        break;
                }
            }
        }
        // Areas need both ids, and a city value of "0" also counts as no city. In those cases only
        // a toast is shown and nothing is requested.
        if (city == null || category == null || city.equals("0")) {
            Toast.makeText(getActivity(), R.string.errorArea, Toast.LENGTH_LONG).show();
            return;
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("city_id", city);
        params.put("all_option", "true");
        // The same params travel on to the area picker in the bundle, alongside the area item.
        App.apiClient.postToPath("callback-fields/city_id", params, new Callback() {
            @Override
            public void success(Object resultObject) {
                try {
                    PromoItem area = null;
                    // The response is ignored when no item named "area" exists in filters.
                    for (final SelectionHolder filter : filters) {
                        for (PromoItem item : filter.getItems()) {
                            if (item.getName().equals("area")) {
                                area = item;
                                break;
                            }
                        }
                    }
                    if (area == null) {
                        return;
                    }
                    //Parse the json map to find the default values for the city
                    final JSONArray response = new JSONObject(resultObject.toString()).optJSONArray("fill");
                    if (response == null) {
                        return;
                    }
                    // An empty "fill" array makes this throw, and the JSONException handler below
                    // then only logs it.
                    final JSONObject json = response.getJSONObject(0);
                    String key = json.optString("field", "");
                    if (key.equals("area")) {
                        ArrayList<HashMap<String, String>> list = AppUtils.parseJsonToMaps(json.optJSONArray("default_values").toString(), new String[]{
                                "key", "value"});
                        // The old area options are cleared before the new ones are added. Any
                        // key/value pair with a missing side is skipped.
                        area.getChildren().clear();
                        for (HashMap<String, String> map : list) {
                            try {
                                String optKey = map.get("key");
                                String optValue = map.get("value");
                                if (optKey != null && optValue != null) {
                                    final OptionItem option = new OptionItem(optKey, optValue);
                                    area.getChildren().add(option);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The picker opens only when at least one area option exists. Its result comes
                    // back under code 27 and replaces the area item.
                    if (!area.getChildren().isEmpty()) {
                        final Intent intent = new Intent(getContext(), ExtraListActivity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromAdd", true);
                        bundle.putSerializable("item", area);
                        bundle.putSerializable("params", params);
                        bundle.putInt("request_code", 27);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 27);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * @param item      The promoitem whose selection decides the visibility
     * @param labelView The label view whose visibility is changed
     */
    public final void updateSelectedVisibility(@NonNull PromoItem item, @Nullable TextView labelView) {
        // The caption shows only when the item has a target and that target is selected. A missing
        // target or an unselected one hides it.
        if (item.getTarget() != null && item.getTarget().isSelected()) {
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    /**
     * @param item     The promoitem for which the label is changed
     * @param txtLabel The text view for which the the text is changed
     */
    public final void setSelectedLabels(@Nullable PromoItem item, TextView txtLabel) {
        // Walks the item and its parents until a level has no target, joining the selected labels
        // with ", ". Level 0 is always included, while parent levels whose value is "-1" or "0"
        // are skipped. For example, a county target with value "12" and label "A", whose parent
        // city has value "0", gives "A". With a city value of "5" and label "B", it gives "A, B".
        if (txtLabel == null || item == null) {
            return;
        }
        String fullLabel = "";
        int currentLevel = 0;
        while (item != null && item.getTarget() != null) {
            if (item.getTarget().isSelected()) {
                //Parent levels skip the "-1" and "0" placeholder values
                if (currentLevel > 0) {
                    String parentName = item.getTarget().getValue();
                    if (!parentName.equals("-1") && !parentName.equals("0")) {
                        fullLabel = fullLabel.concat(item.getTarget().getLabel() + ", ");
                    }
                } else {
                    fullLabel = fullLabel.concat(item.getTarget().getLabel() + ", ");
                }
            }
            item = item.getParent();
            currentLevel++;
        }
        // Removes the trailing ", " that each appended label leaves. An empty result means nothing
        // was selected and the hint stays visible.
        fullLabel = fullLabel.isEmpty() ? fullLabel : fullLabel.substring(0, fullLabel.length() - 2);
        txtLabel.setText(fullLabel);
    }

    public final void setRadioButtonState(OptionItem option, RadioButton button) {
        // A missing button means it has not been created yet, so there is nothing to sync. A null
        // option unchecks the button.
        if (button == null) {
            return;
        }
        if (option != null) {
            button.setChecked(option.isSelected());
        } else {
            button.setChecked(false);
        }
    }

    /**
     * Called from onStart only when filters is empty, and buildFilterViews runs right after it on
     * the same list.
     */
    public abstract void loadFilters();

    /**
     * Clears the area selection (for changing location, etc.)
     */
    public final void clearAreaSelection() {
        // Clears the area target in every holder, then rebuilds so the area row text and caption
        // drop the old choice. The area's options keep their own flags.
        for (SelectionHolder filter : filters) {
            for (PromoItem item : filter.getItems()) {
                if (item.getName().equals("area")) {
                    item.setTarget(null);
                }
            }
        }
        buildFilterViews();
    }

    /*
     * Clears the filter selections
     */
    public void resetFilters() {
        // Clears the value, target and option flags of every item. Only holders whose last item
        // name is in SearchConstants.categoryFieldNames are kept, so an empty holder, whose last
        // name stays "", is always dropped. The trimmed list is then returned as the result.
        ArrayList<SelectionHolder> newFilters = new ArrayList<>();
        for (SelectionHolder filter : filters) {
            String lastFilterItem = "";
            for (PromoItem item : filter.getItems()) {
                item.setValue(null);
                item.setTarget(null);
                for (OptionItem opt : item.getChildren()) {
                    opt.setSelected(false);
                }
                lastFilterItem = item.getName();
            }
            if (lastFilterItem != null && !lastFilterItem.isEmpty() && SearchConstants.categoryFieldNames.contains(lastFilterItem)) {
                //The last filter item is one of the category field names
                newFilters.add(filter);
            }
        }
        filters = newFilters;
        setFilterResult();
    }

    /**
     * Setting the result intent
     */
    public void setFilterResult() {
        // Returns silently when the fragment is detached. Otherwise the current filters list is
        // stored under "filters" as an OK result, and the activity still has to finish for the
        // result to be delivered.
        if (getActivity() == null) {
            return;
        }
        final Intent resultIntent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("filters", filters);
        resultIntent.putExtras(bundle);
        getActivity().setResult(RESULT_OK, resultIntent);
    }

}
