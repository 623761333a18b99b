/*
 * Implements AppDatabase on Room for nine tables at schema version 4. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, opens and validates those tables, then hands it to
 * the configured SQLite helper factory. onOpen stores the connection, turns on foreign keys and
 * starts the invalidation tracker, which watches the same nine tables. Each DAO getter lazily
 * builds one implementation bound to this database and caches it in a volatile field, while
 * clearAllTables empties every table in one transaction and then checkpoints and vacuums the file.
 */
package ro.cylavel.utilities.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.category.CategoryDao;
import app.data.category.CategoryDaoImpl;
import app.callbacks.FavoriteDao;
import app.callbacks.FavoriteDaoImpl;
import app.db.CityDao;
import app.db.CityDaoImpl;
import app.db.CountyDao;
import app.db.CountyDaoImpl;
import app.db.LocationDao;
import app.db.LocationDaoImpl;
import messenger.MessageNotificationDao;
import messenger.MessageNotificationDaoImpl;
import app.savedparams.SavedParamDao;
import app.savedparams.SavedParamDaoImpl;
import app.search.db.SearchParamDao;
import app.search.db.SearchParamDaoImpl;
import app.search.db.SearchValueDao;
import app.search.db.SearchValueDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides the DAO getters and Room hooks declared by AppDatabase and RoomDatabase. The annotation
 * silences the unchecked and deprecation warnings raised by the Room calls below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // These fields cache the DAO instances, one per getter. Each starts null and is assigned only
  // inside synchronized(this) by its getter. Because the fields are volatile, the unlocked null
  // check at the top of a getter sees a fully constructed object.
  public volatile CategoryDao _categoryDao;

  public volatile CountyDao _countyDao;

  public volatile CityDao _cityDao;

  public volatile SavedParamDao _savedParamDao;

  public volatile FavoriteDao _favoriteDao;

  public volatile SearchValueDao _searchValueDao;

  public volatile SearchParamDao _searchParamDao;

  public volatile MessageNotificationDao _messageNotificationDao;

  public volatile LocationDao _locationDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 4 given to Delegate is the schema version. RoomOpenHelper compares it with the version
    // stored in the file to choose between a fresh create, the migrations supplied in the
    // configuration, or destructive recreation through dropAllTables followed by createAllTables
    // when that is allowed.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      // Every statement uses IF NOT EXISTS, so running this against a file that already holds some
      // of the tables leaves those tables and their rows unchanged.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column of categories, counties and cities is NOT NULL, so inserting a row with a
        // null title, slug, code or other field fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `slug` TEXT NOT NULL, `number_of_ads` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, `icon_res` INTEGER NOT NULL, `color` INTEGER NOT NULL, `selected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `counties` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `code` TEXT NOT NULL, `selected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cities` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `county_code` TEXT NOT NULL, `importance` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `selected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `saved_params` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `value` TEXT NOT NULL, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fav_id` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_values` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `is_link` INTEGER NOT NULL)");
        // The unique index makes a second search_values row with an equal title fail unless the
        // insert uses a conflict strategy such as replace or ignore. onValidateSchema expects this
        // exact index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_values_title` ON `search_values` (`title`)");
        // Deleting a search_values row also deletes its search_params rows through ON DELETE
        // CASCADE, but only while foreign keys are enabled, which onOpen does for each connection.
        // Unlike the other AUTOINCREMENT tables, id and search_value_id here are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_params` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `search_value_id` INTEGER, `name` TEXT NOT NULL, `value` TEXT NOT NULL, `child` TEXT, `text` TEXT NOT NULL, FOREIGN KEY(`search_value_id`) REFERENCES `search_values`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_notifications` (`conversationId` INTEGER NOT NULL, `type` TEXT NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
        // In locations, city_id, county_id and label may be null, while both timestamps are
        // required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `city_id` INTEGER, `county_id` INTEGER, `label` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)");
        // RoomOpenHelper reads identity_hash from this table on each open and compares it with the
        // expected hash. INSERT OR REPLACE keeps a single row even if createAllTables runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '954c36f2853a44d812ab84ac0ac99dc7')");
      }

      // Drops the same nine tables but leaves room_master_table in place; the createAllTables call
      // that follows a destructive recreation overwrites its hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `categories`");
        _db.execSQL("DROP TABLE IF EXISTS `counties`");
        _db.execSQL("DROP TABLE IF EXISTS `cities`");
        _db.execSQL("DROP TABLE IF EXISTS `saved_params`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `search_values`");
        _db.execSQL("DROP TABLE IF EXISTS `search_params`");
        _db.execSQL("DROP TABLE IF EXISTS `message_notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `locations`");
        // A null mCallbacks is skipped; otherwise every entry is called in list order after the drops.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once a new database file has been created. It only forwards to the registered
      // callbacks, in list order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps this connection in the base class so later DAO queries and transactions go through
        // it.
        AppDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Tracking is set up on this connection before any user onOpen callback runs.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any FTS sync triggers from the file before migrations alter tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table and compares it with TableInfo.read of the
      // live schema, one table at a time. The first mismatch returns false with a message naming
      // the table, its entity class, and both descriptions, and later tables are not checked. A
      // false result makes RoomOpenHelper throw with that message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(8);
        // The Column arguments are name, SQL type, not-null flag, primary-key position (0 for
        // non-key columns), then default value (none here). So id is NOT NULL and the first key
        // column, matching its CREATE statement.
        _columnsCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCategories.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCategories.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
        _columnsCategories.put("number_of_ads", new TableInfo.Column("number_of_ads", "INTEGER", true, 0, null, 1));
        _columnsCategories.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, null, 1));
        _columnsCategories.put("icon_res", new TableInfo.Column("icon_res", "INTEGER", true, 0, null, 1));
        _columnsCategories.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsCategories.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        // TableInfo.read takes the table's current columns, foreign keys and indices from the open
        // database. equals then compares them with the expected set.
        final TableInfo _existingCategories = TableInfo.read(_db, "categories");
        if (!_infoCategories.equals(_existingCategories)) {
          // The message gives the entity class the table maps to and prints both descriptions, so
          // the differing column or index can be found by comparing them.
          return new RoomOpenHelper.ValidationResult(false, "categories(ro.cylavel.categories.data.model.Category).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
        final HashMap<String, TableInfo.Column> _columnsCounties = new HashMap<String, TableInfo.Column>(4);
        _columnsCounties.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCounties.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCounties.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, 1));
        _columnsCounties.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCounties = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCounties = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCounties = new TableInfo("counties", _columnsCounties, _foreignKeysCounties, _indicesCounties);
        final TableInfo _existingCounties = TableInfo.read(_db, "counties");
        if (!_infoCounties.equals(_existingCounties)) {
          return new RoomOpenHelper.ValidationResult(false, "counties(ro.cylavel.location.data.models.County).\n"
                  + " Expected:\n" + _infoCounties + "\n"
                  + " Found:\n" + _existingCounties);
        }
        final HashMap<String, TableInfo.Column> _columnsCities = new HashMap<String, TableInfo.Column>(7);
        _columnsCities.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCities.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCities.put("county_code", new TableInfo.Column("county_code", "TEXT", true, 0, null, 1));
        _columnsCities.put("importance", new TableInfo.Column("importance", "INTEGER", true, 0, null, 1));
        _columnsCities.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsCities.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, 1));
        _columnsCities.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCities = new TableInfo("cities", _columnsCities, _foreignKeysCities, _indicesCities);
        final TableInfo _existingCities = TableInfo.read(_db, "cities");
        if (!_infoCities.equals(_existingCities)) {
          return new RoomOpenHelper.ValidationResult(false, "cities(ro.cylavel.location.data.models.City).\n"
                  + " Expected:\n" + _infoCities + "\n"
                  + " Found:\n" + _existingCities);
        }
        final HashMap<String, TableInfo.Column> _columnsSavedParams = new HashMap<String, TableInfo.Column>(4);
        _columnsSavedParams.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSavedParams.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsSavedParams.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsSavedParams.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedParams = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedParams = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavedParams = new TableInfo("saved_params", _columnsSavedParams, _foreignKeysSavedParams, _indicesSavedParams);
        final TableInfo _existingSavedParams = TableInfo.read(_db, "saved_params");
        if (!_infoSavedParams.equals(_existingSavedParams)) {
          return new RoomOpenHelper.ValidationResult(false, "saved_params(ro.cylavel.ads.data.model.SavedParam).\n"
                  + " Expected:\n" + _infoSavedParams + "\n"
                  + " Found:\n" + _existingSavedParams);
        }
        final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(3);
        _columnsFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavorite.put("fav_id", new TableInfo.Column("fav_id", "INTEGER", true, 0, null, 1));
        _columnsFavorite.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorite = new TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final TableInfo _existingFavorite = TableInfo.read(_db, "favorite");
        if (!_infoFavorite.equals(_existingFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "favorite(ro.cylavel.favorite.data.model.Favorite).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchValues = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchValues.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchValues.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsSearchValues.put("is_link", new TableInfo.Column("is_link", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchValues = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchValues = new HashSet<TableInfo.Index>(1);
        // The Index arguments are name, unique flag, column list and sort orders. They must match
        // the unique index created in createAllTables, or validation fails on search_values.
        _indicesSearchValues.add(new TableInfo.Index("index_search_values_title", true, Arrays.asList("title"), Arrays.asList("ASC")));
        final TableInfo _infoSearchValues = new TableInfo("search_values", _columnsSearchValues, _foreignKeysSearchValues, _indicesSearchValues);
        final TableInfo _existingSearchValues = TableInfo.read(_db, "search_values");
        if (!_infoSearchValues.equals(_existingSearchValues)) {
          return new RoomOpenHelper.ValidationResult(false, "search_values(ro.cylavel.search.data.models.SearchValue).\n"
                  + " Expected:\n" + _infoSearchValues + "\n"
                  + " Found:\n" + _existingSearchValues);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchParams = new HashMap<String, TableInfo.Column>(6);
        // The not-null flag is false even though id is primary-key column 1, because its CREATE
        // statement omits NOT NULL. The flag has to match what SQLite reports for the existing
        // table, or every open fails validation.
        _columnsSearchParams.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsSearchParams.put("search_value_id", new TableInfo.Column("search_value_id", "INTEGER", false, 0, null, 1));
        _columnsSearchParams.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSearchParams.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsSearchParams.put("child", new TableInfo.Column("child", "TEXT", false, 0, null, 1));
        _columnsSearchParams.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchParams = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. They mirror the clause in the search_params CREATE
        // statement.
        _foreignKeysSearchParams.add(new TableInfo.ForeignKey("search_values", "CASCADE", "NO ACTION", Arrays.asList("search_value_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSearchParams = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchParams = new TableInfo("search_params", _columnsSearchParams, _foreignKeysSearchParams, _indicesSearchParams);
        final TableInfo _existingSearchParams = TableInfo.read(_db, "search_params");
        if (!_infoSearchParams.equals(_existingSearchParams)) {
          return new RoomOpenHelper.ValidationResult(false, "search_params(ro.cylavel.search.data.models.SearchParam).\n"
                  + " Expected:\n" + _infoSearchParams + "\n"
                  + " Found:\n" + _existingSearchParams);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageNotifications = new HashMap<String, TableInfo.Column>(3);
        // conversationId is the whole primary key, so message_notifications holds at most one row
        // per conversation.
        _columnsMessageNotifications.put("conversationId", new TableInfo.Column("conversationId", "INTEGER", true, 1, null, 1));
        _columnsMessageNotifications.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsMessageNotifications.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageNotifications = new TableInfo("message_notifications", _columnsMessageNotifications, _foreignKeysMessageNotifications, _indicesMessageNotifications);
        final TableInfo _existingMessageNotifications = TableInfo.read(_db, "message_notifications");
        if (!_infoMessageNotifications.equals(_existingMessageNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "message_notifications(ro.cylavel.messenger.data.models.MessageNotification).\n"
                  + " Expected:\n" + _infoMessageNotifications + "\n"
                  + " Found:\n" + _existingMessageNotifications);
        }
        final HashMap<String, TableInfo.Column> _columnsLocations = new HashMap<String, TableInfo.Column>(6);
        // As in search_params, locations declares id without NOT NULL, hence the false flag.
        _columnsLocations.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsLocations.put("city_id", new TableInfo.Column("city_id", "INTEGER", false, 0, null, 1));
        _columnsLocations.put("county_id", new TableInfo.Column("county_id", "INTEGER", false, 0, null, 1));
        _columnsLocations.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsLocations.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsLocations.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocations = new TableInfo("locations", _columnsLocations, _foreignKeysLocations, _indicesLocations);
        final TableInfo _existingLocations = TableInfo.read(_db, "locations");
        if (!_infoLocations.equals(_existingLocations)) {
          return new RoomOpenHelper.ValidationResult(false, "locations(ro.cylavel.location.data.models.Location).\n"
                  + " Expected:\n" + _infoLocations + "\n"
                  + " Found:\n" + _existingLocations);
        }
        // Reached only when all nine tables match; no message is needed for a valid result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "954c36f2853a44d812ab84ac0ac99dc7", "596b189fe3fbce88af46fe988442de6d");
    // Only context, name and callback are set. A null config.name gives an in-memory database
    // instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the Room configuration builds the helper. The database itself is opened
    // later, when the helper is first asked for a readable or writable database, which is when the
    // delegate above runs.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has an FTS shadow table and no view is declared. So the
    // tracker watches exactly the nine listed tables, and observers of a table are notified after
    // writes to it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "categories","counties","cities","saved_params","favorite","search_values","search_params","message_notifications","locations");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed for this
    // database.
    super.assertNotMainThread();
    // Opens the database if no connection exists yet, which runs the open callbacks first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes run in one transaction. Either all nine tables are emptied, or, if a statement
      // throws, endTransaction rolls back and no rows are removed.
      super.beginTransaction();
      // search_params rows point at search_values; the check waits for the commit.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `counties`");
      _db.execSQL("DELETE FROM `cities`");
      _db.execSQL("DELETE FROM `saved_params`");
      _db.execSQL("DELETE FROM `favorite`");
      _db.execSQL("DELETE FROM `search_values`");
      _db.execSQL("DELETE FROM `search_params`");
      _db.execSQL("DELETE FROM `message_notifications`");
      _db.execSQL("DELETE FROM `locations`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes committed pages back into the main file. The cursor is closed
      // at once because only the side effect is wanted, and being in finally, this also runs after
      // a failed delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when an outer transaction is still
      // open, for example when clearAllTables was called inside another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs. Room uses this map
  // to check that every required converter was supplied when the database was built.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CountyDao.class, CountyDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CityDao.class, CityDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SavedParamDao.class, SavedParamDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchValueDao.class, SearchValueDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchParamDao.class, SearchParamDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MessageNotificationDao.class, MessageNotificationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LocationDao.class, LocationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The set is empty, so no auto-migration spec instances have to be registered on the builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The list is empty and fixed-size. Upgrades therefore depend only on the migrations or
  // destructive fallback set in the configuration.
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Uses double-checked locking: after the first call, the unlocked read returns the cached DAO.
  // When the field is null, the thread locks on this database and checks again, so two threads
  // racing on the first call still create one CategoryDaoImpl. The lock is shared with every other
  // getter, so first-time creation of different DAOs is serialized too.
  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDaoImpl(this);
        }
        return _categoryDao;
      }
    }
  }

  // Same pattern as categoryDao. The CountyDaoImpl built here is bound to this database instance
  // and shared by all callers.
  @Override
  public CountyDao countyDao() {
    if (_countyDao != null) {
      return _countyDao;
    } else {
      synchronized(this) {
        if(_countyDao == null) {
          _countyDao = new CountyDaoImpl(this);
        }
        return _countyDao;
      }
    }
  }

  @Override
  public CityDao cityDao() {
    if (_cityDao != null) {
      return _cityDao;
    } else {
      synchronized(this) {
        if(_cityDao == null) {
          _cityDao = new CityDaoImpl(this);
        }
        return _cityDao;
      }
    }
  }

  @Override
  public SavedParamDao savedParamDao() {
    if (_savedParamDao != null) {
      return _savedParamDao;
    } else {
      synchronized(this) {
        if(_savedParamDao == null) {
          _savedParamDao = new SavedParamDaoImpl(this);
        }
        return _savedParamDao;
      }
    }
  }

  @Override
  public FavoriteDao favoriteDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDaoImpl(this);
        }
        return _favoriteDao;
      }
    }
  }

  @Override
  public SearchValueDao searchValueDao() {
    if (_searchValueDao != null) {
      return _searchValueDao;
    } else {
      synchronized(this) {
        if(_searchValueDao == null) {
          _searchValueDao = new SearchValueDaoImpl(this);
        }
        return _searchValueDao;
      }
    }
  }

  @Override
  public SearchParamDao searchParamDao() {
    if (_searchParamDao != null) {
      return _searchParamDao;
    } else {
      synchronized(this) {
        if(_searchParamDao == null) {
          _searchParamDao = new SearchParamDaoImpl(this);
        }
        return _searchParamDao;
      }
    }
  }

  @Override
  public MessageNotificationDao messageNotificationDao() {
    if (_messageNotificationDao != null) {
      return _messageNotificationDao;
    } else {
      synchronized(this) {
        if(_messageNotificationDao == null) {
          _messageNotificationDao = new MessageNotificationDaoImpl(this);
        }
        return _messageNotificationDao;
      }
    }
  }

  // Once created, the LocationDaoImpl lasts as long as this database object, since no code here
  // sets any DAO field back to null.
  @Override
  public LocationDao locationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }
}
