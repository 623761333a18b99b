package app.savedparams

import ads.model.SavedParam

/**
 * The saved_params table: form values kept between sessions, each stored as a SavedParam.
 */
interface SavedParamDao {
    fun insert(param: SavedParam)

    fun deleteAll()

    fun getAll(): List<SavedParam>
}
