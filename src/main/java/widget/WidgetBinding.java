package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A widget row of BaseItemAdapter (its WidgetViewHolder). */
public class WidgetBinding extends FrameLayout {
    public WidgetBinding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
