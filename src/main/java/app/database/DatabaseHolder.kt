package app.database

import androidx.room.Room
import ro.cylavel.App
import ro.cylavel.utilities.data.local.AppDatabase

object DatabaseHolder {
  private lateinit var instance: AppDatabase

  // Builds the database on first use and again whenever it has been closed
  fun getDatabase(): AppDatabase {
    // Locking keeps concurrent callers from each building a separate instance and overwriting the
    // other.
    synchronized(this) {
      if (!::instance.isInitialized || !instance.isOpen) {
        instance = Room
          .databaseBuilder(
            App.getAppContext(), AppDatabase::class.java, "carzz.db"
          )
          .fallbackToDestructiveMigration().allowMainThreadQueries().build()
          .also { it.openHelper.writableDatabase }
      }
      return instance
    }
  }
}
