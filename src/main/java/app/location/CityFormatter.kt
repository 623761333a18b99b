/*
 * Builds display text for a location, joining names when both are present and otherwise falling
 * back to the county or a default.
 */
package app.location

import app.location2.CityItem
import app.location2.CountyItem

object CityFormatter {
    fun joinLocation(cityName: String, countyName: String, defaultValue: String): String {
        return when {
            // A city with an empty county falls through to the default, not to the city alone.
            cityName.isNotEmpty() && countyName.isNotEmpty() -> "$cityName, $countyName"
            countyName.isNotEmpty() -> countyName
            else -> defaultValue
        }
    }

    fun describeLocation(
        cityItem: CityItem?,
        countyItem: CountyItem?,
        defaultValue: String,
    ): String {
        return when {
            // A non-null city wins even if countyItem is also given.
            cityItem != null -> "${cityItem.title}, ${cityItem.countyCode}"
            countyItem != null -> countyItem.title
            else -> defaultValue
        }
    }
}
