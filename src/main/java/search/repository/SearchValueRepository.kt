/*
 * Stores saved searches as ParamGroup rows, while a separate SearchParamRepository keeps their
 * SearchParam children, linked through parentId. loadAll reads every group and then loads each
 * group's params by its id. save first inserts the group to get its generated id, stamps that id
 * on each param, and then stores the params.
 */
package search.repository

import app.database.DatabaseHolder
import app.search.params.ParamGroup
import app.search.params.SearchParam

class SearchValueRepository private constructor() {

    private val repository: SearchParamRepository = SearchParamRepository.RepositoryProvider.create().create()

    fun loadAll(): ArrayList<ParamGroup> {
        val searchValues = arrayListOf<ParamGroup>()
        val database = DatabaseHolder.getDatabase()
        val savedSearchValues: List<ParamGroup> = database.searchValueDao().getAll()
        searchValues.addAll(savedSearchValues)
        for (searchValue in searchValues) {
            val id: Long = searchValue.id
            val params: ArrayList<SearchParam> = repository.loadParams(id)
            // The loaded params are appended to whatever the group's params list already holds.
            searchValue.params.addAll(params)
        }
        database.close()
        return searchValues
    }

    fun removeAll(vararg searchValue: ParamGroup) {
        val database = DatabaseHolder.getDatabase()
        database.searchValueDao().deleteAll(*searchValue)
        database.close()
    }

    fun save(searchValue: ParamGroup) {
        val database = DatabaseHolder.getDatabase()
        // insertAll returns the new row ids, and index 0 is this group's id; the params need it
        // before they can be saved as its children.
        val id: Long = database.searchValueDao().insertAll(searchValue)[0]
        // An empty params list skips the second repository call entirely.
        if (!searchValue.params.isEmpty()) {
            searchValue.params
                    .forEach { it.parentId = id }
            repository.saveParams(*searchValue.params.toTypedArray())
        }
    }

    internal class RepositoryProvider private constructor() {
        fun create(): SearchValueRepository {
            return SearchValueRepository()
        }

        companion object {
            fun create(): RepositoryProvider = RepositoryProvider()
        }
    }
}
