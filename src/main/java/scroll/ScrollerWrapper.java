package scroll;

import android.content.Context;
import android.os.Build;

/**
 * Wrapper class for {@link android.widget.Scroller} or {@link android.widget.OverScroller}.
 *
 */
public abstract class ScrollerWrapper {

    /**
     * Picks by API level: below 9 the plain Scroller, 9 to 13 OverScroller with the optional
     * first-frame skip, and 14 and up OverScroller without it.
     */
    public static ScrollerWrapper create(Context context) {
        // The choice depends only on the device, so overfling and first-frame behaviour differ
        // between API levels while callers see the same interface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new LegacyScroller(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            return new OverScrollerScroller(context);
        } else {
            return new IcsOverScroller(context);
        }
    }

    /**
     * Returns whether the scroller has finished scrolling.
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public abstract boolean isFinished();

    /**
     * Returns the current X offset in the scroll.
     * @return The new X offset as an absolute distance from the origin.
     */
    public abstract int getCurrX();

    /**
     * Returns the current Y offset in the scroll.
     * @return The new Y offset as an absolute distance from the origin.
     */
    public abstract int getCurrY();

    /**
     * Forces the finished state of the scroller to the given value.
     */
    public abstract void forceFinished(boolean finished);

    /**
     * Call this when you want to know the new location.  If it returns true,
     * the animation is not yet finished.
     */
    public abstract boolean computeScrollOffset();

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *            second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *            second
     * @param minX Minimum X value. The scroller will not scroll past this
     *            point.
     * @param maxX Maximum X value. The scroller will not scroll past this
     *            point.
     * @param minY Minimum Y value. The scroller will not scroll past this
     *            point.
     * @param maxY Maximum Y value. The scroller will not scroll past this
     *            point.
     * @param overX Overfling range. If > 0, horizontal overfling in either
     *            direction will be possible.
     * @param overY Overfling range. If > 0, vertical overfling in either
     *            direction will be possible.
     */
    public abstract void fling(
            int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY, int overX, int overY);

}
