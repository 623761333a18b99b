/*
 * Callbacks a selection flow uses to report updated categories, errors, location changes and a
 * chosen city.
 */
package app.selection

import app.category.Category

interface SelectionCallback {
    fun onSelectionsUpdated(actionCallback: Boolean, values: ArrayList<Category>)
    fun onError(error: String)
    fun onLocationChanged(cityId: Int?, countyId: Int?, shouldFinish: Boolean)
    fun onCitySelected(selectedCityId: Int)
}
