/*
 * Icon-and-label tile for a suggested category, with a checked flag that switches the icon between
 * two looks. Unchecked shows an accent-tinted glyph on a bordered round background; checked shows
 * a white glyph on a filled accent background. bindIconAndLabel sets the content, and setCheck
 * stores the flag and repaints through updateIconTint.
 */
package app.category.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

public class SuggestedCategoryItemView extends LinearLayout {
    public TextView label;
    public ImageView icon;

    public boolean checked;

    public SuggestedCategoryItemView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        if(getContext() != null) {
            inflate(getContext(), R.layout.suggested_category_item_view, this);
            icon = findViewById(R.id.icon);
            label = findViewById(R.id.label);
            checked = false;
        }
    }

    public void bindIconAndLabel(String title, int icon) {
        // The label is set only when the icon view and context exist, so a missing icon also
        // leaves the label empty.
        if(this.icon != null && getContext() != null) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), icon, null);
            if (drawable != null) {
                // mutate gives this view its own drawable state, so the color filter does not tint
                // other users of the same resource.
                Drawable copyDrawable = drawable.mutate();
                copyDrawable.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.accent, null), PorterDuff.Mode.SRC_IN);
                this.icon.setImageDrawable(copyDrawable);
            }
            if (label != null) {
                label.setText(title);
            }
        }
    }

    public final void updateIconTint() {
        // Does nothing while the icon has no drawable, so setCheck before bindIconAndLabel may
        // only record the flag.
        if(this.icon != null && this.icon.getDrawable() != null && getContext() != null) {
            if (checked) {
                Drawable copyDrawable = this.icon.getDrawable().mutate();
                copyDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                this.icon.setImageDrawable(copyDrawable);
                // setBackground exists only from API 16, so older devices fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.icon.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.round_button_accent_fill, null));
                } else {
                    this.icon.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_button_accent_fill, null));
                }
            } else {
                Drawable copyDrawable = this.icon.getDrawable().mutate();
                copyDrawable.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.accent, null), PorterDuff.Mode.SRC_IN);
                this.icon.setImageDrawable(copyDrawable);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.icon.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.round_button_accent_border, null));
                } else {
                    this.icon.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_button_accent_border, null));
                }
            }
        }
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        updateIconTint();
    }
}
