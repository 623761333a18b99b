/*
 * A single shared presenter tells its PageListener view that the page has finished. It does so
 * right away for users who are not logged in, and otherwise when a sync-finish event for
 * notification badges arrives. It subscribes to the EventBus under the key "messages_presenter" in
 * onStart and drops that subscription in onStop.
 */
package app.messages

import annotations.Subscribe
import events.Event
import events.EventBus
import events.SyncFinishEvent
import callbacks.PageListener
import mvp.BasePresenter
import ro.cylavel.user.UserUtils

class MessagesPresenter : BasePresenter<PageListener>() {
    companion object {
        private val instance: MessagesPresenter = MessagesPresenter()

        fun getInstance(): MessagesPresenter {
            return instance
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.register("messages_presenter", this)
        EventBus.subscribe("messages_presenter", this)
    }

    override fun onStop() {
        EventBus.unregister("messages_presenter", this)
        EventBus.unsubscribe("messages_presenter", this)
        super.onStop()
    }

    fun refreshBadges() {
        if (!UserUtils.isLoggedIn()) {
            // For logged-in users this does nothing. They wait for the sync event below.
            view?.onPageFinished()
        }
    }

    @Subscribe
    fun onEvent(event: Event<*>) {
        // Other event types and actions are ignored.
        if (event is SyncFinishEvent && event.action == "update_notifications_badges") {
            view?.onPageFinished()
        }
    }

}
