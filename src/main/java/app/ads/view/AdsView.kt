/*
 * Callbacks a screen implements so calling code can show or update Listing lists, counts, loading
 * and empty states, toasts, selection and paging.
 */
package app.ads.view

import ads.model.Listing

interface AdsView {
    fun showToast(success: Boolean, message: String?)
    fun showAds(ads: ArrayList<Listing>)
    fun showCount(count: Int)
    fun showAdAdded(result: Listing)
    fun showMessage(title: String, message: String)
    fun showLoading()
    fun hideProgress()
    fun hideEmpty()
    fun showEmpty()
    fun setEnabled(enabled: Boolean)
    fun setSelected(position: Int)
    fun setRefreshing(refreshing: Boolean)
    fun updateAds(ads: ArrayList<Listing>)
    fun showPage(pagePosition: Int)
    fun removeAd(ad: Listing)
}
