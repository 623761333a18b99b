/*
 * Builds the location filter label from the city_id and county_id search parameters, always with
 * the location icon. The city and county it looks up, plus the caller's fallback text, go to
 * CityFormatter, which produces the label text.
 */
package app.search.labels

import app.location.CityFormatter
import java.util.HashMap
import location.CityRepository
import location.CountyRepository
import ro.carzz.R

class LocationLabel : FilterLabel() {
    companion object Factory {
        fun create(params: HashMap<String, String>?, defaultValue: String): LocationLabel {
            val label = LocationLabel()

            val cityRepository = CityRepository.CityRepositoryFactory.instance.createRepository()
            val countyRepository = CountyRepository.CountyRepositoryFactory.instance.createRepository()

            // City
            val cityIdParam = Integer.parseInt(
                params?.get("city_id") ?: "-1"
            )

            // Both ids default to -1 when the map or key is absent and are still passed to the
            // repositories. A non-numeric id throws NumberFormatException.
            val city = cityRepository.getCity(cityIdParam)

            // County
            val countyIdParam = Integer.parseInt(
                params?.get("county_id") ?: "-1"
            )

            val county = countyRepository.getCounty(countyIdParam)

            label.id = R.drawable.ic_location
            // The formatter alone decides when defaultValue replaces the city or county text.
            label.text = CityFormatter.describeLocation(city, county, defaultValue)
            return label
        }
    }
}
