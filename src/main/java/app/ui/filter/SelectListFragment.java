/*
 * Presents a selectable list of one PromoItem's options and hands the chosen item back to the
 * calling activity as a result. initViews takes the item, category id and mode from saved state or
 * fragment arguments. applyOptions then deduplicates the item's children into the adapter, and
 * filterOptions narrows them by label. Tapping an option makes it the item's target; when the item
 * has a kind, its call is posted to the API, and the response either finishes the screen or opens
 * a nested ExtraListActivity under request code 29, whose result is folded back into the parent
 * chain. In add mode with an earlier choice, onCreateView reloads these extra fields before
 * showing the list.
 */
package app.ui.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.fields.ui.activities.ExtraListActivity;

import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import listener.ItemClickListener;
import app.model2.OptionItem;
import app.model2.PromoItem;
import app.parser.AdJsonParser;
import app.ui.RefreshableListFragment;
import app.ui.adapter.SimpleSelectionAdapter;

public class SelectListFragment extends RefreshableListFragment
{
    /**
     * Item whose children are listed; its target and value record the current choice, and it is
     * the object setResultAndFinish returns.
     */
    public PromoItem selectedItem;
    /**
     * Deduplicated children kept as the unfiltered source, so filterOptions can restore the full
     * list once the query is cleared.
     */
    public ArrayList<OptionItem> allOptions;
    /**
     * Last filter text, reset to empty in initViews and reapplied by applyOptions so a refresh
     * keeps the current filter.
     */
    public String query;
    public String categoryId;
    /**
     * Decided by the isFromAdd argument; it hides the all row, picks the analytics screen name and
     * is passed on to nested lists.
     */
    public boolean fromAdd = false;
    /**
     * Set true on a fresh start from arguments and changed by loadExtraFields; onCreateView
     * reloads extra fields only while it is true, and onResume skips showContent while it is true.
     */
    public boolean openedItem;

