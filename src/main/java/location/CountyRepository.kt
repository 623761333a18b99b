package location

import app.callback.Callback
import app.database.DatabaseHolder
import app.json2.CountyParser
import app.location2.CountyItem
import regions.CountyRegion
import ro.cylavel.App

class CountyRepository {

    companion object CountyRepositoryCompanion

    private class CountyFetchCallback(private val callback: Callback<ArrayList<CountyItem>>) : Callback<String> {
        override fun success(data: String) {
            val parser = CountyParser.Factory.create().createCounty()
            // get all the counties from the parser
            val countyRegion: CountyRegion = parser.parseCounties(data)
            // An invalid parse is reported as a failure, never as an empty list.
            if(countyRegion.valid) {
                // the data has been parsed and fetched successfully
                // send the list of counties to the callback
                callback.success(countyRegion.counties)
            }
            else {
                // the data has not been parsed and fetched
                callback.failure(Exception("The counties could not be parsed or fetched"))
            }
        }

        override fun failure(throwable: Exception) {
            callback.failure(throwable)
        }
    }

    // Get county count
    fun getCountyCount(): Int {
        return DatabaseHolder.getDatabase().countyDao().count()
    }

    // Fetch all counties
    fun fetchCounties(callback: Callback<ArrayList<CountyItem>>) {
        val countyFetchCallback = CountyFetchCallback(callback)
        App.apiClient.getCounties(countyFetchCallback)
    }

    // Get all counties
    fun getCounties(): ArrayList<CountyItem> {
        // The DAO result is cast, not copied, so it must already be an ArrayList.
        return DatabaseHolder.getDatabase().countyDao().getAll() as ArrayList<CountyItem>
    }

    // Get a county by ID
    fun getCounty(countyId: Int): CountyItem? {
        return DatabaseHolder.getDatabase().countyDao().getById(countyId)
    }

    // Get a county by code
    fun getCountyByCode(code: String): CountyItem?{
        return DatabaseHolder.getDatabase().countyDao().findByName(code)
    }

    // Insert counties
    fun saveCounties(vararg items: CountyItem) {
        DatabaseHolder.getDatabase().countyDao().saveAll(*items)
    }

    // Sync counties and callback true if success
    fun syncCounties(callback: Callback<Boolean>) {
        fetchCounties(object : Callback<ArrayList<CountyItem>> {
            override fun success(data: ArrayList<CountyItem>?) {
                // A null list counts as success(false), not as a failure. Only fetch or parse
                // errors reach failure.
                if (data != null) {
                    // The counties are stored before the caller is told true, so a read made from
                    // the callback sees them.
                    saveCounties(*data.toTypedArray())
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

    class CountyRepositoryFactory {

        companion object AnalyticsInitializer {
            /**
             * Each access returns a new factory, not a shared instance.
             */
            val instance: CountyRepositoryFactory
                get() = CountyRepositoryFactory()
        }

        fun createRepository() : CountyRepository {
            return CountyRepository()
        }

    }

}
