/*
 * Declares a single callback that receives a UsedAdsDetails through onFilterChanged.
 */
package app.ads.view

import ads.model.UsedAdsDetails

interface AdsClickListener {
    fun onFilterChanged(details: UsedAdsDetails)
}
