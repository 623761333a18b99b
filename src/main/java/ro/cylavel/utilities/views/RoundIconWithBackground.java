/*
 * A FrameLayout that inflates a circular background with an icon view above it and exposes setters
 * for each part. The icon can be loaded from a URL through ImageLoader, replaced by a drawable or
 * given new margins. The circle can be tinted or hidden.
 */
package ro.cylavel.utilities.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

import com.squareup.picasso.Transformation;

import app.imageloader.ImageLoader;

public class RoundIconWithBackground extends FrameLayout {

    public CircleImageView backgroundView;
    public ImageView iconView;

    public RoundIconWithBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {
        FrameLayout.inflate(getContext(), R.layout.round_icon_with_background_view, this);
        backgroundView = (CircleImageView) findViewById(R.id.icon_background);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    public void loadIcon(String imageUrl, Transformation imageTransformation) {
        // Only the URL, the target view and the transformation are supplied; the other arguments
        // are false or null.
        ImageLoader.INSTANCE.loadImage(getContext(), imageUrl, iconView, false, imageTransformation, null, null, null);
    }

    public void setIconMargins(int left, int top, int right, int bottom) {
        // The cast succeeds only if the icon's layout params are FrameLayout ones; setLayoutParams
        // then reapplies the changed margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        iconView.setLayoutParams(params);
    }

    public void setBackgroundVisibility(int visibility) {
        backgroundView.setVisibility(visibility);
    }

    public void setIconFromDrawable(Drawable iconDrawable) {
        iconView.setImageDrawable(iconDrawable);
    }

    /**
     * Takes a color value rather than a resource id. SRC_IN tints the circle while keeping its
     * shape.
     */
    public void setRealRoundBackgroundColor(int realColor) {
        backgroundView.setColorFilter(realColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Takes a color resource id, unlike setRealRoundBackgroundColor, and resolves it with no theme
     * before tinting.
     */
    public void setRoundBackgroundColor(int color) {
        backgroundView.setColorFilter(ResourcesCompat.getColor(getResources(), color, null),
                PorterDuff.Mode.SRC_IN);
    }
}
