/*
 * Serializable notice with texts, nested details and a display flag.
 */
package ads.model

import java.io.Serializable

data class UsedAdsNotice(
    val title: String,
    val text: String,
    val details: UsedAdsDetails,
    val showNotice: Boolean,
) : Serializable
