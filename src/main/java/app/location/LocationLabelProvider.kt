/*
 * Supplies the all-country label, read from the app resources on each access; subclasses may
 * override either member.
 */
package app.location

import ro.carzz.R
import ro.cylavel.App

abstract class LocationLabelProvider {

    open val allCountryLabel: String
        get() = App.getAppContext().getString(R.string.all_country)

    /**
     * countryId is ignored, so every id gets the same label.
     */
    open fun getAllCountryLabelFor(countryId: Int?): String {
        return App.getAppContext().getString(R.string.all_country)
    }
}
