package app.db

import app.location2.CountyItem

interface CountyDao {

    fun count(): Int

    fun getAll(): List<CountyItem>

    /**
     * Returns null when no county has the id; findByName likewise for the code.
     */
    fun getById(id: Int): CountyItem?

    fun findByName(name: String): CountyItem?

    fun saveAll(vararg categories: CountyItem)
}
