/*
 * Row view for one suggested category option: a label plus a check icon, inflated from a layout.
 * Selection is shown by fading the check icon in or out and by pulling the row's left and right
 * margins to -10dp, or back to 0. applySelectedState chooses between the animated paths, animateIn
 * and animateOut, and an instant path that sets the same end state directly. Every margin path
 * casts getLayoutParams to LinearLayout.LayoutParams, so the row must already carry such params
 * before its state changes.
 */
package app.category.views;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ro.carzz.R;
import ro.cylavel.common.AppUtils;

public class SuggestedCategoryChildView extends LinearLayout {
    public TextView label;
    public ImageView checkIcon;

    public SuggestedCategoryChildView(Context context) {
        super(context);
        initViews();
    }

    public final void animateIn(){
        // Fades the check icon in over 300 ms; the icon is made visible when the animation starts
        // so the fade can be seen.
        AlphaAnimation animation = new AlphaAnimation(0.f, 1.0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                checkIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        checkIcon.startAnimation(animation);

        //margins
        final int margin = AppUtils.dpToPx(-10f);
        // The margin tween runs from 0 toward the target, not from the current margin; if dpToPx
        // returns -20, interpolatedTime 0.5 gives -10 on both sides.
        Animation marginAnim = new Animation() {
           @Override
           public void applyTransformation(float interpolatedTime, Transformation t) {
               LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
               int left = (int) ((margin) * interpolatedTime);
               layoutParams.rightMargin = layoutParams.leftMargin = left;
               setLayoutParams(layoutParams);
           }
        };
        marginAnim.setAnimationListener(new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {

           }

           // Writes the final margins once more so the end state matches the instant path in
           // applySelectedState.
           @Override
           public void onAnimationEnd(Animation animation) {

               LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
               params.setMargins(margin, params.topMargin, margin, params.bottomMargin);
               setLayoutParams(params);
           }

           @Override
           public void onAnimationRepeat(Animation animation) {

           }
        });
        marginAnim.setDuration(300);
        startAnimation(marginAnim);
    }

    public final void animateOut(){
        AlphaAnimation animation = new AlphaAnimation(1.f, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon is hidden only after the fade ends; INVISIBLE keeps its space, so the
                // row's layout does not jump.
                checkIcon.setVisibility(INVISIBLE);
            }
        });
        checkIcon.startAnimation(animation);

        //margins
        final int margin = AppUtils.dpToPx(0f);
        Animation marginAnim = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                int left = (int) ((margin) * interpolatedTime);
                layoutParams.rightMargin = layoutParams.leftMargin = left;
                setLayoutParams(layoutParams);
            }
        };
        marginAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.setMargins(margin, params.topMargin, margin, params.bottomMargin);
                setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        marginAnim.setDuration(300);
        startAnimation(marginAnim);
    }

    public final void initViews() {
        // Without a context nothing is inflated, and label and checkIcon stay null.
        if (getContext() == null) return;

        inflate(getContext(), R.layout.suggested_category_child_item_view, this);
        label = findViewById(R.id.label);
        checkIcon = findViewById(R.id.check_icon);
    }

    public void setSelectedState (boolean selected, boolean animation) {
        applySelectedState(selected, animation);
    }

    /**
     * The instant branches set the same end state as the matching animation's end callbacks: icon
     * visible with -10dp margins, or icon invisible with 0 margins.
     */
    public final void applySelectedState (boolean selected, boolean animation) {
        if(selected) {
            if(animation) {
                animateIn();
            }
            else {
                checkIcon.setVisibility(VISIBLE);

                //margin
                final int margin = AppUtils.dpToPx(-10f);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.setMargins(margin, params.topMargin, margin, params.bottomMargin);
                setLayoutParams(params);
            }
        } else {
            if(animation) {
                animateOut();
            }
            else {
                checkIcon.setVisibility(INVISIBLE);

                //margin
                final int margin = AppUtils.dpToPx(0f);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.setMargins(margin, params.topMargin, margin, params.bottomMargin);
                setLayoutParams(params);
            }
        }
    }

    public void setContent(String c){
        // Guarded because label is null when initViews returned early.
        if (label != null) {
            label.setText(c);
        }
    }
}
