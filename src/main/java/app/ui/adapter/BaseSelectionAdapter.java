/*
 * Base for RecyclerView adapters that let the user pick FilterOption entries, with the selection
 * kept on the options themselves. toggleItem keeps an "all" entry, marked by the value "-1",
 * exclusive with the rest. getSelectedFilter joins the chosen values and labels into one
 * OptionItem, and restoreSelection reapplies a label string of that form. Every entry is cast to
 * FilterOption, so the list must hold only those.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import filter.FilterOption;
import listener.ItemClickListener;
import app.model2.OptionItem;

public abstract class BaseSelectionAdapter extends RecyclerView.Adapter {
    /**
     * The list passed in is kept by reference, not copied, so setItems and selection changes act
     * on the caller's list as well.
     */
    public ArrayList items;
    public ItemClickListener listener;
    /**
     * True unless the three-argument constructor says otherwise.
     */
    public boolean showAllOption = true;


    public BaseSelectionAdapter(ArrayList items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public BaseSelectionAdapter(ArrayList items, ItemClickListener listener, boolean showAllOption) {
        this.items = items;
        this.listener = listener;
        this.showAllOption = showAllOption;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public OptionItem getSelectedFilter() {
        // Both strings start empty, so with nothing selected the OptionItem holds two empty
        // strings.
        String selectedFilters = "";
        String selectedFiltersName = "";
        for (int i = 0; i < items.size(); i++) {
            if (((FilterOption) items.get(i)).isSelected()) {
                selectedFilters += "," + ((FilterOption) items.get(i)).getValue();
                selectedFiltersName += ", " + ((FilterOption) items.get(i)).getLabel();
            }
        }
        // Only the single leading separator is stripped. Selected values "1" and "2" with labels
        // Red and Blue build ",1,2" and ", Red, Blue", which become "1,2" and "Red, Blue".
        if (selectedFilters.startsWith(",")) {
            selectedFilters = selectedFilters.replaceFirst(",", "");
            selectedFiltersName = selectedFiltersName.replaceFirst(", ", "");
        }
        return new OptionItem(selectedFilters, selectedFiltersName);
    }

    public void restoreSelection(String restoreString) {
        if (restoreString != null && !restoreString.isEmpty()) {
            // Splits on comma-space, the separator getSelectedFilter puts between labels, so
            // entries are matched against labels, not values. A null or empty string leaves every
            // selection as it was.
            String[] values = restoreString.split(", ");
            for (int i = 0; i < items.size(); i++) {
                boolean hasChanged = false;
                for (String value : values) {
                    if (value.equals(((FilterOption) items.get(i)).getLabel())) {
                        setItemSelected(i, true);
                        hasChanged = true;
                    }
                }
                // Options whose label is absent from the string are cleared, so the resulting
                // selection matches the string exactly.
                if (!hasChanged) {
                    setItemSelected(i, false);
                }
            }
        }

    }

    public void setItems(ArrayList itemsList) {
        if (itemsList == null) {
            itemsList = new ArrayList();
        }
        this.items.clear();
        this.items.addAll(itemsList);
        this.notifyDataSetChanged();
    }

    public final void setItemSelected(int position, boolean b) {
        FilterOption option = ((FilterOption) items.get(position));
        option.setSelected(b);
        // Only that one row is redrawn.
        this.notifyItemChanged(position);
    }

    public void toggleItem(int position) {
        FilterOption option = ((FilterOption) items.get(position));
        option.setSelected(!option.isSelected());
        this.notifyItemChanged(position);

        // The selection is flipped before this check, so these branches see the new state.
        // Deselecting any option, the "all" one included, changes nothing else.
        if (option.getValue().equals("-1") && option.isSelected()) {
            //if ALL was selected
            clearSelectionExceptFirst();
        } else if (option.isSelected()) {
            //Uncheck all option if one or more items were selected
            int itemPosition = -1;
            FilterOption allOption = null;
            // Only the first option with value "-1" is treated as the all entry.
            for (int i = 0; i < items.size(); i++) {
                if (((FilterOption) items.get(i)).getValue().equals("-1")) {
                    itemPosition = i;
                    allOption = ((FilterOption) items.get(i));
                    break;
                }
            }
            if (allOption != null && allOption.isSelected()) {
                allOption.setSelected(false);
                this.notifyItemChanged(itemPosition);
            }

        }


    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void clearSelectionExceptFirst() {
        for (int i = 0; i < items.size(); i++) {
            // Index 0 is skipped without checking its value, so this relies on the all entry
            // sitting first.
            if (i > 0) {
                ((FilterOption) items.get(i)).setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }


}
