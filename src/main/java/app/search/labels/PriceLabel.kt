/*
 * Builds a price-range filter label from price_from, price_to and currency. It returns null when
 * both bounds are null or empty, so callers must handle the missing label.
 */
package app.search.labels

import android.content.Context
import java.util.HashMap
import pricing.PriceFormatter

class PriceLabel : FilterLabel() {
    companion object Factory {
        fun create(context: Context, params: HashMap<String, String>?): PriceLabel? {
            val priceFrom = params?.get("price_from")
            val priceTo = params?.get("price_to")
            val currency = params?.get("currency")

            if (priceFrom.isNullOrEmpty() && priceTo.isNullOrEmpty()) {
                return null
            }

            val label = PriceLabel()

            // Get label
            val priceLabel = PriceFormatter.getPriceLabel(context, priceFrom, priceTo, currency)

            // Price labels carry no icon, so hasId() reports false for them.
            label.id = -1
            label.text = priceLabel

            return label
        }
    }
}
