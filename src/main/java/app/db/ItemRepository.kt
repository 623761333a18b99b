package app.db

import app.location2.Location2

interface ItemRepository {

    /**
     * Either id may be null; the result is still non-null.
     */
    fun findByIds(deliveryId: Int?, boxId: Int?): Location2

    fun getAllItems(): List<Location2>

    fun getItems(): List<Location2>

    fun deleteAll(vararg items: Location2)

    fun insertAll(vararg items: Location2)

    fun updateAll(vararg items: Location2)
}
