/*
 * Declares a settings interface: a timeout setter, Slot registration, a size and key lookup.
 */
package store

import app.chat.model.Slot

interface SettingsStore {
    fun setTimeout(value: Long)
    fun register(value: Slot)
    fun getSize(): Int
    fun indexOfKey(key: String): Int
}
