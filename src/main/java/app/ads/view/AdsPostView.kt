/*
 * Extends AdsView with two callbacks that report how a delete turned out.
 */
package app.ads.view

interface AdsPostView : AdsView {
    fun showDeleteError(message: String)
    fun showDeleteSuccess()
}
