/*
 * Callback that delivers the loaded overview statistics.
 */
package app.stats

interface OverviewListener {
    fun onOverviewLoaded(stats: OverviewStatsData)
}
