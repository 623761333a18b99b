/*
 * Adds even spacing between cells of a RecyclerView grid by setting each item's offsets from its
 * adapter position and column. With includeEdge, the outer edges also get the full spacing;
 * without it, only the gaps between items do. The left and right shares are split so that every
 * column ends up with the same total horizontal inset.
 */
package app.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class GridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        if (position >= 0) {
            val column = position % spanCount // item column
            if (includeEdge) {
                // Example with spacing 12 and spanCount 3: column 0 gets 12 and 4, column 1 gets 8
                // and 8, and column 2 gets 4 and 12, so each gap sums to 12.
                outRect.left =
                    spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                if (position < spanCount) {
                    // top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                // With spacing 12 and spanCount 3, the left and right offsets are 0 and 8, then 4
                // and 4, then 8 and 0.
                outRect.left = column * spacing / spanCount
                outRect.right =
                    spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        } else {
            // A negative position, meaning the view has no adapter position, gets no offsets.
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
