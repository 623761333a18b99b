/*
 * Reads, inserts and deletes saved search parameters through the Room savedParamDao. Each call
 * fetches the database from DatabaseHolder, which rebuilds it if it has been closed.
 */
package app.feed

import ads.model.SavedParam
import app.database.DatabaseHolder

class SavedParams {
  val savedParams: ArrayList<SavedParam?>
    get() = DatabaseHolder.getDatabase().savedParamDao().getAll() as ArrayList<SavedParam?>

  fun clearSavedParams() {
    DatabaseHolder.getDatabase().savedParamDao().deleteAll()
  }

  fun saveParam(savedParam: SavedParam) {
    DatabaseHolder.getDatabase().savedParamDao().insert(savedParam)
  }

  class Factory {
    fun create(): SavedParams {
      return SavedParams()
    }

    companion object {
      fun create(): Factory {
        return Factory()
      }
    }
  }
}
