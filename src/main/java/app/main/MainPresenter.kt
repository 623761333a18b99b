/*
 * Drives the main screen's tabs through one shared presenter instance, which tracks the selected
 * tab and which of three screens the home tab shows. Public methods and EventBus events both lead
 * to private tab openers. The favorites, messages and profile openers first pass ensureLoggedIn,
 * and only when it succeeds do they update selectedTab and call the matching view callback. The
 * home tab picks its callback from homeScreen. Events arrive only between onViewAttached and
 * onViewDetached, and view calls are skipped while no view is attached.
 */
package app.main

import events.ChangeHomeScreenEvent
import events.Event
import events.EventBus
import events.SyncFinishEvent
import app.listener.PresentationListener
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import ro.cylavel.user.UserUtils
import ro.cylavel.utilities.notifications.NotificationsUtils
import annotations.Subscribe
import mvp.BasePresenter

class MainPresenter : BasePresenter<PresentationListener>() {

    companion object {
        private val instance: MainPresenter = MainPresenter()

        fun getInstance(): MainPresenter {
            return instance
        }
    }

    // Screen shown on the home tab: 0, 1 or 2
    private var homeScreen = 0
    // Selected tab: 0 = home, 1 = favorites, 2 = messages, 3 = profile
    private var selectedTab = 0

    override fun onViewAttached() {
        super.onViewAttached()
        EventBus.register("main_presenter", this@MainPresenter)
        // Registers on both the normal and the sticky channel under one key; onViewDetached
        // removes both.
        EventBus.registerSticky("main_presenter", this@MainPresenter)
    }

    override fun onViewDetached() {
        super.onViewDetached()
        EventBus.unregister("main_presenter", this@MainPresenter)
        EventBus.unregisterSticky("main_presenter", this@MainPresenter)
    }

    /**
     * When the user is logged out, the requested tab index goes to the view's onPositionChanged
     * and false is returned, so callers leave selectedTab unchanged.
     */
    fun ensureLoggedIn(tabType: Int): Boolean {
        if (!UserUtils.isLoggedIn()) {
            view?.onPositionChanged(tabType)
            return false
        }

        return true
    }

    fun openFavorites() {
        openFavoritesTab()
    }

    fun restoreHomeTab() {
        // The home sub-screen is reset only if home is already the selected tab; for example,
        // homeScreen 2 with selectedTab 1 still shows screen 2.
        if (homeScreen != 0 && selectedTab == 0) {
            homeScreen = 0
        }
        showHomeTab()
    }

    fun openMessages() {
        openMessagesTab()
    }

    fun onHomeTabSelected() {
        // A second tap on the already selected home tab counts as a home tap rather than a plain
        // switch.
        if (selectedTab == 0) {
            onHomeTapped()
        } else {
            showHomeTab()
        }
    }

    fun onHomeTapped() {
        // From a home sub-screen the tap returns to screen 0; on screen 0 itself it calls the
        // view's onShow instead.
        if (homeScreen != 0) {
            homeScreen = 0
            showHomeTab()
            return
        }

        view?.onShow()
    }

    fun onAddAdClicked() {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_ADAUGA_ANUNT)
        view?.onLoadStarted()
    }

    fun openProfile() {
        openProfileTab()
    }

    fun refreshCurrentTab() {
        // Values outside 0..3 match no branch and do nothing.
        when (selectedTab) {
            0 -> showHomeTab()
            1 -> openFavoritesTab()
            2 -> openMessagesTab()
            3 -> openProfileTab()
        }
    }

    fun selectTab(mainTab: Int) {
        when (mainTab) {
            0 -> showHomeTab()
            1 -> openFavoritesTab()
            2 -> openMessagesTab()
            3 -> openProfileTab()
        }
    }

    private fun openFavoritesTab() {
        if (!ensureLoggedIn(1)) {
            return
        }

        selectedTab = 1
        view?.onRetry()
    }

    private fun showHomeTab() {
        selectedTab = 0
        when (homeScreen) {
            0 -> view?.onRefresh()
            1 -> view?.onClick()
            2 -> view?.onLoadFinished()
        }
    }

    fun setHomeScreen(value: Int) {
        // Unlike the event path, no range check is made, and the home tab is not redrawn until it
        // is next shown.
        this.homeScreen = value
    }

    private fun openMessagesTab() {
        if (!ensureLoggedIn(2)) {
            return
        }

        selectedTab = 2
        view?.onHide()
    }

    private fun openProfileTab() {
        if (!ensureLoggedIn(3)) {
            return
        }

        selectedTab = 3
        view?.onScrollEnd()
    }

    fun updateNotificationsBadges() {
        val globalNotificationsEnabled = NotificationsUtils.isPushEnabled()
        val pendingCount = NotificationsUtils.hasPendingBadgeCount()
        view?.onSelectionChanged(globalNotificationsEnabled, pendingCount)
    }

    @Subscribe
    fun onEvent(event: Event<*>) {
        if (event is ChangeHomeScreenEvent) {
            if ("change_home_screen" == event.action) {
                val newHomeScreen = event.value
                // Values other than 0, 1 or 2 are ignored, leaving homeScreen and the view
                // unchanged.
                if (newHomeScreen == 0
                        || newHomeScreen == 1
                        || newHomeScreen == 2) {

                    homeScreen = newHomeScreen
                    showHomeTab()
                }

            }
        } else if (event is SyncFinishEvent) {
            when (event.action) {
                "update_notifications_badges" -> updateNotificationsBadges()
                "change_messages_tab" -> openMessagesTab()
                "change_favorites_tag" -> openFavoritesTab()
                "change_profile_tab" -> openProfileTab()
            }
        }
    }

}
