/*
 * Receives Favorite items in bulk and is told which index is selected.
 */
package app.callbacks

import app.filter.Favorite

interface FavoriteDao {
    fun dispatchItems(vararg articles: Favorite)

    fun setSelectedIndex(index: Int)

}
