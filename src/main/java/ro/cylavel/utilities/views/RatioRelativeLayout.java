package ro.cylavel.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.height == LayoutParams.MATCH_PARENT) {
                params.height = b - t;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) Math.ceil((float) width * heightRatio);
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
