/*
 * Serializable category entry with an id, a name and right-hand text.
 */
package ads.model

import java.io.Serializable

data class UsedAdsCategory(
    val id: String,
    val name: String,
    val rightText: String,
) : Serializable
