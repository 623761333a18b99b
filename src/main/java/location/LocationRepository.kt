/*
 * Wraps the location DAO of the shared database for storing and reading Location2 records.
 * insertLocation and updateLocation stamp timestamps before writing. saveLocation upserts the
 * object as given, so its timestamps stay whatever the caller set.
 */
package location

import app.database.DatabaseHolder
import app.location2.Location2

class LocationRepository {

    // Save a location
    fun saveLocation(location: Location2) {
        DatabaseHolder.getDatabase().locationDao().upsert(location)
    }

    // Get all locations
    fun getLocations(): ArrayList<Location2> {
        return DatabaseHolder.getDatabase().locationDao().getItems() as ArrayList<Location2>
    }

    // Get all recent locations
    fun getRecentLocations(): ArrayList<Location2> {
        return DatabaseHolder.getDatabase().locationDao().getAllItems() as ArrayList<Location2>
    }

    // Find a location by IDs
    fun getLocationByIds(cityId: Int?,  countyId: Int?): Location2? {
        return DatabaseHolder.getDatabase().locationDao().findByIds(cityId, countyId)
    }

    // Insert a new location
    fun insertLocation(location: Location2) {
        location.createdAt = System.currentTimeMillis()
        // createdAt is read back for updatedAt so both hold the identical millisecond value rather
        // than two separate clock reads.
        location.updatedAt = location.createdAt
        DatabaseHolder.getDatabase().locationDao().insertAll(location)
    }

    // Update a location
    fun updateLocation(location: Location2) {
        // Only updatedAt changes here, so the original createdAt is kept as long as the caller
        // passes it in.
        location.updatedAt = System.currentTimeMillis()
        DatabaseHolder.getDatabase().locationDao().updateAll(location)
    }

    class LocationRepositoryFactory {

        companion object LocationInitializer {
            /**
             * Each access builds a new factory, so this is not a shared instance.
             */
            val instance: LocationRepositoryFactory
                get() = LocationRepositoryFactory()
        }

        fun createRepository() : LocationRepository {
            return LocationRepository()
        }

    }

}
