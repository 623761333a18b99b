/*
 * OverScroller-based scroller that create picks on API 14 and above. It inherits everything except
 * computeScrollOffset, which skips the parent's pendingStart first-frame step.
 */
package scroll;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * Wrapper class for {@link android.widget.Scroller} or {@link android.widget.OverScroller}.
 *
 */
@TargetApi(14)
public class IcsOverScroller extends OverScrollerScroller {

    public IcsOverScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

}
