/*
 * Shows one track point row. The constructor inflates the row layout and looks up the check icon
 * and three texts. setInitContent then fills the texts from a SelectOption, and animateItem fades
 * in and recolors them after a delay. Every view reference is null-checked before use, so a layout
 * missing one of the ids only skips that part.
 */
package ro.cylavel.courier.ui.views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.model.SelectOption;

import ro.carzz.R;

public class TrackPointItemView extends LinearLayout {

	public ImageView checkIcon;
	public TextView titleText;
	public TextView dataText;
	public TextView messageText;

	public TrackPointItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews() {

		inflate(getContext(), R.layout.track_point_item_view, this);
		checkIcon = findViewById(R.id.track_point_check);
		dataText = findViewById(R.id.track_point_data);
		titleText = findViewById(R.id.track_point_title);
		messageText = findViewById(R.id.track_point_message);
	}

	/**
	 * A null option leaves all texts unchanged; otherwise the title takes the option's url, the
	 * data line its label and the message its value.
	 */
	public void setInitContent(SelectOption option) {

		if (option == null) {
			return;
		}

		if (titleText != null) {
			titleText.setText(option.getUrl());
		}

		if (dataText != null) {
			dataText.setText(option.getLabel());
		}

		if (messageText != null) {
			messageText.setText(option.getValue());
		}
	}

	/**
	 * initDelay is in milliseconds and delays every animation started here; option must not be
	 * null because its count is read first.
	 */
	public void animateItem(SelectOption option, int initDelay) {

		// animate check an green highlight
		switch (option.getCount()) {

			// The option's count picks the title styling: 0 fades the check icon in and turns the
			// title green, 2 turns the title black, and any other count leaves both alone, while
			// the data text fades in for every count.
			case 0:
				if (checkIcon != null) {
					checkIcon.animate()
					.setStartDelay(initDelay)
					.alpha(1.f)
					.start();
				}

				if (titleText != null) {

					// With a single target value, ObjectAnimator reads the text view's current
					// color as the start, and the ArgbEvaluator blends each color channel instead
					// of interpolating the packed int.
					ObjectAnimator colorAnimator = ObjectAnimator.ofInt(titleText, "textColor", new int[]{ResourcesCompat.getColor(getResources(), R.color.green, null)});

					colorAnimator.setStartDelay(initDelay);
					colorAnimator.setDuration(333l);

					colorAnimator.setEvaluator(new ArgbEvaluator());
					colorAnimator.start();
				}
				break;

			case 2:
				if (titleText != null) {

					ObjectAnimator colorAnimator = ObjectAnimator.ofInt(titleText, "textColor", new int[]{ResourcesCompat.getColor(getResources(), R.color.black, null)});

					colorAnimator.setStartDelay(initDelay);
					colorAnimator.setDuration(333l);

					colorAnimator.setEvaluator(new ArgbEvaluator());
					colorAnimator.start();
				}
				break;
		}

		if (dataText != null) {
			dataText.animate()
			.setStartDelay(initDelay)
			.alpha(1.f)
			.start();
		}

		// The message turns red and fades in only when the option has a non-empty value; a null or
		// empty value leaves the message view untouched.
		if (messageText != null && option.getValue() != null && !option.getValue().isEmpty()) {

			ObjectAnimator colorAnimator = ObjectAnimator.ofInt(messageText, "textColor", new int[]{ResourcesCompat.getColor(getResources(), R.color.red, null)});

			colorAnimator.setStartDelay(initDelay);
			colorAnimator.setDuration(333l);

			colorAnimator.setEvaluator(new ArgbEvaluator());
			colorAnimator.start();

			messageText.animate()
			.setStartDelay(initDelay)
			.alpha(1.f)
			.start();
		}
	}

}
