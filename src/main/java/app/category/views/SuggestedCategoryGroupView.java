/*
 * Group of suggested categories: a title and a column of SuggestedCategoryChildView rows, one per
 * FilterOption of a FilterGroup. setContent rebuilds the rows from the group. Each row's click
 * handler keeps the group single-choice by clearing every option and row before toggling the
 * clicked one, then reports the change to the OnItemSelectedListener. The options' selected flags
 * and the rows' visuals are kept in step by hand.
 */
package app.category.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.category.FilterGroup;
import app.category.FilterOption;

import ro.carzz.R;

public class SuggestedCategoryGroupView extends LinearLayout {
    public TextView titleView;
    public LinearLayout childrenWrapper;

    public OnItemSelectedListener listener;

    public SuggestedCategoryGroupView(Context context) {
        super(context);
        initViews();
    }

    public final void addChild(final FilterGroup group, final FilterOption option) {
        if(getContext() == null) return;

        final SuggestedCategoryChildView view = new SuggestedCategoryChildView(getContext());
        // LinearLayout params must be set before setSelectedState, which casts getLayoutParams to
        // that type.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setContent(option.getTitle());
        view.setLayoutParams(params);
        if(option.isSelected()) {
            view.setSelectedState(true, false);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before the reset below, so clicking a selected option leaves
                // every option unselected, while clicking an unselected one selects only it.
                boolean isSelected = option.isSelected();

                //deselect previously selected
                //if there is any
                for( int i = 0; i < group.getItems().size(); i++) {
                    group.getItems().get(i).setSelected(false);
                }
                // The casts rely on addChild being the only code in this class that adds views to
                // the wrapper.
                for( int i = 0; i < childrenWrapper.getChildCount(); i++) {
                    ((SuggestedCategoryChildView) childrenWrapper.getChildAt(i)).setSelectedState(false, false);
                }

                //select current
                option.setSelected(!isSelected);
                view.setSelectedState(option.isSelected(), true);

                if(listener != null) {
                    // Fires on both select and deselect; the option's own flag tells which.
                    listener.onItemSelected(group.getName(), option);
                }
            }
        });
        childrenWrapper.addView(view);
    }

    public void deselectAll() {
        if(childrenWrapper != null) {
            for (int i = 0; i < childrenWrapper.getChildCount(); i++) {
                ((SuggestedCategoryChildView) childrenWrapper.getChildAt(i)).setSelectedState(false, false);
            }
        }
    }

    public final void initViews(){
        if(getContext() == null) return;

        inflate(getContext(), R.layout.suggested_category_group_view, this);
        titleView = findViewById(R.id.suggested_category_group_title);
        childrenWrapper = findViewById(R.id.children_group_wrapper);
    }

    public void setChildVisibility (int visibility, int index) {
        if(childrenWrapper != null) {
            // An index at or past the child count is ignored.
            if(childrenWrapper.getChildCount() > index) {
                childrenWrapper.getChildAt(index).setVisibility(visibility);
            }
        }
    }

    public void setContent(FilterGroup g){
        if(g == null) return;

        if(titleView != null){
            titleView.setText(g.getKey());
        }

        if(childrenWrapper != null){
            if(g.getItems() != null) {
                // Old rows are removed only when the new group has an item list; with a null list
                // the previous rows stay.
                childrenWrapper.removeAllViews();

                for ( int i = 0; i < g.getItems().size(); i++) {
                    addChild(g, g.getItems().get(i));
                }
            }
        }
    }

    public void setUpdateSuggestedCategoriesGroupListener(OnItemSelectedListener l) {
        this.listener = l;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String groupName,FilterOption option);
    }
}
