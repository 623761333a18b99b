/*
 * Declares the display and state updates that a view implements, such as showing a title, count,
 * dialog, message, progress or JSON response, clearing the selection, and setting offset, limit,
 * retry count and index.
 */
package callbacks2

import org.json.JSONObject

interface ViewCallbacks {
        fun setColor(color: Int)
        fun showTitle(text: String)
        fun showCount(value: Int)
        fun showDialog(title: String, info: String, text: String)
        fun showEmpty()
        fun showMessage(message: String)
        fun showProgress()
        fun showResponse(now: JSONObject)
        fun clearSelection()
        fun setOffset(nextOffset: Int)
        fun setLimit(nextLimit: Int)
        fun setRetryCount(aborted: Int)
        fun setIndex(next: Int)

    }
