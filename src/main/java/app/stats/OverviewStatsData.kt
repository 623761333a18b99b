/*
 * Immutable overview statistics, with promo and slot figures as text and activity counts as
 * integers.
 */
package app.stats

data class OverviewStatsData(
    val percentage: String,
    val adsSlots: String,
    val premiumPromo: String,
    val homePagePromo: String,
    val topListPromo: String,
    val renewPromo: String,
    val views: Int,
    val phones: Int,
    val messages: Int,
    val favourites: Int
)
