/*
 * Serializable extra service record whose descriptions and image link may be null.
 */
package ads.model

import java.io.Serializable

data class ExtraService(
    val title: String,
    val url: String,
    val description: String?,
    val subDescription: String?,
    val imageUrl: String?,
) : Serializable
