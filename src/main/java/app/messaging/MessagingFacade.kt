/*
 * Wraps the message notification DAO from DatabaseHolder so callers can count all notifications,
 * count them by type, insert a Slot and delete one by message id. Each call fetches the database
 * again from DatabaseHolder. Both constructors are private, so instances come only from
 * Factory.newInstance().create().
 */
package app.messaging

import app.chat.model.Slot
import app.database.DatabaseHolder

/**
 * Clean interface for messaging that hides DatabaseHolder implementation details
 * This encapsulates the database operations for message notifications
 */
class MessagingFacade private constructor() {

    fun getUnreadCount(): Int {
        return DatabaseHolder.getDatabase().messageNotificationDao().count()
    }

    fun getUnreadCountByType(type: String): Int {
        return DatabaseHolder.getDatabase().messageNotificationDao().countByType(type)
    }

    fun postNotification(messageNotification: Slot) {
        DatabaseHolder.getDatabase().messageNotificationDao().insert(messageNotification)
    }

    fun dismissNotification(messageId: Long) {
        DatabaseHolder.getDatabase().messageNotificationDao().delete(messageId)
    }

    class Factory private constructor() {
        fun create(): MessagingFacade {
            return MessagingFacade()
        }

        companion object {
            fun newInstance(): Factory {
                return Factory()
            }
        }
    }
}
