/*
 * Draws a filled circle with a drop shadow behind an image, choosing the technique by platform
 * level. On Lollipop and later it uses view elevation with a plain oval background. On earlier
 * levels it uses a custom oval shape that paints a radial-gradient ring plus a software-rendered
 * shadow layer, pads the view by the shadow radius, and grows the measured size to match. It also
 * forwards its own animation start and end events to an optional listener.
 */
package ui.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class ShadowImageView extends ImageView {

    /**
     * The size of the shadow's radius in screen pixels.
     * The shadow gradient will begin here and end at the edge of the view.
     */
    public int shadowRadius;
    public Animation.AnimationListener animationListener;

    public ShadowImageView(Context context, int backgroundColor) {
        super(context);

        // All sizes scale by screen density; at density 2.0 the y offset is (int) 3.5 = 3 px, the
        // shadow radius 7 px, and the elevation 8.
        final float density = getContext().getResources().getDisplayMetrics().density;
        int shadowYOffset = (int) (1.75f * density);
        int shadowXOffset = (int) (0.0f * density);

        shadowRadius = (int) (3.5f * density);

        ShapeDrawable drawable;
        if (supportsElevation()) {
            drawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4.0f * density);
        } else {
            ShadowOvalShape shadowOvalShape =
                    new ShadowOvalShape(shadowRadius);

            drawable = new ShapeDrawable(shadowOvalShape);
            // Required to render shadow
            setLayerType(ImageView.LAYER_TYPE_SOFTWARE, drawable.getPaint());
            // The shadow layer is drawn only with software rendering, which is why the layer type
            // is set just above.
            drawable.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset,
                    Color.argb(30, 0, 0, 0));

            // Needed for pre lollipop devices for which the elevation is faked by using padding.
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }

        // Set the background color of the actual view.
        drawable.getPaint().setColor(backgroundColor);
        // setBackgroundColor later recolours this same drawable's paint, so the shadow setup
        // survives a colour change.
        ViewCompat.setBackground(this, drawable);
    }

    public final boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();

        if (animationListener != null) {
            // getAnimation() supplies the animation, because these view hooks receive no animation
            // argument.
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();

        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds the radius on each side so the padded content still fits; for example, a measured
        // width of 100 px with radius 7 becomes 114.
        if (!supportsElevation()) {
            setMeasuredDimension(
                    getMeasuredWidth() + shadowRadius * 2,
                    getMeasuredHeight() + shadowRadius * 2);
        }
    }

    /**
     * Sets the background color of the image view while maintaining the shadow layer.
     *
     * @param color The new background color.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Any other background type is left unchanged, and the colour is ignored.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    /**
     * Creates an oval shape with a radial gradient.
     * The gradient is painted outside of the oval.
     */
    public class ShadowOvalShape extends OvalShape {
        public Paint shadowPaint;
        public RadialGradient gradient;

        public ShadowOvalShape(int radius) {
            shadowPaint = new Paint();
            // Writes the same radius the outer view already set, so the two values stay equal.
            ShadowImageView.this.shadowRadius = radius;

            // onResize rebuilds the gradient with the real width, so this first build mainly gives
            // shadowPaint a shader.
            updateGradient((int) rect().width());
        }

        public final void updateGradient(int width) {
            gradient = new RadialGradient(
                    width / 2,
                    width / 2,
                    ShadowImageView.this.shadowRadius,
                    new int[]{0x3D000000, Color.TRANSPARENT},
                    null,
                    Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Uses the view's size rather than the shape's bounds. With a 114 px view and radius
            // 7, the gradient circle has radius 57 and the filled circle 50, leaving a 7 px shadow
            // ring.
            final int viewWidth = ShadowImageView.this.getWidth();
            final int viewHeight = ShadowImageView.this.getHeight();
            canvas.drawCircle(
                    viewWidth / 2,
                    viewHeight / 2,
                    viewWidth / 2,
                    shadowPaint);
            canvas.drawCircle(
                    viewWidth / 2,
                    viewHeight / 2,
                    viewWidth / 2 - ShadowImageView.this.shadowRadius,
                    paint);
        }

        @Override
        public void onResize(float width, float height) {
            super.onResize(width, height);
            updateGradient((int) width);
        }
    }
}
