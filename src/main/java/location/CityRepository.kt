package location

import app.callback.Callback
import app.database.DatabaseHolder
import app.json2.CityParser
import app.location2.CityItem
import regions.CityRegion
import ro.cylavel.App

class CityRepository {

    companion object CityRepositoryCompanion

    class CityRepositoryFactory {

        companion object SdkInitializer {
            /**
             * Each access returns a new factory, not a shared instance.
             */
            val instance: CityRepositoryFactory
                get() = CityRepositoryFactory()
        }

        fun createRepository() : CityRepository {
            return CityRepository()
        }

    }

    private class CityFetchCallback(private val callback: Callback<ArrayList<CityItem>>) : Callback<String> {

        override fun success(data: String) {
            val parser = CityParser.Factory.create().createCity()
            // get all the cities from the parser
            val cityRegion: CityRegion = parser.parseCities(data)
            // An invalid parse is reported as a failure, never as an empty list.
            if(cityRegion.valid) {
                // the data has been parsed and fetched successfully
                // send the list of cities to the callback
                callback.success(cityRegion.cities)
            }
            else {
                // the data has not been parsed and fetched
                callback.failure(Exception("The cities could not be parsed or fetched"))
            }
        }

        override fun failure(throwable: Exception) {
            callback.failure(throwable)
        }
    }

    // Get city count
    fun getCityCount(): Int {
        return DatabaseHolder.getDatabase().cityDao().count()
    }

    // Fetch all cities
    fun fetchCities(callback: Callback<ArrayList<CityItem>>) {
        val cityFetchCallback = CityFetchCallback(callback)
        // Passes null as the first argument. Results come back through cityFetchCallback, which
        // parses them first.
        App.apiClient.getCities(null, cityFetchCallback)
    }

    // Get all cities for given county
    fun getCitiesByCounty(countyCode: String): ArrayList<CityItem> {
        // The DAO result is cast, not copied, so it must already be an ArrayList.
        return DatabaseHolder.getDatabase().cityDao().findByCategory(countyCode) as ArrayList<CityItem>
    }

    // Get a city by id
    fun getCity(cityId: Int): CityItem? {
        return DatabaseHolder.getDatabase().cityDao().getById(cityId)
    }

    // Search cities by name
    fun searchCities(title: String): ArrayList<CityItem> {
        // Appends "%" to the title, so the DAO receives a pattern. For example, "Cluj" becomes
        // "Cluj%".
        return DatabaseHolder.getDatabase().cityDao().search(title + "%")  as ArrayList<CityItem>
    }

    // Search cities by name in a county
    fun searchCitiesInCounty(title: String, countyCode: String): ArrayList<CityItem> {
        // Uses the same "%" suffix as searchCities, limited to one county code.
        return DatabaseHolder.getDatabase().cityDao().filterBy(title + "%", countyCode)  as ArrayList<CityItem>
    }

    // Insert cities
    fun saveCities(vararg items: CityItem) {
        DatabaseHolder.getDatabase().cityDao().saveAll(*items)
    }

    // Sync cities and callback true if success
    fun syncCities(callback: Callback<Boolean>) {
        fetchCities(object : Callback<ArrayList<CityItem>> {
            override fun success(data: ArrayList<CityItem>?) {
                // A null list counts as success(false), not as a failure. Only fetch or parse
                // errors reach failure.
                if (data != null) {
                    // The cities are stored before the caller is told true, so a read made from
                    // the callback sees them.
                    saveCities(*data.toTypedArray())
                    callback.success(true)
                }
                else {
                    callback.success(false)
                }
            }

            override fun failure(throwable: Exception) {
                callback.failure(throwable)
            }

        })
    }

}
