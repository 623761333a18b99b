package events

/**
 * An app-wide event posted on EventBus: an action name and the value it carries.
 */
open class Event<T>(val action: String, val value: T)
