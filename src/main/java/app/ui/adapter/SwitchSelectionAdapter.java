/*
 * Shows FilterOption entries as rows with a switch whose text is the option label and whose state
 * is the option's selection. Toggling a switch reports the row position and new state through
 * onItemChecked. While a row is being bound, a flag in the holder suppresses that report, so
 * setting the state from the data does not come back as a user change.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import filter.FilterOption;

import java.util.ArrayList;

import listener.ItemClickListener;
import ro.carzz.R;
import ro.cylavel.App;

public class SwitchSelectionAdapter extends BaseSelectionAdapter {

    public SwitchSelectionAdapter(ArrayList items, ItemClickListener listener, boolean showAllOption) {
        super(items, listener, showAllOption);
    }

    @Override
    public SwitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_switch_list_item, parent, false);
        return new SwitchViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);
        // Entries that are not FilterOption leave the holder unchanged.
        if (object instanceof FilterOption) {
            FilterOption item = (FilterOption) items.get(position);
            String title = item.getLabel();
            // For options named category, row 0 gets the allFrom string as a prefix when
            // showAllOption is set. A label Cars, for example, becomes that string, a space, then
            // Cars.
            if (item.getName().equals("category")) {
                if (position == 0 && this.showAllOption) {
                    title = App.getAppContext().getString(R.string.allFrom) + " " + item.getLabel();
                } else {
                    title = item.getLabel();
                }
            }
            ((SwitchViewHolder) holder).switchView.setText(title);
            ((SwitchViewHolder) holder).binding = true;
            ((SwitchViewHolder) holder).switchView.setChecked(item.isSelected());
            ((SwitchViewHolder) holder).binding = false;
        }

    }

    public static class SwitchViewHolder extends RecyclerView.ViewHolder {
        public SwitchCompat switchView;
        /**
         * True only while onBindViewHolder calls setChecked.
         */
        private boolean binding;

        public SwitchViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            this.switchView = itemView.findViewById(R.id.name);
            this.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (binding) {
                        return;
                    }
                    // The view argument is null, so receivers get only the position and the new
                    // state.
                    listener.onItemChecked(null, SwitchViewHolder.this.getAdapterPosition(), checked);
                }
            });
        }
    }

}
