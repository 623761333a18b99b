package app.event

/**
 *
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
class Event<out T>(private val content: T) {

    /**
     * Set on the first read, so each content is handed out once and later calls return null.
     */
    private var consumed: Boolean = false

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        return when {
            consumed -> null
            else -> {
                consumed = true
                content
            }
        }
    }

}
