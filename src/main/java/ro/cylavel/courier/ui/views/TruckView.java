/*
 * Inflates the truck layout into this frame and looks up its alert icon; fadeInAlert animates that
 * icon to full opacity after a delay in milliseconds, and does nothing when the layout has no
 * alert icon.
 */
package ro.cylavel.courier.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ro.carzz.R;

public class TruckView extends FrameLayout {

	public ImageView alertIcon;

	public TruckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews() {

		inflate(getContext(), R.layout.truck_view, this);
		alertIcon = findViewById(R.id.truck_alert);
	}

	public void fadeInAlert(int initDelay) {

		if (alertIcon != null) {

			alertIcon.animate()
			.alpha(1.f)
			.setStartDelay(initDelay)
			.start();
		}
	}
}
