package ui

import app.database.DatabaseHolder
import app.location2.CountyItem
import app.location2.Location2
import location.CityRepository
import location.CountyRepository
import location.LocationRepository
import location.select.LocationPickerCallback
import location.select.LocationSelector
import mvp.BasePresenter

/**
 * LocationActivity's presenter: the list shows the counties, a chosen county shows its cities, and
 * choosing a city (or an "all" row) hands the ids back through onLocationRange and keeps the choice
 * in the history. Opened from the filters, the lists start with "all the country" / "all the
 * county" rows; excluded cities are never listed.
 */
class LocationPresenter : BasePresenter<LocationPickerCallback>(), LocationSelector {

    private val locations = LocationRepository.LocationRepositoryFactory.instance.createRepository()
    private val cities = CityRepository.CityRepositoryFactory.instance.createRepository()
    private val counties = CountyRepository.CountyRepositoryFactory.instance.createRepository()

    private var selectedCounty: CountyItem? = null
    private var showLocationsHistory = true
    private var originScreen = "isFromFilters"
    private var excludedCities = ArrayList<String>()
    private var allCountryLabel = ""
    private var allCountyLabel = ""

    fun setShowLocationsHistory(show: Boolean) {
        showLocationsHistory = show
    }

    fun setOriginScreen(origin: String) {
        originScreen = origin
    }

    fun setExcludedCities(cityIds: ArrayList<String>) {
        excludedCities = cityIds
    }

    fun setAllLocationsLabels(allCountry: String, allCounty: String) {
        allCountryLabel = allCountry
        allCountyLabel = allCounty
    }

    fun isCountySelected(): Boolean = selectedCounty != null

    fun loadLocationsHistory() {
        if (showLocationsHistory) {
            view?.onLocationsLoaded(locations.getRecentLocations())
        }
    }

    fun loadLocations() {
        searchLocation("")
    }

    /** An empty query lists the counties (or the chosen county's cities); text narrows to cities by name. */
    fun searchLocation(query: String) {
        val county = selectedCounty
        val found = ArrayList<Location2>()
        if (query.isEmpty() && county == null) {
            if (originScreen == "isFromFilters") found.add(Location2(label = allCountryLabel))
            counties.getCounties().forEach { found.add(Location2(countyId = it.countyId, label = it.title)) }
        } else {
            if (query.isEmpty() && originScreen == "isFromFilters") {
                found.add(Location2(countyId = county!!.countyId, label = allCountyLabel))
            }
            val matches = if (county == null) cities.searchCities(query) else cities.searchCitiesInCounty(query, county.code)
            matches.filter { !excludedCities.contains(it.cityId.toString()) }
                .forEach { found.add(Location2(cityId = it.cityId, countyId = counties.getCountyByCode(it.countyCode)?.countyId ?: it.countyId, label = it.title)) }
        }
        view?.onLocationsUpdated(found)
    }

    /**
     * A county row of the list opens its cities; a city, an "all" row or a history row (distance 0)
     * is the choice. Null goes back from a
     * county to the whole list.
     */
    override fun selectLocation(location: Location2?, distance: Int?) {
        val county = if (location != null && distance == null && location.cityId == null && selectedCounty == null) {
            location.countyId?.let { counties.getCounty(it) }
        } else null
        if (location == null || county != null) {
            selectedCounty = county
            view?.onLocationChosen(county)
            searchLocation("")
            return
        }
        val saved = locations.getLocationByIds(location.cityId, location.countyId)
        if (saved == null) {
            locations.insertLocation(location.copy(id = null))
        } else {
            locations.updateLocation(saved)
        }
        view?.onLocationRange(location.cityId, location.countyId)
    }

    fun selectLocation(location: Location2) {
        selectLocation(location, null)
    }

    fun removeLocationHistory(location: Location2) {
        DatabaseHolder.getDatabase().locationDao().deleteAll(location)
        view?.onLocationSelected(location)
    }
}
