/*
 * A Material text field that shows a tinted clear icon in the end position while it has focus and
 * holds text, and clears its text when that icon is tapped. Focus changes, text changes and taps
 * all go through updateClearIcon. That method rewrites only the end compound drawable and leaves
 * the start, top and bottom drawables as they were. Typing also removes any error shown on the
 * field.
 */
package ro.cylavel.utilities.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

import ro.cylavel.common.AppUtils;

import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

public class CustomEditText extends TextInputEditText {

    public Drawable clearIcon;


    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners(context);
    }

    /**
     * Index 2 of the relative drawables is the end slot. Empty text or lost focus sets it to null,
     * which the touch listener reads as no clear icon.
     */
    public void updateClearIcon() {
        Drawable[] d = TextViewCompat.getCompoundDrawablesRelative(this);
        if (getText().toString().equals("")) {
            TextViewCompat.setCompoundDrawablesRelative(this, d[0],
                    d[1], null, d[3]);
        } else {
            if (hasFocus()) {
                TextViewCompat.setCompoundDrawablesRelative(this, d[0],
                        d[1], clearIcon, d[3]);
            } else {
                TextViewCompat.setCompoundDrawablesRelative(this, d[0],
                        d[1], null, d[3]);
            }
        }
    }

    public void initListeners(Context context) {

        clearIcon = AppUtils.getTintedDrawable(context, R.drawable.close, R.color.accent);
        // mutate gives this view its own drawable state, so the color filter set in
        // setClearButtonVisibility tints only this icon.
        clearIcon = clearIcon.mutate();
        // Drawables passed to setCompoundDrawablesRelative need bounds, so the icon is sized to
        // its intrinsic width and height.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Sets the first icon state from whatever text the field already holds, before any
        // listener is attached.
        updateClearIcon();

        final Drawable clearIcon = this.clearIcon;
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without an end drawable the tap is ignored and the field handles it normally.
                if (TextViewCompat.getCompoundDrawablesRelative(CustomEditText.this)[2] == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                boolean rtl = ViewCompat.getLayoutDirection(CustomEditText.this) == ViewCompat.LAYOUT_DIRECTION_RTL;
                // The hit area is the icon's width inside the padding on the end side. For
                // example, with view width 400, paddingRight 16 and icon width 24 in LTR, a
                // release at x > 360 clears the text.
                if (rtl ? event.getX() < getPaddingLeft() + clearIcon.getIntrinsicWidth()
                        : event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    setText("");
                    updateClearIcon();
                }
                // Returning false lets the field still handle the touch itself, such as placing
                // the cursor.
                return false;
            }

        });

        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIcon();
            }

        });

        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                if (getError() != null) {
                    setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Only recolors the icon: accent when visible and light gray otherwise. Whether the icon is
     * drawn at all is still decided by updateClearIcon.
     */
    public void setClearButtonVisibility(boolean visible) {
        if (clearIcon != null && getContext() != null) {
            int primaryColor = ResourcesCompat.getColor(getResources(), R.color.accent, null);

            int color = visible ? primaryColor : ResourcesCompat.getColor(getResources(), R.color.light_gray, null);

            clearIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
