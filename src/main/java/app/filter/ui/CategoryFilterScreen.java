/*
 * Supplies the category filter: loadFilters appends one SelectionHolder to the inherited filters
 * list. The holder is labelled with the category string and holds a single pre-selected PromoItem
 * named "category" with an empty child list.
 */
package app.filter.ui;

import app.model2.PromoItem;
import app.search.labels.SelectionHolder;

import java.util.ArrayList;

import ro.carzz.R;

public class CategoryFilterScreen extends CustomFiltersFragment {

    @Override
    public void loadFilters() {
        SelectionHolder selectionHolder = new SelectionHolder();
        selectionHolder.setLabel(getString(R.string.category));

        PromoItem filterItem = new PromoItem();
        filterItem.setText("text");
        filterItem.setDescription("category");
        filterItem.setSubtitle(getString(R.string.category));
        filterItem.setSelected(true);
        filterItem.setName("category");
        filterItem.setChildren(new ArrayList<>());
        selectionHolder.getItems().add(filterItem);

        filters.add(selectionHolder);
    }
}
