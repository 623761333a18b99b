/*
 * Extends the categories screen with suggestions for a title. It requests suggested category
 * sections for that title, shows them as a single-choice row of icons, and under the chosen one
 * shows its filter groups. Item visibility in those groups follows selections in the groups they
 * depend on. loadCategories drives setup: it runs the base grid loading, binds the extra views,
 * then either restores the title and sections from saved state or fetches them. The Continue
 * button shows while a section is selected, and finishWithSelection returns that section as the
 * activity result.
 */
package categories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;
import app.categories.CategoriesParser;
import app.category.FilterGroup;
import app.category.FilterOption;
import app.category.FilterSection;
import app.category.views.SuggestedCategoryGroupView;
import app.category.views.SuggestedCategoryItemView;
import ads.category.CategoryIconMapper;
import ro.carzz.R;
import ro.cylavel.App;

public class SuggestedCategoriesFragment extends CategoriesFragment {

    /**
     * Text sent with the suggestion request and shown in the heading, read from the arguments or
     * from saved state.
     */
    public String title;
    /**
     * Null until fetched or restored. The selected flag on each section is what marks the chosen
     * one.
     */
    public ArrayList<FilterSection> suggestedCategories;

    /**
     * categoriesLayout holds one SuggestedCategoryItemView per section, and childrenLayout holds
     * one SuggestedCategoryGroupView per group of the selected section.
     */
    public LinearLayout categoriesLayout;
    public LinearLayout childrenLayout;

    public TextView titleView;
    public Button continueButton;

