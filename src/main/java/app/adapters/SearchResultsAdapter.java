/*
 * Array adapter for search result listings, where each cell is a SearchResultView. The list is
 * reordered once at construction to put the longest title first. The item at position 2 is drawn
 * as a badge cell using badgeType and is reported as such to the click listener.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import results.SearchResultView;

import ads.model.Listing;

import app.listeners2.ItemClickListener;

import java.util.ArrayList;

import ro.cylavel.search.ui.views.CustomSearchGridView;

public class SearchResultsAdapter extends ArrayAdapter<Listing> {
    public ItemClickListener listener;
    public ArrayList<Listing> items;
    public int badgeType;

    public SearchResultsAdapter(Context c, ArrayList<Listing> items, int badgeType, CustomSearchGridView grid) {
        super(c, -1, items);
        this.badgeType = badgeType;

        this.items = items;
        moveLongestToFront();
    }

    /**
     * Each new record holder is swapped into slot 0, so the longest title ends up first; e.g.
     * title lengths [3,7,5,9] become [7,3,5,9] and then [9,3,5,7]. On ties the earlier item stays.
     */
    public final void moveLongestToFront() {
        int longest = -1;
        for(int i = 0 ; i < items.size() ; i++) {
            if(items.get(i).getTitle().length() > longest) {
                longest = items.get(i).getTitle().length();

                //swap
                Listing l = items.get(i);
                Listing l2 = items.get(0);
                items.set(0, l);
                items.set(i, l2);
            }
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = new SearchResultView(parent.getContext());
        }
        if(position == 2) {
            ((SearchResultView) convertView).bindBadge(items.get(position),badgeType);
        } else {
            ((SearchResultView) convertView).setContent(items.get(position));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The flag tells the listener whether the clicked cell is the badge cell at
                    // position 2.
                    listener.onItemClick(items.get(position),position == 2);
                }
            }
        });

        return convertView;
    }
}
