package app.savedparams

import ads.model.KeyValuePair

/**
 * The saved_params table: form values kept between sessions, each stored as a KeyValuePair.
 */
interface SavedParamDao {
    fun insert(param: KeyValuePair)

    fun deleteAll()

    fun getAll(): List<KeyValuePair>
}
