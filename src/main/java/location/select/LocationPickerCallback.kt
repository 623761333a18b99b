/*
 * Callbacks for a location picker: a chosen county, loaded, selected and updated locations, and an
 * optional numeric range.
 */
package location.select

import java.util.ArrayList

import app.location2.CountyItem
import app.location2.Location2

interface LocationPickerCallback {
    fun onLocationChosen(location: CountyItem?)
    fun onLocationsLoaded(locations: ArrayList<Location2>)
    fun onLocationSelected(location: Location2)
    fun onLocationsUpdated(locations: ArrayList<Location2>)
    fun onLocationRange(from: Int?, to: Int?)
}
