/*
 * Drives a RecyclerView list of CrossAppItem rows. onCreateViewHolder inflates the cross_app_item
 * layout into a ViewHolder that caches its child views. onBindViewHolder then hands the item at
 * each position to that holder's bind method. bind fills the icon, title, subtitle and status, and
 * installs a touch handler that launches the app or its store page.
 */
package app.ui.crossapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ro.carzz.R;

import apps.CrossAppItem;

public class CrossAppAdapter extends RecyclerView.Adapter {

    /**
     * Held as given, so the caller's list and this adapter share it. A null list shows zero rows.
     */
    public ArrayList<CrossAppItem> items;
    public Context context;

    public CrossAppAdapter(Context context, ArrayList<CrossAppItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cross_app_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            ((ViewHolder) holder).bind(context, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list so that RecyclerView sees an empty adapter instead of
        // crashing.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's child views once, so that rebinding a recycled row skips the findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout wrapper;
        public ImageView icon;
        public TextView title;
        public TextView subTitle;
        public TextView status;

        public ViewHolder(View itemView) {
            super(itemView);

            wrapper = itemView.findViewById(R.id.cross_app_item_wrapper);
            icon = itemView.findViewById(R.id.cross_app_icon);
            title = itemView.findViewById(R.id.cross_app_title);
            subTitle = itemView.findViewById(R.id.cross_app_sub_title);
            status = itemView.findViewById(R.id.cross_app_status);
        }

        public void bind(Context context, CrossAppItem item) {
            // A tap on the row opens the app when present, otherwise its store page
            wrapper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acting only on ACTION_UP makes one tap launch once, not once for each down,
                    // move and up event.
                    if (item != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (item.isInstalled(context)) {
                            item.open(context);
                        } else {
                            item.openStore(context);
                        }
                    }

                    // Returning true consumes every touch event on the row, so the row receives
                    // the whole gesture.
                    return true;
                }
            });

            icon.setImageDrawable(item.getIcon(context));
            title.setText(item.getTitle());
            subTitle.setText(item.getSubtitle());
            status.setText(item.getStatus(context));
        }
    }
}