    @Override
    public void loadCategories(View view, Bundle savedInstanceState) {
        // The base loading runs first, so this layout must also hold the grid and error views that
        // populateGrid looks up.
        super.loadCategories(view, savedInstanceState);

        titleView = view.findViewById(R.id.suggested_categories_wrapper_title);
        categoriesLayout = view.findViewById(R.id.suggested_categories_list);
        childrenLayout = view.findViewById(R.id.suggested_categories_children_items);
        continueButton = view.findViewById(R.id.continue_button);

        // Views are bound above before either branch, because showSuggestions and the fetch
        // callback draw into them. Restored state skips the network call, and with neither state
        // nor arguments nothing is shown.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            suggestedCategories = (ArrayList<FilterSection>) savedInstanceState.getSerializable("suggested_category");
            showSuggestions();
        } else if (getArguments() != null) {
            title = getArguments().getString("title");
            fetchSuggestions();
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithSelection();
            }
        });

        updateTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is stored only when non-empty, so after recreation an empty or missing list is
        // not fetched again: showSuggestions finds null and draws nothing.
        if (title != null) {
            outState.putString("title", title);
        }
        if (suggestedCategories != null && !suggestedCategories.isEmpty()) {
            outState.putSerializable("suggested_category", suggestedCategories);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // Inflates fragment_suggested_categories instead of the base layout; the remaining steps
        // mirror the base onCreateView.
        final View view = inflater.inflate(R.layout.fragment_suggested_categories, container, false);
        if (getArguments() != null) {
            getArguments().getBoolean("isFromAdd", false);
        }
        loadCategories(view, savedInstanceState);

        return view;
    }

    public final void updateTitle() {
        if (titleView != null && title != null) {
            // Formats the heading string with the title, and does nothing until both the view and
            // the title exist.
            titleView.setText(getString(R.string.suggested_categories_wrapper_title, title));
        }
    }

    public final void showSuggestions() {
        // Nothing is drawn for a null or empty list, and the layouts keep their current
        // visibility.
        if (suggestedCategories == null || suggestedCategories.isEmpty()) {
            return;
        }

        // Appends to categoriesLayout without clearing it. Each selected section rebuilds the
        // children area, so with several selected, the last one's groups remain.
        for (int i = 0; i < suggestedCategories.size(); i++) {
            addSuggestionView(suggestedCategories.get(i));
            if (suggestedCategories.get(i).isSelected()) {
                showChildren(suggestedCategories.get(i));
                setContinueVisible(true);
            }
        }

        if (categoriesLayout != null && titleView != null) {
            categoriesLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            categoriesLayout.invalidate();
        }

    }

    public final void showChildren(FilterSection categoryToShow) {
        if (categoryToShow == null) {
            return;
        }

        if (childrenLayout != null) {
            // Clearing and then adding in list order keeps childrenLayout's child i matched to
            // group i, which updateChildSelection indexes by.
            childrenLayout.setVisibility(View.VISIBLE);
            childrenLayout.removeAllViews();
            for (int i = 0; i < categoryToShow.getChildren().size(); i++) {
                addChildGroupView(categoryToShow, categoryToShow.getChildren().get(i));
            }

            applyChildSelections(categoryToShow);
        }
    }

    /**
     * Replays stored selections with update false, so dependent groups are filtered and shown but
     * their own selections are not cleared. Runs only for a selected section.
     */
    public final void applyChildSelections(FilterSection category) {
        if (childrenLayout == null || category == null || !category.isSelected()) {
            return;
        }

        for (int i = 0; i < category.getChildren().size(); i++) {
            FilterGroup currentGroup = category.getChildren().get(i);
            if (currentGroup.hasSelection()) {
                for (int j = 0; j < currentGroup.getItems().size(); j++) {
                    if (currentGroup.getItems().get(j).isSelected()) {
                        updateChildSelection(category, currentGroup.getName(), currentGroup.getItems().get(j), false);
                    }
                }
            }
        }
    }

    public final void setContinueVisible(boolean visible) {
        if (continueButton != null) {
            if (visible) {
                continueButton.setVisibility(View.VISIBLE);
            } else {
                continueButton.setVisibility(View.GONE);
            }
        }
    }

    public final void updateChildSelection(FilterSection category, String key, FilterOption selectedOption, boolean update) {
        if (category == null || childrenLayout == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        // Returns early when the view count differs from the group count, as happens if
        // addChildGroupView skipped a null group, because views are indexed by group position.
        if (category.getChildren().size() != childrenLayout.getChildCount()) {
            return;
        }
        for (int i = 0; i < category.getChildren().size(); i++) {
            // A group depends on key when its description equals it, and its name then becomes the
            // key for the groups that depend on it in turn.
            if (category.getChildren().get(i).getDescription().equals(key)) {
                // Propagate to the groups that depend on this group first
                updateChildSelection(category, category.getChildren().get(i).getName(), selectedOption, update);
                boolean anyChanges = false;
                for (int j = 0; j < category.getChildren().get(i).getItems().size(); j++) {
                    // An item stays visible only when its subtitle equals the selected option's
                    // value. Example: call with key K, where group 1 is described K and named M,
                    // and group 2 is described M. The recursive call filters group 2 first, then
                    // group 1, both by the same option value.
                    if (category.getChildren().get(i).getItems().get(j).getSubtitle().equals(selectedOption.getValue())) {
                        ((SuggestedCategoryGroupView) childrenLayout.getChildAt(i)).setChildVisibility(View.VISIBLE, j);
                        anyChanges = true;
                    } else {
                        ((SuggestedCategoryGroupView) childrenLayout.getChildAt(i)).setChildVisibility(View.GONE, j);
                    }
                }

                // update true comes from a tap: the group stays shown, with its selection cleared,
                // only if the option is now selected and some item matched; otherwise it is
                // hidden. update false, used when replaying, just shows the group.
                if (update) {
                    if (selectedOption.isSelected() && anyChanges) {
                        category.getChildren().get(i).clearSelection();
                        ((SuggestedCategoryGroupView) childrenLayout.getChildAt(i)).deselectAll();
                        childrenLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        childrenLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                } else {
                    childrenLayout.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        }

    }

    public final void fetchSuggestions() {
        // No request is made for a null or empty title.
        if (title == null || title.isEmpty()) {
            return;
        }

        Callback callback = new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only a response with found true replaces suggestedCategories, read from
                    // data.results. Malformed or missing JSON is logged and leaves the views
                    // unchanged.
                    if (json.optBoolean("found", false)) {
                        JSONObject resultsData = json.getJSONObject("data").getJSONObject("results");
                        suggestedCategories = CategoriesParser.parseSuggestedCategories(resultsData);
                        showSuggestions();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception exception) {
                exception.printStackTrace();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);

        // The request sends the title as its only parameter.
        App.apiClient.getSuggestedCategories(params, callback);
    }

    public final void addSuggestionView(FilterSection category) {
        if (category == null || getContext() == null) {
            return;
        }
        SuggestedCategoryItemView item = new SuggestedCategoryItemView(getContext());
        // Zero width with weight 1 shares the row width equally among the section items.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        item.setLayoutParams(params);
        item.bindIconAndLabel(category.getKey(), CategoryIconMapper.getIconRes(category.getLabel()));
        item.setCheck(category.isSelected());

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() == null) {
                    return;
                }

                // Single-choice toggle: every section and icon is cleared, then this one flips
                // from its previous state. Tapping the selected section leaves none selected,
                // hides Continue and empties the children area. Tapping another section selects it
                // and shows its groups.
                boolean previousSelectedStatus = category.isSelected();
                for (int i = 0; i < suggestedCategories.size(); i++) {
                    suggestedCategories.get(i).setSelected(false);
                }

                // Uncheck all views
                for (int i = 0; i < categoriesLayout.getChildCount(); i++) {
                    ((SuggestedCategoryItemView) categoriesLayout.getChildAt(i)).setCheck(false);

                }

                // Update category in list of suggestions and check the view
                category.setSelected(!previousSelectedStatus);
                item.setCheck(category.isSelected());

                setContinueVisible(!previousSelectedStatus);

                if (!previousSelectedStatus) {
                    showChildren(category);
                } else {
                    if (childrenLayout != null) {
                        childrenLayout.removeAllViews();
                    }
                }
            }
        });


        if (categoriesLayout != null) {
            categoriesLayout.addView(item);
        }
    }

    public final void addChildGroupView(FilterSection category, FilterGroup child) {
        if (getContext() == null || child == null || childrenLayout == null) {
            return;
        }

        SuggestedCategoryGroupView itemOption = new SuggestedCategoryGroupView(getContext());
        // Group taps run updateChildSelection with update true for the owning section.
        itemOption.setContent(child);
        itemOption.setUpdateSuggestedCategoriesGroupListener(new SuggestedCategoryGroupView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String key, FilterOption selectedItem) {
                updateChildSelection(category, key, selectedItem, true);
            }
        });
        childrenLayout.addView(itemOption);

        // Groups flagged expanded start hidden and the rest start visible; updateChildSelection
        // can later change either.
        if (child.isExpanded()) {
            itemOption.setVisibility(View.GONE);
        } else {
            itemOption.setVisibility(View.VISIBLE);
        }
    }

    public final void finishWithSelection() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Returns the first selected section under suggested_category. With none selected, the
            // result is still OK but carries no section.
            for (int i = 0; i < suggestedCategories.size(); i++) {
                if (suggestedCategories.get(i).isSelected()) {
                    bundle.putSerializable("suggested_category", suggestedCategories.get(i));
                    break;
                }
            }
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
