/*
 * Shared label state: display text and an icon id, where -1 means no icon.
 */
package app.search.labels

abstract class FilterLabel {
    var id = -1
    var text: String = ""
        set(text) {
            field = text
        }

    fun hasId(): Boolean {
        return id != -1
    }
}
