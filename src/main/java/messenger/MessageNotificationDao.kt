package messenger

import app.chat.model.Slot

/**
 * The message_notifications table: one row per conversation with unread messages.
 */
interface MessageNotificationDao {
    fun count(): Int

    fun countByType(type: String): Int

    fun insert(notification: Slot)

    fun delete(conversationId: Long)
}
