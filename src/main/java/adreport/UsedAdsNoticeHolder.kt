package adreport

import ads.model.UsedAdsNotice
import app.ads.view.AdsClickListener

/**
 * Holds the used-ads notice of the screen now open and hands its details to the attached view.
 */
class UsedAdsNoticeHolder private constructor() {
    private var view: AdsClickListener? = null
    private var notice: UsedAdsNotice? = null

    fun attachView(view: AdsClickListener) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun setUsedAdsNotice(notice: UsedAdsNotice) {
        this.notice = notice
    }

    fun sendUsedAdsNotice() {
        val details = notice?.details ?: return
        view?.onFilterChanged(details)
    }

    companion object {
        val instance = UsedAdsNoticeHolder()
    }
}
