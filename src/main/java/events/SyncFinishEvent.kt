package events

/**
 * Tells that a sync step finished, or asks the main screen to refresh a part; the action is also
 * read as its tag.
 */
class SyncFinishEvent(action: String) : Event<String>(action, action) {
    val tag: String
        get() = action
}
