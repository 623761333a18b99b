/*
 * Drop-down adapter for a string list whose first three entries can be locked: a locked entry is
 * drawn grey, is disabled and consumes taps, while every later entry is always enabled. The lock
 * flags are set through setFirstLocked and setLocks, each of which redraws the list. Entry 0
 * starts locked because firstLocked defaults to true.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import ro.carzz.R;

public class OptionArrayAdapter extends ArrayAdapter<String> {

    public boolean firstLocked = true;
    public boolean lastLocked = false;
    public boolean secondLocked = false;

    public OptionArrayAdapter(Context context, int layoutId, List<String> items) {
        super(context, layoutId, items);
    }

    public void setFirstLocked(boolean firstLocked) {
        this.firstLocked = firstLocked;

        notifyDataSetChanged();
    }

    public void setLocks(boolean lastLocked, boolean secondLocked) {
        this.lastLocked = lastLocked;
        this.secondLocked = secondLocked;

        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);

        // The cast requires the row layout passed to the constructor to be a bare TextView.
        TextView tv = (TextView) view;
        boolean isEnabled = isEnabled(position);
        if (!isEnabled) {
            tv.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.grey, null));
            // Swallow clicks on disabled entries
            tv.setOnClickListener(v -> ignoreClick(v));
        } else {
            tv.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.black, null));
            // Setting a click listener makes a view clickable, and clearing the listener does not
            // undo that. A recycled row that was disabled must therefore be made non-clickable
            // again, or it would keep eating taps.
            tv.setOnClickListener(null);
            tv.setClickable(false);
        }
        tv.setEnabled(isEnabled);

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Entry 0 is enabled only when both firstLocked and lastLocked are false. Entry 1 follows
        // secondLocked and entry 2 follows lastLocked, so lastLocked disables both 0 and 2.
        switch (position) {
            case 0:
                return !lastLocked && !firstLocked;
            case 1:
                return !secondLocked;
            case 2:
                return !lastLocked;
            default:
                return true;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public static void ignoreClick(View v) {
    }
}
