package events

import annotations.Subscribe

/**
 * The app's event bus. Subscribers register under a tag and receive each posted event through
 * their @Subscribe methods, on the posting thread. An event posted while no sticky subscriber is
 * registered is kept and handed to the next one (a screen that is not running yet).
 */
object EventBus {

    private val subscribers = LinkedHashMap<String, Any>()
    private val stickySubscribers = LinkedHashMap<String, Any>()
    private val pending = ArrayList<Event<*>>()

    @Synchronized
    fun register(tag: String, subscriber: Any) {
        subscribers[tag] = subscriber
    }

    @Synchronized
    fun unregister(tag: String, subscriber: Any) {
        if (subscribers[tag] === subscriber) subscribers.remove(tag)
    }

    fun registerSticky(tag: String, subscriber: Any) {
        val events: List<Event<*>>
        synchronized(this) {
            stickySubscribers[tag] = subscriber
            events = ArrayList(pending)
            pending.clear()
        }
        for (event in events) deliver(subscriber, event)
    }

    @Synchronized
    fun unregisterSticky(tag: String, subscriber: Any) {
        if (stickySubscribers[tag] === subscriber) stickySubscribers.remove(tag)
    }

    fun subscribe(tag: String, subscriber: Any) = registerSticky(tag, subscriber)

    fun unsubscribe(tag: String, subscriber: Any) = unregisterSticky(tag, subscriber)

    fun post(event: Event<*>) {
        val targets: Set<Any>
        synchronized(this) {
            targets = LinkedHashSet<Any>().apply { addAll(subscribers.values); addAll(stickySubscribers.values) }
            if (stickySubscribers.isEmpty()) pending.add(event)
        }
        for (subscriber in targets) deliver(subscriber, event)
    }

    private fun deliver(subscriber: Any, event: Event<*>) {
        for (method in subscriber.javaClass.methods) {
            if (method.isAnnotationPresent(Subscribe::class.java) && method.parameterTypes.size == 1
                    && method.parameterTypes[0].isInstance(event)) {
                method.invoke(subscriber, event)
            }
        }
    }
}
