/*
 * Declares callbacks for position, loading, retry, selection, click, scroll, refresh and
 * visibility changes.
 */
package app.listener

interface PresentationListener {
  fun onPositionChanged(position: Int)
  fun onLoadStarted()
  fun onLoadFinished()
  fun onRetry()
  fun onSelectionChanged(selected: Boolean, fromUser: Boolean)
  fun onClick()
  fun onScrollEnd()
  fun onRefresh()
  fun onShow()
  fun onHide()
}
