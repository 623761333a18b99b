package listeners

/**
 * Told when the user taps an item of a list (an ad, a filter chip).
 */
fun interface AdClickListener<T> {
    fun onAdClick(item: T)
}
