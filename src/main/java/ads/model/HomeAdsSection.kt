package ads.model

data class HomeAdsSection(
    val id: Long,
    val slug: String,
    val name: String,
    val count: Int,
    val iconResource: Int,
    val colorResource: Int,
) {
    /**
     * Declared in the body, so items is left out of equals, hashCode, toString and copy.
     */
    val items: ArrayList<Listing> = ArrayList()

    // Count with a comma inserted before every group of three digits from the right
    val formattedCount: String
        get() {
            var count = this.count.toString()
            var formatted = ""
            for (i in count.indices) {
                // (count.length - i) is the number of digits left from i; a multiple of three
                // starts a group, e.g. 1234567 gives "1,234,567".
                formatted += if (((count.length - i) % 3) == 0 && (count.length - i) != 0 && (count.length - i) != count.length)
                    "," + count[i] else count[i]
            }

            return formatted
        }
}
