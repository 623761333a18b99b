/*
 * Shows a selectable row for one payment method, with a radio button, an icon, a title and the
 * cart's total for that method. bind fills it once and adds a PromotionListener to the caller's
 * list that repeats the checked, price and enabled-state steps. A tap on the row or on the radio
 * button selects the method in the cart and asks the Refreshable to redraw. setSelected starts two
 * 300 ms animations: one on the wrapper's margins and elevation, one on the radio button's size
 * and alpha. Both read the current layout values on every frame.
 */
package app.promo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import commerce.Cart;
import commerce.PromotionPayment;
import listeners.PromotionListener;
import listeners.Refreshable;

import ro.carzz.R;

public class PaymentTypeView extends RelativeLayout {
    public AppCompatRadioButton checkBox;
    public ImageView            icon;
    public TextView             priceView;
    public LinearLayout         wrapper;
    public TextView             titleView;

    public PaymentTypeView(Context context) {
        super(context);

        initViews();
    }

    @SuppressLint("RestrictedApi")
    public final void initViews() {
        inflate(getContext(), R.layout.promo_payment_type, this);

        wrapper = findViewById(R.id.promo_payment_wrapper);

        checkBox = findViewById(R.id.promo_payment_check);
        icon = findViewById(R.id.promo_payment_icon);
        titleView = findViewById(R.id.promo_payment_title);
        priceView = findViewById(R.id.promotion_payment_price_view);

        if (checkBox != null) {
            // ColorStateList uses the first state set that matches. Here the negated attribute
            // means unchecked and maps to grey, and checked maps to the check colour.
            ColorStateList colors = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{ResourcesCompat.getColor(getResources(), R.color.grey, null), ResourcesCompat.getColor(getResources(), R.color.check_promotion_button_color, null)});
            checkBox.setSupportButtonTintList(colors);
        }
    }

    public void bind(final Cart cart, final PromotionPayment payment, final Refreshable refreshable, ArrayList<PromotionListener> listeners) {
        if (titleView != null) {
            titleView.setText(payment.getTitle());
        }


        if (icon != null) {
            // getKey must not be null for this String switch. A key other than card, sms or
            // account leaves the icon as inflated. For card and sms the tint goes on the drawable;
            // for account it goes on the ImageView.
            switch (payment.getKey()) {
                case "card":
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_credit_card_primary_32dp, null);

                    if (drawable != null) {
                        drawable.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.payment_icon_color, null), PorterDuff.Mode.SRC_IN);
                        icon.setImageDrawable(drawable);
                    }
                    break;
                case "sms":
                    Drawable drawable2 = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cellphone_android_32dp, null);

                    if (drawable2 != null) {
                        drawable2.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.payment_icon_color, null), PorterDuff.Mode.SRC_IN);
                        icon.setImageDrawable(drawable2);
                    }
                    break;
                case "account":
                    icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_logo_promo_32dp, null));
                    icon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.payment_icon_color, null), PorterDuff.Mode.SRC_IN);
                    break;
            }
        }

        // updateState runs after the icon is set up, so its colour filter is the last one applied
        // to the icon, both here and on every update.
        updateChecked(payment);
        updatePrice(cart.totalFor(payment.getKey()));
        updateState(payment);

        PromotionListener promotionListener = new PromotionListener() {
            @Override
            public void update() {
                updateChecked(payment);
                updatePrice(cart.totalFor(payment.getKey()));
                updateState(payment);
            }
        };

        if (listeners != null) {
            listeners.add(promotionListener);
        }

        // One listener serves both the row and the radio button, because the clickable button
        // takes its own taps. The button's checked state is not set here. It follows the cart
        // through updateChecked when the listeners run.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                cart.selectPaymentMethod(payment);

                if (refreshable != null) {
                    refreshable.onRefresh();
                }
            }
        };

        setOnClickListener(listener);
        checkBox.setOnClickListener(listener);
    }

    public void updateChecked(PromotionPayment payment) {
        if (checkBox != null && payment != null) {
            checkBox.setChecked(payment.isSelected());
        }
    }

    public void updatePrice(float totalPrice) {
        if (priceView != null) {
            // A total of zero or less hides the price instead of showing 0.0.
            if (totalPrice <= 0) {
                priceView.setVisibility(GONE);
            } else {
                priceView.setText(getContext().getString(R.string.euro_price, String.valueOf(totalPrice)));
                priceView.setVisibility(VISIBLE);
            }
        }
    }

    public void updateState(PromotionPayment payment) {
        if (payment == null) {
            return;
        }

        // A disabled method is greyed out, and its radio button is disabled and unchecked,
        // overriding what updateChecked just set. Enabling the method again does not recheck the
        // button; that comes from updateChecked on a later update.
        if (payment.isDisabled()) {
            if (icon != null) {
                icon.setColorFilter(ResourcesCompat.getColor(PaymentTypeView.this.getResources(), R.color.light_gray, null), PorterDuff.Mode.SRC_IN);
            }

            if (titleView != null) {
                titleView.setTextColor(ResourcesCompat.getColor(PaymentTypeView.this.getResources(), R.color.light_gray, null));
            }

            if (checkBox != null) {
                checkBox.setEnabled(false);
                checkBox.setChecked(false);
            }

            if (priceView != null) {
                priceView.setTextColor(ResourcesCompat.getColor(PaymentTypeView.this.getResources(), R.color.light_gray, null));
            }
        } else {
            if (icon != null) {
                icon.setColorFilter(ResourcesCompat.getColor(PaymentTypeView.this.getResources(), R.color.primary, null), PorterDuff.Mode.SRC_IN);
            }

            if (titleView != null) {
                titleView.setTextColor(ResourcesCompat.getColor(PaymentTypeView.this.getResources(), R.color.grayText, null));
            }

            if (checkBox != null) {
                checkBox.setEnabled(true);
            }

            if (priceView != null) {
                priceView.setTextColor(ResourcesCompat.getColor(PaymentTypeView.this.getResources(), R.color.grayText, null));
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected moves the side margins to the selected dimension, sets elevation 15, and grows
        // the radio button to full opacity. Unselected uses the other dimensions, elevation 5 and
        // alpha 0.4.
        if (selected) {
            animateMargins(R.dimen.package_promo_side_margin_selected, 15);
            animateIconSize(R.dimen.payment_check_image_selected, 1.0f);
        } else {
            animateMargins(R.dimen.package_promo_side_margin_unselected, 5);
            animateIconSize(R.dimen.payment_check_image_unselected, 0.4f);
        }
    }

    /**
     * Each frame starts from the button's current width and alpha, which earlier frames have
     * already moved, so the change eases toward the target rather than running in a straight line.
     * For example, with width 20 px and target 40 px, a frame at 0.5 sets 30. A later frame at
     * 0.75 then sets 30 + 10 * 0.75, truncated to 37. At time 1 the width lands on the target. The
     * icon takes the same alpha but keeps its size.
     */
    public final void animateIconSize(final int dimensionId, final float targetAlpha) {
        Animation zoomIn = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                int start = getCheckBox(PaymentTypeView.this).getLayoutParams().width;
                // getDimension already returns pixels, so the value is used as it is.
                int end = (int) getResources().getDimension(dimensionId);
                int width = (int) (start + (end - start) * interpolatedTime);
                float startAlpha = getCheckBox(PaymentTypeView.this).getAlpha();
                float alpha = startAlpha + (targetAlpha - startAlpha) * interpolatedTime;

                getCheckBox(PaymentTypeView.this).getLayoutParams().width = width;
                getCheckBox(PaymentTypeView.this).getLayoutParams().height = width;

                getCheckBox(PaymentTypeView.this).setAlpha(alpha);
                getIcon(PaymentTypeView.this).setAlpha(alpha);
                getCheckBox(PaymentTypeView.this).requestLayout();
                getIcon(PaymentTypeView.this).requestLayout();
            }
        };

        zoomIn.setDuration(300);
        checkBox.startAnimation(zoomIn);
    }

    /**
     * Uses the left margin as the start for both sides and applies the result as the left, right,
     * start and end margins, so the wrapper stays centred. Elevation moves from its current value
     * toward dpScale, a raw number that setElevation takes as pixels. As in animateIconSize, each
     * frame starts from the values earlier frames set.
     */
    public final void animateMargins(final int inDp, final int dpScale) {
        Animation zoomIn = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getWrapper(PaymentTypeView.this).getLayoutParams();
                int end = (int) PaymentTypeView.this.getResources().getDimension(inDp);
                int width = (int) (params.leftMargin + (end - params.leftMargin) * interpolatedTime);

                // Start and end margins exist only from API 17. Older versions rely on setMargins
                // below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginEnd(width);
                    params.setMarginStart(width);
                }

                params.setMargins(width, params.topMargin, width, params.bottomMargin);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    float start = getWrapper(PaymentTypeView.this).getElevation();
                    float mult = dpScale - start;

                    getWrapper(PaymentTypeView.this).setElevation(start + mult * interpolatedTime);
                }

                getWrapper(PaymentTypeView.this).setLayoutParams(params);
                getWrapper(PaymentTypeView.this).requestLayout();
            }
        };

        zoomIn.setDuration(300);
        wrapper.startAnimation(zoomIn);
    }

    /**
     * Static accessors that let the anonymous Animation classes reach the fields of the enclosing
     * view.
     */
    public static LinearLayout getWrapper(PaymentTypeView paymentTypeView) {
        return paymentTypeView.wrapper;
    }

    public static AppCompatRadioButton getCheckBox(PaymentTypeView paymentTypeView) {
        return paymentTypeView.checkBox;
    }

    public static ImageView getIcon(PaymentTypeView paymentTypeView) {
        return paymentTypeView.icon;
    }
}
