/*
 * Callbacks that report contacts: the loaded promotion slots, an action on a slot filter, errors
 * and visibility changes.
 */
package app.ads.listeners

import app.ads.post.PromotionsSlotsPresenter
import commerce.PromotionSlot

interface ContactsListener {

    fun onContactsLoaded(result: List<PromotionSlot>)

    fun onContactAction(slot: PromotionsSlotsPresenter.PromotionSlotFilter)

    fun onContactError(message: String)

    fun onContactVisibilityChanged(isVisible: Boolean)

}
