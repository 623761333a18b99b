package events

import ads.model.Listing

/**
 * An ad changed on one screen (for example its favourite state), for the lists that show it.
 */
class AdActionEvent(action: String, val ad: Listing) : Event<Listing>(action, ad)
