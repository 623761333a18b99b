package favorites

import ads.model.Listing

/**
 * The ids of the ads the user marked favourite on this device, kept for the running app so that
 * screens opened later show the same state.
 */
class FavoritesStore {
    private val ids = LinkedHashSet<Int>()

    fun add(ad: Listing) {
        ad.adId.toIntOrNull()?.let { synchronized(ids) { ids.add(it) } }
    }

    fun remove(adId: Int) {
        synchronized(ids) { ids.remove(adId) }
    }

    /** Adds or removes the ad as its favourite flag now says. */
    fun updateFavorite(ad: Listing) {
        if (ad.isFavorite) add(ad) else ad.adId.toIntOrNull()?.let { remove(it) }
    }

    object Factory {
        private val store = FavoritesStore()

        fun getDefault(): Factory = this

        fun getStore(): FavoritesStore = store
    }
}
