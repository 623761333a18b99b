/*
 * Holds a slot's id, type and count, exposing them only through getters.
 */
package app.chat.model

class Slot(private val id: Long, private val type: String, private var count: Int) {

    fun getId(): Long {
        return id
    }

    fun getType(): String {
        return type
    }

    fun getCount(): Int {
        return count
    }
}
