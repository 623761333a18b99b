package app.db

import app.location2.Location2

interface LocationDao {

    /**
     * Either id may be null; null is returned when no row matches.
     */
    fun findByIds(deliveryId: Int?, boxId: Int?): Location2?

    fun getAllItems(): List<Location2>

    fun getItems(): List<Location2>

    fun deleteAll(vararg items: Location2)

    fun insertAll(vararg items: Location2)

    fun updateAll(vararg items: Location2)

    /**
     * The insert skips a row whose id is already stored, and the update then writes it by id.
     */
    fun upsert(item: Location2) {
        insertAll(item)
        updateAll(item)
    }
}
