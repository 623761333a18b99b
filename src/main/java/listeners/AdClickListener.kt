package listeners

/** A tap on one item of a row list (an ad, an active filter); also imported as app.ads. and adclick. */
fun interface AdClickListener<T> {
    fun onItemClick(item: T)
}
