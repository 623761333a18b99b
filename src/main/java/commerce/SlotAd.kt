package commerce

/** One ad shown in a promotion slot, as AdParser reads it from the slots/ads lists. */
data class SlotAd(
    val adId: String,
    val title: String,
    val price: String,
    val image: String,
    val transactionType: String,
    val agentName: String,
    val agentPhoto: String
)
