/*
 * Callbacks that report ad loading: its start, errors, visibility, a title change and the loaded
 * slot ads.
 */
package app.ads.listeners

import commerce.SlotAd

interface AdsListener {

    fun onLoadStarted()

    fun onError(message: String)

    fun onVisibilityChanged(isVisible: Boolean)

    fun onTitleChanged(title: String)

    fun onItemsLoaded(retrievedPartialAds: ArrayList<SlotAd>)

}
