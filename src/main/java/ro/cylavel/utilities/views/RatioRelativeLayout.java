/*
 * A RelativeLayout whose height follows its measured width times heightRatio, capped by maxHeight
 * unless that is -1. heightRatio is read from an unnamespaced "heightRatio" XML attribute and
 * defaults to 1.0.
 */
package ro.cylavel.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {

    public int maxHeight;
    public float heightRatio;

    public RatioRelativeLayout(Context context, AttributeSet atts) {
        super(context, atts);
        this.heightRatio = atts.getAttributeFloatValue(null, "heightRatio", 1.0f);
        this.maxHeight = -1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rounds up: width 301 with ratio 0.5 gives 151, and after setMaxHeight(100) the height is
        // capped at 100.
        int height = (int) Math.ceil((float) width * heightRatio);
        int finalHeight = (maxHeight != -1 && height > maxHeight) ? maxHeight : height;
        // Children are measured against the exact final height before the layout's own size is
        // set.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
        if (maxHeight != -1 && height > maxHeight) {
            setMeasuredDimension(width, maxHeight);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
