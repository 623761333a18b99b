/*
 * A splash preload step that first checks the county table and syncs it from the server if it is
 * empty. It then checks the city table the same way. finish runs only after both checks, so
 * counties are always handled before cities.
 */
package tasks

import app.callback.Callback
import location.CityRepository
import location.CountyRepository

/**
 * Fills the local database with the counties, then the cities, from the server when their table
 * is empty.
 */
class CacheTask : LoadTask() {

    override fun load() {
        val counties = CountyRepository.CountyRepositoryFactory.instance.createRepository()
        if (counties.getCountyCount() == 0) {
            counties.syncCounties(SyncCallback { syncCities() })
        } else {
            syncCities()
        }
    }

    private fun syncCities() {
        // The city check runs on its own thread, whichever path reaches it: the background load or
        // the county sync's callback.
        Thread {
            val cities = CityRepository.CityRepositoryFactory.instance.createRepository()
            if (cities.getCityCount() == 0) {
                cities.syncCities(SyncCallback { finish() })
            } else {
                finish()
            }
        }.start()
    }

    /**
     * Success and failure both move on, so a failed sync still lets the splash continue; the
     * Boolean result is ignored.
     */
    private class SyncCallback(private val next: () -> Unit) : Callback<Boolean> {
        override fun success(result: Boolean?) = next()

        override fun failure(throwable: Exception?) = next()
    }
}
