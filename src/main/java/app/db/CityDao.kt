/*
 * Declares counting, lookup by column, category or id, search and bulk saving for CityItem
 * records.
 */
package app.db

import app.location2.CityItem

interface CityDao {
    fun count(): Int

    fun filterBy(column: String, value: String): List<CityItem>

    fun findByCategory(category: String): List<CityItem>

    fun getById(id: Int): CityItem?

    fun saveAll(vararg ads: CityItem)

    fun search(query: String): List<CityItem>
}
