package commerce

/** A promotion (its id) and the ad that now fills its slot. */
data class PromotionSlot(val id: String, val slotAd: SlotAd)
