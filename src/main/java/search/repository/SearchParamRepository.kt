/*
 * Reads and writes SearchParam rows through the database's searchParamDao, opening the database
 * from DatabaseHolder for each call and closing it before returning. Instances come only through
 * RepositoryProvider, since the constructor is private.
 */
package search.repository

import app.database.DatabaseHolder
import app.search.params.SearchParam
import ro.cylavel.utilities.data.local.AppDatabase

class SearchParamRepository private constructor() {

    fun loadParams(parentId: Long): ArrayList<SearchParam> {
        val params = arrayListOf<SearchParam>()
        val database: AppDatabase = DatabaseHolder.getDatabase()
        val searchParamDao = database.searchParamDao()
        val savedParams: List<SearchParam> = searchParamDao.findByParent(parentId)
        params.addAll(savedParams as ArrayList<SearchParam>)
        // The params are already copied into a new list, so the result stays usable after the
        // database is closed.
        database.close()
        return params
    }

    fun saveParams(vararg searchParam: SearchParam) {
        val database: AppDatabase = DatabaseHolder.getDatabase()
        val searchParamDao = database.searchParamDao()
        searchParamDao.insertAll(*searchParam)
        database.close()
    }

    /**
     * Two-step factory: RepositoryProvider.create() gives a provider, and its create() gives a
     * fresh repository on every call.
     */
    internal class RepositoryProvider private constructor() {
        fun create(): SearchParamRepository {
            return SearchParamRepository()
        }

        companion object {
            fun create(): RepositoryProvider = RepositoryProvider()
        }
    }
}
