package app.filter

/**
 * A row of the favorite table; an id of 0 lets the database assign the next one.
 */
class Favorite(val id: Int = 0, val favId: Int, val type: Int)
