/*
 * Builds a horizontal, vertically centred row in code, with an icon placed before a title. Callers
 * fill it with setIconAndTitle and mark it with setActive.
 */
package ro.cylavel.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A filter chip with an icon and a title; the active one is shown selected, the others dimmed.
 */
public class IconFilterItemView extends LinearLayout {

    private final ImageView icon;
    private final TextView title;

    public IconFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        title = new TextView(context);
        addView(icon);
        addView(title);
    }

    public void setIconAndTitle(int iconRes, String text) {
        icon.setImageResource(iconRes);
        title.setText(text);
    }

    /**
     * Selection lets state-list backgrounds react, and alpha 0.5 dims an inactive chip to half
     * opacity.
     */
    public void setActive(boolean active) {
        setSelected(active);
        setAlpha(active ? 1f : 0.5f);
    }
}
