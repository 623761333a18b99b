/*
 * Serializable details record that holds an array of categories, so equality is overridden to
 * compare the array contents.
 */
package ads.model

import java.io.Serializable

data class UsedAdsDetails(
    val title: String,
    val text: String,
    val price: String,
    val oldPrice: String,
    val categories: Array<UsedAdsCategory>,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UsedAdsDetails

        if (title != other.title) return false
        if (text != other.text) return false
        if (price != other.price) return false
        if (oldPrice != other.oldPrice) return false
        // Generated data-class equality would compare the arrays by reference; contentEquals
        // compares them element by element.
        if (!categories.contentEquals(other.categories)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + oldPrice.hashCode()
        // Uses contentHashCode to stay consistent with equals, so equal details give equal hashes.
        result = 31 * result + categories.contentHashCode()
        return result
    }
}
