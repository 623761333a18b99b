package events

/**
 * Asks the main screen to show home sub-screen value (0, 1 or 2).
 */
class ChangeHomeScreenEvent(action: String, value: Int) : Event<Int>(action, value)
