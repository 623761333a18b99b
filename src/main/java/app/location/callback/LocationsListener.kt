/*
 * Declares one callback that receives the current list of location labels.
 */
package app.location.callback

import app.search.labels.FilterLabel

interface LocationsListener {
    fun onLocationsChanged(locations: ArrayList<FilterLabel>)
}
