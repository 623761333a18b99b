package app.presentation

import mvp.BasePresenter
import app.location.CountryLabelProvider
import app.location.callback.LocationsListener
import app.location.model.LocationDataSource
import app.query.SearchSession

class PresentationPresenter : BasePresenter<LocationsListener>() {

  fun loadPresentations() {
    val dataSources: List<LocationDataSource> = SearchSession.getInstance()
      .buildDataSources(CountryLabelProvider().getDefaultLocation())
    // The data sources are built even when no view is attached to receive them.
    getView()?.onLocationsChanged(dataSources)
  }
}
