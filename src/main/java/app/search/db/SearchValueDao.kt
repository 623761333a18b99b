/*
 * Declares reading all ParamGroup entries and inserting or deleting them in batches.
 */
package app.search.db

import app.search.params.ParamGroup

interface SearchValueDao {
    fun getAll(): List<ParamGroup>

    fun insertAll(vararg paramGroup: ParamGroup): LongArray

    fun deleteAll(vararg paramGroup: ParamGroup)
}
