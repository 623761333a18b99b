/*
 * Single-choice picker over the children of a PromoItem that arrives through the fragment
 * arguments or saved state. onCreateView calls initArguments, which reads the item and flag, sets
 * up the "all" row, calls initViews and loads the children. It then wires the submit button.
 * onSetup builds a SimpleSelectionAdapter whose clicks toggle a row and reveal the submit button.
 * Submitting copies the chosen option into the item, while tapping "all" clears selections up the
 * parent chain. Either way, the item goes back to the host activity as a RESULT_OK extra before
 * the activity finishes.
 */
package app.ui.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import app.ui.adapter.SimpleSelectionAdapter;
import app.analytics.AnalyticsTracker;
import app.model2.OptionItem;
import app.model2.PromoItem;
import app.ui.RefreshableListFragment;

import listener.ItemClickListener;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.fields.ui.activities.ExtraListActivity;

public class ParentCategoryFragment extends RefreshableListFragment {

    /**
     * Unfiltered copy of the item's children. filterList always filters from this list, never from
     * the adapter's current contents.
     */
    public ArrayList<OptionItem> allItems;

    /**
     * Node being edited. It is changed in place and sent back whole in the result bundle.
     */
    public PromoItem item;

    public FloatingActionButton submitButton;

    /**
     * Last search term, kept so that a reload can reapply it.
     */
    public String query;

    /**
     * Echoed back under "isFromAdd". When true, the "all" row is hidden.
     */
    public boolean fromAdd = false;

    /**
     * Static entry point used by the submit button's listener.
     */
    public static void onSubmitClicked(ParentCategoryFragment instance) {
        instance.applySelection();
    }

    /**
     * Rebuilds the list from item.getChildren() on every call, then reapplies the current query so
     * that a refresh keeps the filter. The adapter must already exist when this runs, because it
     * is cast and filled here.
     */
    public final void loadCategories(boolean fromPull) {
        allItems = new ArrayList<>();

        allItems.addAll(item.getChildren());

        ((SimpleSelectionAdapter) adapter).setItems(allItems);

        // Only a pull-to-refresh started the spinner, so only that path stops it.
        if (fromPull) {
            swipeRefresh.setRefreshing(false);
        }

        filterList(query);
    }

    /**
     * Handler for the "all" row, wired in initArguments.
     */
    private void onSubmitPressed(View v) {
        //Clear selection starting from this item up to the root item
        clearSelection(item);

        //In this case we will return the null selection
        returnResult();
    }

    /**
     * Case-insensitive substring filter on labels that always keeps selected rows. For example,
     * the term "Au" keeps "Audi" and a selected "BMW" but drops "Opel". A null or empty term
     * restores the full list.
     */
    public void filterList(String term) {
        query = term;

        if (adapter != null) {
            if (term != null && !term.isEmpty()) {
                // Local lowercase copy; the field keeps the term as typed.
                String query = term.toLowerCase();
                ArrayList<OptionItem> origin = allItems;

                ArrayList<OptionItem> tempItems = new ArrayList<>();
                if (origin != null) {
                    for (int i = 0; i < origin.size(); i++) {
                        if (origin.get(i).getLabel().toLowerCase().contains(query)
                                //if an item is selected, we want to show it even if
                                //the currently typed text doesn't match it
                                || origin.get(i).isSelected()
                        ) {
                            tempItems.add(origin.get(i));
                        }
                    }
                }

                // When nothing matches, the adapter keeps its previous list instead of showing an
                // empty one.
                if (!tempItems.isEmpty()) {
                    ((SimpleSelectionAdapter) adapter).setItems(tempItems);
                    adapter.notifyDataSetChanged();
                }
            } else {
                ((SimpleSelectionAdapter) adapter).setItems(allItems);
            }
        }
    }

