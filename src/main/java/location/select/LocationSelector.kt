/*
 * Accepts a location or null, with an optional distance that defaults to null.
 */
package location.select

import app.location2.Location2

interface LocationSelector {
    fun selectLocation(location: Location2?, distance: Int? = null)
}
