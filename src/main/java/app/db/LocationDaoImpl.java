/*
 * Implements LocationDao over a Room database and its locations table. Three statement adapters,
 * built once in the constructor, handle insert, update and delete by binding a Location2 field by
 * field. Three query methods run SQL and map each cursor row back into a new Location2. Each write
 * method runs its whole batch in one transaction, which is committed only if the adapter call
 * returns without throwing. All six methods assert that they are not inside a suspending
 * transaction, then do their work synchronously on the calling thread.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.location2.Location2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * sqlite locations dao
 */
public final class LocationDaoImpl implements LocationDao {
    /**
     * The one database shared by the three adapters and the query methods.
     */
    public final RoomDatabase __db;

    /**
     * Uses INSERT OR IGNORE, so a row that breaks a uniqueness constraint, such as an id that is
     * already stored, is skipped without an error and the stored row is kept.
     */
    public final EntityInsertionAdapter<Location2> __insertionAdapterOfLocation;

    public final EntityDeletionOrUpdateAdapter<Location2> __deletionAdapterOfLocation;

    public final EntityDeletionOrUpdateAdapter<Location2> __updateAdapterOfLocation;

    public LocationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocation = new EntityInsertionAdapter<Location2>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `locations` (`id`,`city_id`,`county_id`,`label`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Location2 value) {
                // Positions 1 to 6 follow the column order in the INSERT. Integer and String
                // fields are bound as NULL when null, and Integer values are widened to long for
                // bindLong.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getCityId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getCityId());
                }
                if (value.getCountyId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getCountyId());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLabel());
                }
                // created_at and updated_at are bound with no null check.
                stmt.bindLong(5, value.getCreatedAt());
                stmt.bindLong(6, value.getUpdatedAt());
            }
        };
        // Deletes by id only. A null id binds NULL, and "id = NULL" is never true in SQL, so such
        // an item deletes nothing.
        this.__deletionAdapterOfLocation = new EntityDeletionOrUpdateAdapter<Location2>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `locations` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Location2 value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        // UPDATE OR ABORT makes a constraint violation throw, which rolls back the whole updateAll
        // transaction. The same id is bound to position 1 (SET) and position 7 (WHERE), so the id
        // keeps its value, and an item with a null id matches no row.
        this.__updateAdapterOfLocation = new EntityDeletionOrUpdateAdapter<Location2>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `locations` SET `id` = ?,`city_id` = ?,`county_id` = ?,`label` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Location2 value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getCityId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getCityId());
                }
                if (value.getCountyId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getCountyId());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLabel());
                }
                stmt.bindLong(5, value.getCreatedAt());
                stmt.bindLong(6, value.getUpdatedAt());
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getId());
                }
            }
        };
    }

    /**
     * No type converters are needed, because every column maps to an integer, a long or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<Location2> getItems() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns; getAllItems is
        // the sorted version.
        final String _sql = "select * from locations";
        // The second argument is the number of bind parameters, zero here. The pooled statement is
        // handed back in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false asks for no copy of the cursor and null gives no cancellation signal, so the
        // cursor stays open until the finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once, before the loop. A missing column throws
            // IllegalArgumentException instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
            final int _cursorIndexOfCountyId = CursorUtil.getColumnIndexOrThrow(_cursor, "county_id");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            // Sized to the row count, so an empty table yields an empty list, never null.
            final List<Location2> _result = new ArrayList<Location2>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Location2 _item;
                _item = new Location2();
                final Integer _tmpId;
                // Checking isNull first keeps a NULL column as null in the entity rather than
                // whatever getInt would return for NULL, such as 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final Integer _tmpCityId;
                if (_cursor.isNull(_cursorIndexOfCityId)) {
                    _tmpCityId = null;
                } else {
                    _tmpCityId = _cursor.getInt(_cursorIndexOfCityId);
                }
                _item.setCityId(_tmpCityId);
                final Integer _tmpCountyId;
                if (_cursor.isNull(_cursorIndexOfCountyId)) {
                    _tmpCountyId = null;
                } else {
                    _tmpCountyId = _cursor.getInt(_cursorIndexOfCountyId);
                }
                _item.setCountyId(_tmpCountyId);
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.setLabel(_tmpLabel);
                final long _tmpCreatedAt;
                // Read into a primitive long with no null check, unlike the id, city_id, county_id
                // and label columns.
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(_tmpCreatedAt);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.setUpdatedAt(_tmpUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping throws, so the cursor is always closed and the statement always
            // released.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Location2 findByIds(final Integer cityId, final Integer countyId) {
        // IS instead of = lets a null argument match a NULL column: findByIds(5, null) finds a row
        // with city_id 5 and county_id NULL, which = would never match. LIMIT 1 without ORDER BY
        // returns one of several matches in no fixed order.
        final String _sql = "select * from locations where city_id is ? and county_id is ? limit 1";
        // Two bind parameters, bound below at the 1-based positions 1 (cityId) and 2 (countyId),
        // with null bound as NULL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (cityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, cityId);
        }
        _argIndex = 2;
        if (countyId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, countyId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
            final int _cursorIndexOfCountyId = CursorUtil.getColumnIndexOrThrow(_cursor, "county_id");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final Location2 _result;
            // When no row matches, moveToFirst is false and the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new Location2();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final Integer _tmpCityId;
                if (_cursor.isNull(_cursorIndexOfCityId)) {
                    _tmpCityId = null;
                } else {
                    _tmpCityId = _cursor.getInt(_cursorIndexOfCityId);
                }
                _result.setCityId(_tmpCityId);
                final Integer _tmpCountyId;
                if (_cursor.isNull(_cursorIndexOfCountyId)) {
                    _tmpCountyId = null;
                } else {
                    _tmpCountyId = _cursor.getInt(_cursorIndexOfCountyId);
                }
                _result.setCountyId(_tmpCountyId);
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _result.setLabel(_tmpLabel);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _result.setCreatedAt(_tmpCreatedAt);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _result.setUpdatedAt(_tmpUpdatedAt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Location2> getAllItems() {
        // Newest first: with rows whose updated_at is 100 and 200, the 200 row comes first. Rows
        // are mapped exactly as in getItems.
        final String _sql = "select * from locations order by updated_at desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
            final int _cursorIndexOfCountyId = CursorUtil.getColumnIndexOrThrow(_cursor, "county_id");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final List<Location2> _result = new ArrayList<Location2>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Location2 _item;
                _item = new Location2();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final Integer _tmpCityId;
                if (_cursor.isNull(_cursorIndexOfCityId)) {
                    _tmpCityId = null;
                } else {
                    _tmpCityId = _cursor.getInt(_cursorIndexOfCityId);
                }
                _item.setCityId(_tmpCityId);
                final Integer _tmpCountyId;
                if (_cursor.isNull(_cursorIndexOfCountyId)) {
                    _tmpCountyId = null;
                } else {
                    _tmpCountyId = _cursor.getInt(_cursorIndexOfCountyId);
                }
                _item.setCountyId(_tmpCountyId);
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _item.setLabel(_tmpLabel);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(_tmpCreatedAt);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.setUpdatedAt(_tmpUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(final Location2... items) {
        // The assert comes before beginTransaction. If insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the batch.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLocation.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(final Location2... items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per item. Items whose id matches no row change
            // nothing and do not fail.
            __updateAdapterOfLocation.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(final Location2... items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes each item by its id in the same transaction, so a failure part-way rolls
            // back the deletions already made.
            __deletionAdapterOfLocation.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
