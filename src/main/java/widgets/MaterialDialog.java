/*
 * Builds a bottom sheet dialog in code from a menu resource. The builder's setters only store
 * values and return the builder for chaining, and show() reads them all at once. show() creates a
 * new BottomSheetDialog holding a vertical LinearLayout with an optional title and one text row
 * per menu item. It then applies the cancel and expand settings and displays the sheet, so each
 * show() call builds a fresh sheet from the current settings.
 */
package widgets;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Material dialogs of the app.
 */
public class MaterialDialog {

    /**
     * A bottom sheet listing a menu's items under a title; a tap hands the item's position to the
     * listener and closes the sheet.
     */
    public static class BottomSheetBuilder {

        private final Activity activity;
        private String title;
        /**
         * Boxed so that null can mean no color was set, which leaves the TextView's default text
         * color.
         */
        private Integer titleColor;
        /**
         * Zero until setMenu is called; show() inflates whatever resource id is stored here.
         */
        private int menuRes;
        private DialogInterface.OnClickListener listener;
        /**
         * Both cancel flags start true, so an untouched builder gives a sheet that back and
         * outside taps can close.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean expandOnStart;

        public BottomSheetBuilder(Activity activity) {
            this.activity = activity;
        }

        public BottomSheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BottomSheetBuilder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public BottomSheetBuilder setMenu(int menuRes, DialogInterface.OnClickListener listener) {
            this.menuRes = menuRes;
            this.listener = listener;
            return this;
        }

        public BottomSheetBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BottomSheetBuilder setExpandOnStart(boolean expand) {
            this.expandOnStart = expand;
            return this;
        }

        public BottomSheetBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public BottomSheetDialog show() {
            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            // Converts 16 dp to pixels for every title and row edge: at density 2.0 this is
            // Math.round(32.0) = 32 px, and at 1.5 it is 24 px.
            int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            if (title != null) {
                TextView titleView = new TextView(activity);
                titleView.setText(title);
                titleView.setPadding(padding, padding, padding, padding);
                if (titleColor != null) {
                    titleView.setTextColor(titleColor);
                }
                content.addView(titleView);
            }
            // MenuBuilder is a Menu that needs no toolbar, so the resource can be inflated just to
            // read its items' titles in order.
            MenuBuilder menu = new MenuBuilder(activity);
            activity.getMenuInflater().inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                TextView row = new TextView(activity);
                row.setText(item.getTitle());
                row.setPadding(padding, padding, padding, padding);
                // Captured per row so each click reports its own index: the third item reports 2,
                // whatever its menu item id is.
                final int position = i;
                row.setOnClickListener(v -> {
                    // A null listener is allowed, and the tap then only dismisses the sheet.
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                });
                content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            // Outside taps can close the sheet only if it is also cancelable: setCancelable(false)
            // gives false here even when canceledOnTouchOutside stays true.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            if (expandOnStart) {
                // Set before show() so the sheet opens fully expanded instead of in the behavior's
                // default state.
                dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            dialog.show();
            return dialog;
        }
    }
}
