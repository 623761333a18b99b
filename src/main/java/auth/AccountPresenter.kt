/*
 * Forwards account-screen actions to the attached LifecycleCallbacks view: refresh calls onReset,
 * confirm calls onStop2 and cancel calls onStart2. Confirm and cancel first log TAP_AUTENTIFICARE,
 * but only when isNewAd is true.
 */
package auth

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import mvp.BasePresenter
import callbacks2.LifecycleCallbacks

class AccountPresenter : BasePresenter<LifecycleCallbacks>() {
    companion object {
        val instance: AccountPresenter = AccountPresenter()
    }

    fun refresh() {
        this.view?.onReset()
    }

    fun onConfirm(isNewAd: Boolean) {
        trackTap(isNewAd)
        this.view?.onStop2()
    }

    fun onCancel(isNewAd: Boolean) {
        trackTap(isNewAd)
        this.view?.onStart2()
    }

    private fun trackTap(isNewAd: Boolean) {
        if (isNewAd) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_AUTENTIFICARE)
        }
    }
}
