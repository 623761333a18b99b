/*
 * Shows FilterOption entries as plain rows with a label, an optional description, an optional
 * tinted icon and a selected mark. Rows are inflated at full width with padding taken from
 * dimension resources. Each holder forwards clicks, with the row's current adapter position, to
 * the listener, while the selection logic stays in the base class.
 */
package app.ui.adapter;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import filter.FilterOption;
import listener.ItemClickListener;
import ro.carzz.R;

public class SimpleSelectionAdapter extends BaseSelectionAdapter {

    public SimpleSelectionAdapter(ArrayList items, ItemClickListener listener) {
        super(items, listener);
    }

    public SimpleSelectionAdapter(ArrayList items, ItemClickListener listener, boolean showAllOption) {
        super(items, listener, showAllOption);
    }


    @Override
    public SimpleSelectionAdapter.SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_item, parent, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        Resources resources = parent.getResources();
        // Left and right get the full horizontal margin, top and bottom get half of it.
        view.setPadding(
                resources.getDimensionPixelSize(R.dimen.default_view_elements_horizontal_margin),
                resources.getDimensionPixelSize(R.dimen.default_view_elements_horizontal_half_margin),
                resources.getDimensionPixelSize(R.dimen.default_view_elements_horizontal_margin),
                resources.getDimensionPixelSize(R.dimen.default_view_elements_horizontal_half_margin));
        // Replaces the inflated layout params with full width and content height.
        view.setLayoutParams(params);
        return new SimpleItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterOption item = (FilterOption) items.get(position);
        // A null entry returns early and leaves the holder's views as they were from their last
        // use.
        if (item == null) {
            return;
        }
        ((SimpleItemViewHolder) holder).title.setText(item.getLabel());

        // The description is shown only when it is non-null and non-empty; otherwise it is GONE
        // and takes no space.
        if (item.getDescription() != null && !item.getDescription().isEmpty()) {
            ((SimpleItemViewHolder) holder).description.setVisibility(View.VISIBLE);
            ((SimpleItemViewHolder) holder).description.setText(item.getDescription());
        } else {
            ((SimpleItemViewHolder) holder).description.setVisibility(View.GONE);
        }

        if (item.getIcon() != null) {
            ((SimpleItemViewHolder) holder).icon.setVisibility(View.VISIBLE);
            try {
                // getIcon and getIconColor are resource ids resolved against the icon view's
                // resources.
                Drawable drawable = ResourcesCompat.getDrawable(((SimpleItemViewHolder) holder).icon.getContext().getResources(),
                        item.getIcon(), null);
                if (drawable != null) {
                    if (item.getIconColor() != null) {
                        try {
                            // mutate gives this drawable its own state, so the color filter does
                            // not tint other drawables loaded from the same resource.
                            drawable = drawable.mutate();
                            drawable.setColorFilter(ResourcesCompat.getColor(((SimpleItemViewHolder) holder).icon.getContext().getResources(),
                                    item.getIconColor(), null), PorterDuff.Mode.SRC_IN);
                        } catch (Resources.NotFoundException e) {
                            // A missing color resource only skips the tinting; the untinted icon
                            // is still set.
                            e.printStackTrace();
                        }
                    }
                    ((SimpleItemViewHolder) holder).icon.setImageDrawable(drawable);
                }
            } catch (Resources.NotFoundException r) {
                // A missing drawable resource is printed, and the icon view keeps whatever
                // drawable it held before.
                r.printStackTrace();
            }
        } else {
            ((SimpleItemViewHolder) holder).icon.setImageDrawable(null);
            ((SimpleItemViewHolder) holder).icon.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the mark's space, so row layout stays the same whether
        // or not a row is selected.
        if (item.isSelected()) {
            ((SimpleItemViewHolder) holder).selectedIcon.setVisibility(View.VISIBLE);
        } else {
            ((SimpleItemViewHolder) holder).selectedIcon.setVisibility(View.INVISIBLE);
        }
    }

    public static class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;
        public ImageView icon;
        public ImageView selectedIcon;

        public SimpleItemViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at click time, so it follows the row after list
                        // changes.
                        listener.onItemClick(view, SimpleItemViewHolder.this.getAdapterPosition());
                    }
                }
            });
            this.title = itemView.findViewById(R.id.name);
            this.description = itemView.findViewById(R.id.description);
            this.icon = itemView.findViewById(R.id.icon);
            this.selectedIcon = itemView.findViewById(R.id.selected);
        }
    }
}
