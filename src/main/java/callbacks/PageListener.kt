/*
 * Callback pair signalling that a page has started and then finished.
 */
package callbacks

interface PageListener {
    fun onPageStarted()
    fun onPageFinished()
}
