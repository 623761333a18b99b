/*
 * Declares a batch insert of SearchParam items and a lookup of them by parent id.
 */
package app.search.db

import app.search.params.SearchParam

interface SearchParamDao {
    fun insertAll(vararg param: SearchParam): LongArray

    fun findByParent(parentId: Long): List<SearchParam>
}
