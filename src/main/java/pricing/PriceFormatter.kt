package pricing

import android.content.Context
import java.util.Locale
import ro.carzz.R

/** The text of a price filter: "1000 - 5000 EUR", "Minimum 1000 EUR" or "Maximum 5000 EUR". */
object PriceFormatter {
    fun getPriceLabel(context: Context, from: String?, to: String?, currency: String?): String {
        val range = when {
            from.isNullOrEmpty() -> context.getString(R.string.maxim) + " " + to
            to.isNullOrEmpty() -> context.getString(R.string.minim) + " " + from
            else -> "$from - $to"
        }
        return if (currency.isNullOrEmpty()) range else range + " " + currency.uppercase(Locale.ROOT)
    }
}
