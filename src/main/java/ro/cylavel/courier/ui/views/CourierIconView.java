/*
 * Inflates the courier layout into this frame and keeps its circular background image. The
 * reference is set in the constructor, so setBackgroundVisibility can be called as soon as the
 * view exists.
 */
package ro.cylavel.courier.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import ro.carzz.R;

public class CourierIconView extends FrameLayout {

	public CircleImageView backgroundImage;

	public CourierIconView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflateLayout(context);
	}

	public final void inflateLayout(Context context) {

		// Passing this as root with no attach flag attaches the inflated views to this frame and
		// returns this frame itself, so the cast to FrameLayout holds.
		FrameLayout courierIconWrapper = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.courier_view, this);

		backgroundImage = courierIconWrapper.findViewById(R.id.courier_icon_background);
		ImageView courierIcon = courierIconWrapper.findViewById(R.id.courier_icon);
	}

	public void setBackgroundVisibility(int visibility) {
		backgroundImage.setVisibility(visibility);
	}

}