    /**
     * The keys "item" and "isFromAdd" are what the caller reads back. Nothing happens when the
     * fragment has no activity.
     */
    public final void returnResult() {
        Bundle b = new Bundle();
        b.putSerializable("item", item);
        b.putBoolean("isFromAdd", fromAdd);

        if (getActivity() != null) {
            Intent i = new Intent();
            i.putExtras(b);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
    }

    /**
     * Copies the value and target of the adapter's selected option into the item before returning
     * it.
     */
    public final void applySelection() {
        //Get the selected item
        OptionItem optionItem = ((SimpleSelectionAdapter) adapter).getSelectedFilter();

        //Select it in the current parent
        item.setValue(optionItem.getValue());
        item.setTarget(optionItem);

        returnResult();
    }

    /**
     * Walks up the parent chain. For a leaf, then its parent, then a root, each level has its
     * children deselected, its value set to "" and its target set to null. The walk stops at the
     * first level whose getParent() is null.
     */
    public void clearSelection(PromoItem item) {
        //Clear the children of this item, then go on with its parent
        for (OptionItem optionItem : item.getChildren()) {
            optionItem.setSelected(false);
        }

        item.setValue("");
        item.setTarget(null);

        if (item.getParent() != null) {
            clearSelection(item.getParent());
        }
    }

    /**
     * Only on a fresh start: the selection is restored by matching the target's label. Without a
     * target, every row except the first is deselected.
     */
    public final void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            //Restore the state of the adapter from the selected item from the item bundle received
            if (item.getTarget() != null) {
                ((SimpleSelectionAdapter) adapter).restoreSelection(item.getTarget().getLabel());
            } else {
                ((SimpleSelectionAdapter) adapter).clearSelectionExceptFirst();
            }
        }
    }

    /**
     * Saved state takes precedence over the arguments, so changes made before a configuration
     * change survive it.
     */
    public final void initArguments(View v, Bundle savedInstanceState) {
        parentItem = (LinearLayout) v.findViewById(R.id.parent_item);
        parentItem.setOnClickListener((vv) -> onSubmitPressed(vv));

        parentItemWrapper = (FrameLayout) v.findViewById(R.id.parent_item_wrapper);

        parentItemText = (TextView) v.findViewById(R.id.parent_item_text);
        parentItemIcon = (ImageView) v.findViewById(R.id.parent_item_icon);

        query = "";

        if (savedInstanceState != null) {
            this.item = (PromoItem) savedInstanceState.getSerializable("item");
            fromAdd = savedInstanceState.getBoolean("isFromAdd");
        } else {
            this.item = (PromoItem) getArguments().getSerializable("item");
            fromAdd = getArguments().getBoolean("isFromAdd");
        }

        // Views and data are set up only for an item with a name. Otherwise an error toast appears
        // and the list stays unloaded.
        if (getArguments() != null) {
            if (item != null && item.getName() != null) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_select_all_list, null);
                if(drawable != null) {
                    // SRC_IN keeps the icon's shape but paints it with the grayText color.
                    drawable.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.grayText, null), PorterDuff.Mode.SRC_IN);
                    parentItemIcon.setImageDrawable(drawable);
                }

                parentItemText.setText(getString(R.string.all));

                updateParentVisibility();

                initViews(v, savedInstanceState);

                loadCategories(false);
            } else {
                //Missing or invalid item: show an error
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The "all" row is hidden when fromAdd is true and shown otherwise.
     */
    public final void updateParentVisibility() {
        if (parentItem != null) {
            if (fromAdd) {
                parentItem.setVisibility(View.GONE);
            } else {
                parentItem.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void initSubmitButton(View v) {
        submitButton = v.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked(ParentCategoryFragment.this);
            }
        });
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // A tap toggles the row and then reveals the submit button, so the user can submit only
        // after making a choice.
        ItemClickListener l = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((SimpleSelectionAdapter) adapter).toggleItem(position);

                if (submitButton != null) {
                    submitButton.show();
                }
            }

            @Override
            public void onItemChecked(View view, int position, boolean selected) {
                //do nothing
            }
        };

        // Starts empty; loadCategories fills it later.
        adapter = new SimpleSelectionAdapter(new ArrayList<>(), l, true);
        recyclerView.setAdapter(adapter);

        //restore the state of the adapter
        restoreSelection(savedInstanceState);
    }

    @Override
    public void onPreSetup() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onPushReceived(RemoteMessage message, String state) {
    }

    @Override
    public void onRefresh() {
        // Reloads from the in-memory item; no data is fetched.
        loadCategories(true);
    }

    @Override
    public String getNoContentMessage() {
        return getContext().getString(R.string.error);
    }

    @Override
    public String getStateKey() {
        // Same key as SubcategoryFragment uses.
        return "simplelist.recycler.layout";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (container == null) {
            // No view is created without a container.
            return null;
        }

        View v = inflater.inflate(R.layout.fragment_recycler_list, container, false);

        initArguments(v, savedInstanceState);

        initSubmitButton(v);

        // The toolbar title shows the item's subtitle only when the host is an ExtraListActivity
        // that has an action bar.
        if (getActivity() != null && getActivity() instanceof ExtraListActivity) {
            if (item == null) {
                //nothing to do here in this case
            } else {
                //If we have an active toolbar in this parent activity, set the title to show the current page.
                if (((ExtraListActivity) getActivity()).getSupportActionBar() != null) {
                    ((ExtraListActivity) getActivity()).getSupportActionBar().setTitle(item.getSubtitle());
                }
            }
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Filter select");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a non-null item is saved. Otherwise initArguments falls back to the arguments on
        // restore.
        if (item != null) {
            outState.putSerializable("item", item);
            outState.putBoolean("isFromAdd", fromAdd);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_done:
                // The done action behaves like the submit button.
                applySelection();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
