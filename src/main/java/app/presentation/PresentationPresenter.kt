/*
 * Builds filter labels from the search session, seeded with the all-countries label, and hands
 * them to the attached view. Nothing is delivered when no view is attached.
 */
package app.presentation

import mvp.BasePresenter
import app.location.CountryLabelProvider
import app.location.callback.LocationsListener
import app.search.labels.FilterLabel
import app.query.SearchSession

class PresentationPresenter : BasePresenter<LocationsListener>() {

  fun loadPresentations() {
    val dataSources: ArrayList<FilterLabel> = SearchSession.getInstance()
      .buildDataSources(CountryLabelProvider().allCountryLabel)
    getView()?.onLocationsChanged(dataSources)
  }
}
