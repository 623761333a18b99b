package events

/** A tapped link of an ad's extra fields (also imported as app.ui.events.ExtraClickListener). */
fun interface LinkClickListener {
    fun onLinkClicked(url: String)
}
