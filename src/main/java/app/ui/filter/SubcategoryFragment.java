/*
 * Multi-toggle editor for the children of a PromoItem, shown in a SwitchSelectionAdapter.
 * onCreateView loads the item from saved state or arguments, fills the list, and wires the submit
 * button. Each switch change writes its selected state straight into the matching OptionItem.
 * Because those objects are the item's own children, submitting only needs to serialize the item
 * back to the host activity with RESULT_OK.
 */
package app.ui.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import app.ui.adapter.SwitchSelectionAdapter;
import app.analytics.AnalyticsTracker;
import app.model2.OptionItem;
import app.model2.PromoItem;
import app.ui.RefreshableListFragment;

import listener.ItemClickListener;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.fields.ui.activities.ExtraListActivity;

public class SubcategoryFragment extends RefreshableListFragment {

    /**
     * Its children carry the selection state, and the whole node is returned as the result.
     */
    public PromoItem item;

    public FloatingActionButton submitButton;

    public final void initSubmitButton(View v) {
        submitButton = v.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked(SubcategoryFragment.this);
            }
        });
    }

    /**
     * Static entry point used by the submit button's listener.
     */
    public static void onSubmitClicked(SubcategoryFragment instance) {
        instance.returnResult();
    }

    /**
     * Same precedence as ParentCategoryFragment: saved state wins over the arguments.
     */
    public final void initArguments(View v, Bundle savedInstanceState) {
        //If an argument bundle is saved in savedInstanceState, we will proceed using that one.
        if (savedInstanceState != null) {
            this.item = (PromoItem) savedInstanceState.getSerializable("item");
        } else {
            this.item = (PromoItem) getArguments().getSerializable("item");
        }

        if (getArguments() != null) {
            // Views and items are set up only for an item with a name. Otherwise an error toast
            // appears.
            if (item != null && item.getName() != null) {
                initViews(v, savedInstanceState);

                loadItems(false);
            } else {
                //Missing or invalid item: show an error
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The new list holds the same OptionItem objects as item.getChildren(), so toggles still reach
     * the item that gets returned.
     */
    public final void loadItems(boolean fromPull) {
        ArrayList<OptionItem> items = new ArrayList<>();

        items.addAll(item.getChildren());

        ((SwitchSelectionAdapter) adapter).setItems(items);

        // Only a pull-to-refresh started the spinner, so only that path stops it.
        if (fromPull) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Only the item is returned; unlike ParentCategoryFragment, there is no "isFromAdd" flag.
     */
    public final void returnResult() {
        Bundle b = new Bundle();
        b.putSerializable("item", item);

        if (getActivity() != null) {
            Intent i = new Intent();
            i.putExtras(b);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
    }

    /**
     * Passes the children list itself, not a copy, so the adapter and the item share that list.
     */
    public final void restoreItems(Bundle savedInstanceState) {
        //Only on a fresh start: put the children of the parametrized item in the adapter
        if (savedInstanceState == null && item.getChildren() != null) {
            ((SwitchSelectionAdapter) adapter).setItems(item.getChildren());
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        ItemClickListener l = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //do nothing
            }

            @Override
            public void onItemChecked(View view, int position, boolean selected) {
                //store the new selection state on the clicked item
                ((OptionItem) ((SwitchSelectionAdapter) adapter).getItems().get(position)).setSelected(selected);

                // Toggling reveals the submit button, so the user can submit only after making a
                // change.
                if (submitButton != null) {
                    submitButton.show();
                }
            }
        };

        // Starts empty. loadItems and restoreItems fill it later.
        adapter = new SwitchSelectionAdapter(new ArrayList<>(), l, false);
        recyclerView.setAdapter(adapter);

        restoreItems(savedInstanceState);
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
        loadItems(true);
    }

    @Override
    public String getNoContentMessage() {
        return getContext().getString(R.string.error);
    }

    @Override
    public String getStateKey() {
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
        // Only a non-null item is saved. Otherwise initArguments falls back to the arguments on
        // restore.
        if (item != null){
            outState.putSerializable("item", item);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_done:
                // The done action behaves like the submit button.
                returnResult();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
