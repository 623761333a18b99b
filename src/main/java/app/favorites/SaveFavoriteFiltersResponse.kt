/*
 * Response body for saving favorite filters: record id, saved flag, message.
 */
package app.favorites

data class SaveFavoriteFiltersResponse(
    val id: Long,
    val saved: Boolean,
    val message: String
)
