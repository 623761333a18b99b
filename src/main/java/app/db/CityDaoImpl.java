/*
 * Implements CityDao for the cities table on a Room database. saveAll writes items through a
 * prepared insertion adapter inside one transaction. count, getById, findByCategory, search and
 * filterBy each acquire a one-off statement, query through DBUtil and map the rows to CityItem.
 * Each method asserts it is off the main thread before touching the database. Each query closes
 * its cursor and releases its statement in finally, so nothing leaks when mapping throws. The
 * importance column is read into and written from CityItem's county id field, and selected is
 * stored as 1 or 0.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.location2.CityItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CityDaoImpl implements CityDao {

    /**
     * The Room database that every query and transaction here runs against.
     */
    public final RoomDatabase database;

    /**
     * Binds each CityItem to seven placeholders in column order. Because of INSERT OR IGNORE, a
     * row whose id already exists is skipped without error, so saveAll never overwrites an
     * existing city.
     */
    public final EntityInsertionAdapter<CityItem> cityInsertionAdapter;

    public CityDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.cityInsertionAdapter = new EntityInsertionAdapter<CityItem>(database) {
            @Override
            public final String createQuery() {
                return "INSERT OR IGNORE INTO `cities` (`id`,`title`,`county_code`,`importance`,`lat`,`lng`,`selected`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(final SupportSQLiteStatement stmt,
                                final CityItem value) {
                // The id placeholder takes getCityId. Title and county code bind NULL when absent,
                // so null strings round-trip as null.
                stmt.bindLong(1, value.getCityId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getCountyCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCountyCode());
                }
                // The importance column is filled from getCountyId, matching how the queries below
                // read it back.
                stmt.bindLong(4, value.getCountyId());
                stmt.bindDouble(5, value.getLatitude());
                stmt.bindDouble(6, value.getLongitude());
                // The boolean is stored as 1 or 0. The readers treat any nonzero value as true.
                final int _tmp = value.isSelected() ? 1 : 0;
                stmt.bindLong(7, _tmp);
            }
        };
        // The delete and update adapters are built but not kept.
        new EntityDeletionOrUpdateAdapter<CityItem>(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM `cities` WHERE `id` = ?";
            }

            @Override
            public final void bind(final SupportSQLiteStatement stmt,
                                final CityItem value) {
                // The only bound value is the id that the WHERE clause matches.
                stmt.bindLong(1, value.getCityId());
            }
        };
        new EntityDeletionOrUpdateAdapter<CityItem>(database) {
            @Override
            public final String createQuery() {
                // Eight values are bound: the first seven set the columns, and the eighth is the
                // WHERE id. Both id slots come from getCityId, so this statement keeps a row's id
                // unchanged.
                return "UPDATE OR ABORT `cities` SET `id` = ?,`title` = ?,`county_code` = ?,`importance` = ?,`lat` = ?,`lng` = ?,`selected` = ? WHERE `id` = ?";
            }

            @Override
            public final void bind(final SupportSQLiteStatement stmt,
                                final CityItem value) {
                stmt.bindLong(1, value.getCityId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getCountyCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCountyCode());
                }
                stmt.bindLong(4, value.getCountyId());
                stmt.bindDouble(5, value.getLatitude());
                stmt.bindDouble(6, value.getLongitude());
                final int _tmp = value.isSelected() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getCityId());
            }
        };
    }

    /**
     * Room asks for the type converters this DAO needs; none are needed, so the list is empty.
     */
    public static java.util.List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public final void saveAll(final CityItem... _tmpArray) {
        // The insert and its transaction run on the calling thread, so a main-thread call fails
        // here before anything is written.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls back, so no part of the batch is kept. An empty array commits an empty
            // transaction.
            this.cityInsertionAdapter.insert(_tmpArray);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final int count() {
        // The second argument is the number of bind arguments, which is 0 here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from cities", 0);
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _result;
            // count(*) returns one row even for an empty table. The 0 fallback only covers a
            // cursor with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final CityItem getById(final int id) {
        // The id is bound as a long into the single placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from cities where id=?", 1);
        _statement.bindLong(1, id);
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCountyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "county_code");
            final int _cursorIndexOfCountyId = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final CityItem _result;
            // Only the first row is read. An id with no row returns null rather than throwing.
            if (_cursor.moveToFirst()) {
                final int _tmpCityId;
                _tmpCityId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpCountyCode;
                if (_cursor.isNull(_cursorIndexOfCountyCode)) {
                    _tmpCountyCode = null;
                } else {
                    _tmpCountyCode = _cursor.getString(_cursorIndexOfCountyCode);
                }
                final int _tmpCountyId;
                _tmpCountyId = _cursor.getInt(_cursorIndexOfCountyId);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                // selected is not a constructor argument, so it is set after the object is built.
                _result = new CityItem(_tmpCityId, _tmpTitle, _tmpCountyCode, _tmpCountyId, _tmpLatitude, _tmpLongitude);
                final int _tmpIsSelected;
                _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
                _result.setSelected(_tmpIsSelected != 0);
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
    public final List<CityItem> findByCategory(final String countyCode) {
        // Matches county_code exactly and sorts by importance, then title, both ascending. A null
        // countyCode binds NULL, and because "= NULL" is never true in SQL, the result is an empty
        // list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from cities where county_code=? order by importance asc, title asc", 1);
        if (countyCode == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, countyCode);
        }
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCountyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "county_code");
            final int _cursorIndexOfCountyId = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            // The list is presized to the row count. No matching rows gives an empty list, never
            // null.
            final List<CityItem> _result = new ArrayList<CityItem>(_cursor.getCount());
            // moveToNext starts before the first row, so each row, including the first, is mapped
            // once in query order.
            while (_cursor.moveToNext()) {
                final CityItem _item;
                final int _tmpCityId;
                _tmpCityId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpCountyCode;
                if (_cursor.isNull(_cursorIndexOfCountyCode)) {
                    _tmpCountyCode = null;
                } else {
                    _tmpCountyCode = _cursor.getString(_cursorIndexOfCountyCode);
                }
                final int _tmpCountyId;
                _tmpCountyId = _cursor.getInt(_cursorIndexOfCountyId);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item = new CityItem(_tmpCityId, _tmpTitle, _tmpCountyCode, _tmpCountyId, _tmpLatitude, _tmpLongitude);
                final int _tmpIsSelected;
                _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
                _item.setSelected(_tmpIsSelected != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final List<CityItem> search(final String query) {
        // query is used as-is as a LIKE pattern, and no wildcards are added. "Cluj%" matches
        // titles starting with Cluj, while "Cluj" matches only that whole title; SQLite's LIKE
        // ignores ASCII case by default. A null query returns no rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from cities where title like ? order by importance asc, title asc", 1);
        if (query == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, query);
        }
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCountyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "county_code");
            final int _cursorIndexOfCountyId = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            // Rows come back already ordered by importance, then title, and the list keeps that
            // order.
            final List<CityItem> _result = new ArrayList<CityItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CityItem _item;
                final int _tmpCityId;
                _tmpCityId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpCountyCode;
                if (_cursor.isNull(_cursorIndexOfCountyCode)) {
                    _tmpCountyCode = null;
                } else {
                    _tmpCountyCode = _cursor.getString(_cursorIndexOfCountyCode);
                }
                final int _tmpCountyId;
                _tmpCountyId = _cursor.getInt(_cursorIndexOfCountyId);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item = new CityItem(_tmpCityId, _tmpTitle, _tmpCountyCode, _tmpCountyId, _tmpLatitude, _tmpLongitude);
                final int _tmpIsSelected;
                _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
                _item.setSelected(_tmpIsSelected != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final List<CityItem> filterBy(final String name, final String category) {
        // Both conditions must hold: title LIKE name and county_code equal to category. A null in
        // either argument makes that condition never true, so the list is empty. Wildcards in name
        // are the caller's to supply, as in search.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from cities where title like ? and county_code=? order by importance asc, title asc", 2);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        if (category == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, category);
        }
        this.database.assertNotMainThread();
        // The query runs without cancellation support.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCountyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "county_code");
            final int _cursorIndexOfCountyId = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            // The mapping matches findByCategory, so all three list queries build identical
            // CityItem objects.
            final List<CityItem> _result = new ArrayList<CityItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CityItem _item;
                final int _tmpCityId;
                _tmpCityId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpCountyCode;
                if (_cursor.isNull(_cursorIndexOfCountyCode)) {
                    _tmpCountyCode = null;
                } else {
                    _tmpCountyCode = _cursor.getString(_cursorIndexOfCountyCode);
                }
                final int _tmpCountyId;
                _tmpCountyId = _cursor.getInt(_cursorIndexOfCountyId);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item = new CityItem(_tmpCityId, _tmpTitle, _tmpCountyCode, _tmpCountyId, _tmpLatitude, _tmpLongitude);
                final int _tmpIsSelected;
                _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
                _item.setSelected(_tmpIsSelected != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
