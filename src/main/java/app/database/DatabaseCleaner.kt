package app.database

import app.prefs.AppPrefs
import ro.cylavel.App

object DatabaseCleaner {

  // Deletes the legacy database once and remembers that it was done
  fun clearOldDatabase() {
    val cleanDatabaseNeeded: Boolean = AppPrefs.getInstance(App.getAppContext())
      .getBoolean("clean_database_needed", true)
    if (cleanDatabaseNeeded) {
      App.getAppContext().deleteDatabase("cylavel.db")
      // The flag is cleared only after the delete call, so a throw there retries next time.
      AppPrefs.getInstance(App.getAppContext())
        .putBoolean("clean_database_needed", false)
    }
  }
}
