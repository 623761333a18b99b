package app.db

import app.location2.CountyItem

interface CategoryRepository {

    fun count3(): Int

    fun getAll(): List<CountyItem>

    /**
     * Returns a non-null CountyItem; the lookups here declare no nullable result.
     */
    fun getById(id: Int): CountyItem

    fun findByName(name: String): CountyItem

    fun saveAll(vararg categories: CountyItem)
}
