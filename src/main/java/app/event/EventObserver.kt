package app.event

import androidx.lifecycle.Observer

/**
 * An [Observer] for the [Event] wrapper that simplifies the observation of events.
 */
class EventObserver<T>(val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        // Null events and events already consumed are skipped, so a redelivered value does not
        // rerun the callback.
        event?.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
