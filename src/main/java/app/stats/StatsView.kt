/*
 * Display contract for a stats screen, receiving loading state, feedback text and prepared data to
 * show.
 */
package app.stats

interface StatsView {

    fun setLoading(isLoading: Boolean)

    fun showError(message: String)

    fun showMessage(message: String)

    fun showCount(totalItems: Int)

    fun showItems(items: ArrayList<String>)

    fun showGrid(grid: ArrayList<ArrayList<Int>>)

}
