package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A row of BaseItemAdapter that is neither an ad nor a widget (its CustomViewHolder). */
public class CustomView extends FrameLayout {
    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