    @Override
    public void onSetup(Bundle savedInstanceState)
    {
        // Replaces the adapter each time it runs; onResume calls it right before onRefresh so the
        // new adapter gets its items from applyOptions.
        adapter = new SimpleSelectionAdapter(new ArrayList<>(), new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                OptionItem optionItem = (OptionItem) ((SimpleSelectionAdapter) adapter).getItem(position);
                // Only one option stays selected: the previous target is unmarked before the
                // tapped option becomes the target and supplies the item's value.
                if (selectedItem.getTarget() != null) {
                    selectedItem.getTarget().setSelected(false);
                }
                optionItem.setSelected(true);

                selectedItem.setTarget(optionItem);
                selectedItem.setValue(optionItem.getValue());

                // A kind means this choice can produce dependent fields, so the server is asked
                // for them; without a kind the choice is returned at once.
                if (selectedItem.getKind() != null) {
                    // The request body is the passed params map, or a new one, plus the category
                    // id and the item's name mapped to the chosen value; for example, name color
                    // with value red adds color=red.
                    HashMap<String, String> params = (HashMap<String, String>) getArguments().getSerializable("params");
                    if (params == null) {
                        params = new HashMap<>();
                    }

                    params.put("category", getCategoryId(SelectListFragment.this));
                    params.put(getSelectedItem(SelectListFragment.this).getName(), getSelectedItem(SelectListFragment.this).getValue());

                    App.apiClient.postToPath(getSelectedItem(SelectListFragment.this).getKind().getCall(), params, new Callback<String>() {
                        @Override
                        public void success(String response)
                        {
                            ArrayList<OptionItem> childItems = new ArrayList<>();
                            try {
                                PromoItem item = null;
                                JSONObject jsonObject = new JSONObject(response);

                                // An add object holds fields under their keys; only the first key
                                // is read, and it yields both the new field and its default_values
                                // options.
                                JSONObject add = jsonObject.optJSONObject("add");
                                if (add != null) {
                                    JSONObject promoAdd = new JSONObject();
                                    Iterator iter = add.keys();
                                    if (iter.hasNext()) {
                                        promoAdd = add.optJSONObject((String) iter.next());
                                        item = AdJsonParser.parseField(promoAdd, false);
                                    }
                                    if (promoAdd != null) {
                                        childItems = AdJsonParser.parseOptions(promoAdd.optJSONArray("default_values"));
                                    }
                                } else {
                                    // A fill array only supplies options from its first entry;
                                    // item stays null on this path, so the check below neither
                                    // finishes nor opens a list.
                                    JSONArray fill = jsonObject.optJSONArray("fill");
                                    if (fill != null && fill.length() > 0) {
                                        JSONObject rawAdd = fill.getJSONObject(0);
                                        if (rawAdd != null) {
                                            childItems = AdJsonParser.parseOptions(rawAdd.optJSONArray("default_values"));

                                        }
                                    }
                                }

                                // An empty option list ends the flow with the current selection;
                                // otherwise the new field opens in a nested list with the
                                // animation kept, because keep is true.
                                if (item != null) {
                                    item.setChildren(childItems);
                                    if (item.getChildren().isEmpty()) {
                                        finishSelection(SelectListFragment.this);
                                    } else {
                                        showSubList(SelectListFragment.this, item, true);
                                    }
                                }
                            } catch (JSONException e) {
                                // A response that cannot be parsed only shows a toast; the screen
                                // stays on the list.
                                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(Exception exception)
                        {
                            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    finishSelection(SelectListFragment.this);
                }
            }

            @Override
            public void onItemLongClick(View view, int position, boolean atMoment)
            {
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Static bridge used from the anonymous callbacks to return the selection and close the
     * activity.
     */
    public static void finishSelection(SelectListFragment fragment)
    {
        fragment.setResultAndFinish();
    }

    @Override
    public String getStateKey()
    {
        return "simplelist.recycler.layout";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        super.onCreateView(layoutInflater, viewGroup, bundle);

        // Without a container nothing is inflated and null is returned, so initViews and the
        // loading logic are skipped.
        if (viewGroup == null) return null;

        View view = layoutInflater.inflate(R.layout.fragment_recycler_list, viewGroup, false);

        // initViews must run before the checks below, since it restores selectedItem, fromAdd and
        // openedItem.
        initViews(view, bundle);

        // The toolbar title shows the item's subtitle only when the host is an ExtraListActivity
        // with a toolbar.
        if (getActivity() != null && getActivity() instanceof ExtraListActivity) {
            if (selectedItem != null && ((ExtraListActivity) getActivity()).getToolbar() != null) {
                ((ExtraListActivity) getActivity()).getToolbar().setTitle(selectedItem.getSubtitle());
            }
        }

        // Dependent fields are reloaded only in add mode, with a complete earlier choice (target,
        // value, kind and parent) and openedItem still true. Until loadExtraFields answers, the
        // list stays behind the progress footer.
        if (fromAdd) {
            if (selectedItem != null && selectedItem.getTarget() != null && selectedItem.getValue() != null &&
                               selectedItem.getKind() != null && selectedItem.getParent() != null && openedItem) {
                showLoading();
                loadExtraFields();
            } else {
                showContent();
            }
        } else {
            showContent();
        }
        return view;
    }

    @Override
    public void onPushReceived(RemoteMessage message, String response)
    {
    }

    @Override
    public String getNoContentMessage()
    {
        return getContext().getString(R.string.no_favorites_ads_message);
    }

    @Override
    public void onPreSetup()
    {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public final void initViews(View view, Bundle savedInstanceState)
    {
        // These base-class view fields must be bound before the visibility changes below use them.
        footerWrapper = view.findViewById(R.id.loading_progress_wrapper);
        parentItemWrapper = view.findViewById(R.id.parent_item_wrapper);
        parentItem = view.findViewById(R.id.parent_item);
        parentItemText = view.findViewById(R.id.parent_item_text);
        parentItemIcon = view.findViewById(R.id.parent_item_icon);

        // The filter starts empty on every view creation, so applyOptions below shows all options.
        query = "";

        // Saved state takes priority over arguments. Only a fresh start from arguments defaults
        // categoryId to "0" and marks the item as opened.
        if (savedInstanceState != null) {
            selectedItem = (PromoItem) savedInstanceState.getSerializable("item");
            categoryId = savedInstanceState.getString("category_id");
            fromAdd = savedInstanceState.getBoolean("isFromAdd");
            openedItem = savedInstanceState.getBoolean("opened_item");
        } else if (getArguments() != null) {
            selectedItem = (PromoItem) getArguments().getSerializable("item");
            categoryId = getArguments().getString("category_id", "0");
            fromAdd = getArguments().getBoolean("isFromAdd");
            openedItem = true;
        }

        // The argument flag is read again and overrides any restored fromAdd. Outside add mode, an
        // all row with a gray-tinted icon is shown, and tapping it clears the selection.
        if (getArguments() != null) {
            if (getArguments().getBoolean("isFromAdd", false)) {
                fromAdd = true;
                parentItemWrapper.setVisibility(View.GONE);
            } else {
                fromAdd = false;
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_select_all_list, null);
                if (icon != null) {
                    icon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.grayText, null), PorterDuff.Mode.SRC_IN);
                    parentItemIcon.setImageDrawable(icon);
                }
                parentItemWrapper.setVisibility(View.VISIBLE);
                parentItemWrapper.setOnClickListener(this::onClearClicked);
            }
        }

        // An item without a name cannot be listed, so an error toast is shown and the activity is
        // backed out instead of loading options.
        if (selectedItem == null || selectedItem.getName() == null) {
            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else {
            parentItemText.setText(getString(R.string.all));
            super.initViews(view, savedInstanceState);
            // Options are applied only after the base views are initialised by the super call.
            applyOptions(false);
        }
    }

    private void onClearClicked(View v)
    {
        // Clears the choice on this item and on each parent, then returns the emptied item as a
        // RESULT_OK result.
        clearSelection(selectedItem);
        setResultAndFinish();
    }

    public final void applyOptions(boolean atMoment)
    {
        // This removes entries from the list that getChildren returns, so the dedup changes the
        // item itself. Each option drops every later match, so keys ["x","X","x"] end up
        // as ["x"].
        ArrayList<OptionItem> options = selectedItem.getChildren();

        // For each option, drop every later option with the same key
        for (int i = 0; i < options.size(); i++) {
            OptionItem option = options.get(i);
            for (int j =  i + 1; j < options.size(); j++) {
                OptionItem opt = options.get(j);
                if (option.getValue().equalsIgnoreCase(opt.getValue())) {
                    options.remove(j);
                    j--;
                }
            }
        }

        ((SimpleSelectionAdapter) adapter).setItems(options);

        // This deduplicated list is the source for every later filter pass.
        allOptions = options;

        // Stops any pull-to-refresh spinner, since onRefresh also runs through this method.
        swipeRefresh.setRefreshing(false);
        updateNoContentState(false);
        // Reapplies the stored query so that a refresh does not undo an active filter.
        filterOptions(query);
    }

    public void filterOptions(String text)
    {
        // The query is stored even when there is no adapter yet, so a later applyOptions can still
        // apply it.
        query = text;
        if (adapter == null) return;
        // Matching compares labels in lower case: text "Re" matches labels "Red" and "Green". Null
        // or empty text restores allOptions.
        if (text != null && !text.isEmpty()) {
            text = text.toLowerCase();
            ArrayList<OptionItem> options = allOptions;
            ArrayList<OptionItem> filteredModelList = new ArrayList<>();
            if (options != null) {
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getLabel().toLowerCase().contains(text)) {
                        filteredModelList.add(options.get(i));
                    }
                }
            }
            // The shown list is only replaced when something matches
            if (!filteredModelList.isEmpty()) {
                ((SimpleSelectionAdapter) adapter).setItems(filteredModelList);
                adapter.notifyDataSetChanged();
            }
        } else {
            ((SimpleSelectionAdapter) adapter).setItems(allOptions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 29 is the request code openExtraList uses. A successful nested list returns its item,
        // which becomes this item's parent before this result is passed on.
        if (requestCode == 29 && resultCode == Activity.RESULT_OK) {
            selectedItem.setParent((PromoItem) data.getExtras().getSerializable("item"));
            setResultAndFinish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void setResultAndFinish()
    {
        // Nothing is returned when the fragment has no activity.
        if (getActivity() != null) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", selectedItem);
            data.putExtras(bundle);

            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    public final void loadExtraFields()
    {
        // Builds the same request as an option tap, but the value comes from the stored target so
        // that an earlier selection can be replayed.
        HashMap<String, String> params = (HashMap<String, String>) getArguments().getSerializable("params");
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("category", categoryId);
        params.put(selectedItem.getName(), selectedItem.getTarget().getValue());

        App.apiClient.postToPath(selectedItem.getKind().getCall(), params, new Callback<String>() {
            @Override
            public void success(String response)
            {
                ArrayList<OptionItem> childItems = new ArrayList<>();
                try {
                    PromoItem item = null;
                    JSONObject jsonObject = new JSONObject(response);

                    // Only the first key of an add object is parsed; a fill array gives options
                    // from its first entry but no field.
                    JSONObject add = jsonObject.optJSONObject("add");
                    if (add != null) {
                        JSONObject promoAdd = new JSONObject();
                        Iterator iter = add.keys();
                        if (iter.hasNext()) {
                            promoAdd = add.optJSONObject((String) iter.next());
                            item = AdJsonParser.parseField(promoAdd, false);
                        }
                        if (promoAdd != null) {
                            childItems = AdJsonParser.parseOptions(promoAdd.optJSONArray("default_values"));
                            if (item != null) {
                                item.setChildren(childItems);
                            }
                        }
                    } else {
                        JSONArray fill = jsonObject.optJSONArray("fill");
                        if (fill != null && fill.length() > 0) {
                            JSONObject rawAdd = fill.getJSONObject(0);
                            if (rawAdd != null) {
                                childItems = AdJsonParser.parseOptions(rawAdd.optJSONArray("default_values"));
                            }
                        }
                    }

                    // Results apply only when the selected item has a parent: that parent takes
                    // the new field's options, name, subtitle, kind and description.
                    if (getSelectedItem(SelectListFragment.this).getParent() != null) {
                        if (item != null) {
                            getSelectedItem(SelectListFragment.this).getParent().setChildren(childItems);

                            getSelectedItem(SelectListFragment.this).getParent().setName(item.getName());
                            getSelectedItem(SelectListFragment.this).getParent().setSubtitle(item.getSubtitle());
                            getSelectedItem(SelectListFragment.this).getParent().setKind(item.getKind());
                            getSelectedItem(SelectListFragment.this).getParent().setDescription(item.getDescription());

                            // A non-empty option list opens the nested list without animation and
                            // clears openedItem. An empty one sets openedItem to true and reveals
                            // the list.
                            if (!getSelectedItem(SelectListFragment.this).getParent().getChildren().isEmpty()) {
                                showSubList(SelectListFragment.this, getSelectedItem(SelectListFragment.this).getParent(), false);
                                setOpenedItem(SelectListFragment.this, false);
                            } else {
                                setOpenedItem(SelectListFragment.this, true);
                                revealContent(SelectListFragment.this);
                            }
                        } else {
                            // When no field was parsed, the list is simply shown.
                            revealContent(SelectListFragment.this);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors and request failures still reveal the list, so the loading
                    // footer does not stay visible.
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                    revealContent(SelectListFragment.this);
                }
            }

            @Override
            public void failure(Exception exception)
            {
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                revealContent(SelectListFragment.this);
            }
        });
    }

    /**
     * Starts a nested ExtraListActivity for item with the same category and mode; keep set to
     * false turns off the transition animation. The result comes back through onActivityResult
     * under code 29.
     */
    public final void openExtraList(PromoItem item, boolean keep)
    {
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", item);
            bundle.putString("category_id", categoryId);
            bundle.putInt("request_code", 29);
            bundle.putBoolean("isFromAdd", fromAdd);

            Intent intent = new Intent(getActivity(), ExtraListActivity.class);
            if (!keep) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            intent.putExtras(bundle);

            startActivityForResult(intent, 29);
        }
    }

    @Override
    public void onRefresh()
    {
        // A refresh rebuilds the list from the item's children instead of fetching from the
        // server.
        applyOptions(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // While an item is still marked opened, the loading state set in onCreateView is left in
        // place.
        if (!openedItem) {
            showContent();
        }

        // A new adapter is built and filled with the current options on every resume.
        onSetup(null);
        onRefresh();

        // The analytics screen name depends on the mode: extra field selection in add mode, filter
        // selection otherwise.
        if (fromAdd) {
            AnalyticsTracker.getInstance().trackScreen(getActivity(), "Extra field select");
        } else {
            AnalyticsTracker.getInstance().trackScreen(getActivity(), "Filter select");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // These keys match the ones initViews reads back; a null item or category is left out.
        if (selectedItem != null) {
            outState.putSerializable("item", selectedItem);
        }
        if (categoryId != null) {
            outState.putString("category_id", categoryId);
        }
        outState.putBoolean("opened_item", openedItem);
        outState.putBoolean("isFromAdd", fromAdd);
    }

    /**
     * The recursion follows the parent chain until an item has no parent, deselecting every child
     * and clearing value and target at each level.
     */
    public void clearSelection(PromoItem item)
    {
        ArrayList<OptionItem> options = item.getChildren();
        for (OptionItem option : options) {
            option.setSelected(false);
        }
        item.setValue(null);
        item.setTarget(null);

        if (item.getParent() != null) {
            clearSelection(item.getParent());
        }
    }

    /**
     * Loading hides the host toolbar and shows the progress footer; showContent reverses both.
     */
    public final void showLoading()
    {
        if (getActivity() != null && getActivity() instanceof ExtraListActivity) {
            ((ExtraListActivity) getActivity()).getToolbar().setVisibility(View.GONE);
        }
        if (footerWrapper != null) footerWrapper.setVisibility(View.VISIBLE);
    }

    public final void showContent()
    {
        if (getActivity() != null && getActivity() instanceof ExtraListActivity) {
            ((ExtraListActivity) getActivity()).getToolbar().setVisibility(View.VISIBLE);
        }
        if (footerWrapper != null) footerWrapper.setVisibility(View.GONE);
    }

    /**
     * Assigns openedItem and returns the new value, for use from the response callback.
     */
    public static boolean setOpenedItem(SelectListFragment selectListFragment, boolean isOpened)
    {
        return selectListFragment.openedItem = isOpened;
    }

    /**
     * Static accessors give the anonymous callbacks the selected item and category id.
     */
    public static PromoItem getSelectedItem(SelectListFragment selectListFragment)
    {
        return selectListFragment.selectedItem;
    }

    public static void showSubList(SelectListFragment fragment, PromoItem item, boolean val)
    {
        fragment.openExtraList(item, val);
    }

    public static void revealContent(SelectListFragment selectListFragment)
    {
        selectListFragment.showContent();
    }

    public static String getCategoryId(SelectListFragment selectListFragment)
    {
        return selectListFragment.categoryId;
    }
}
