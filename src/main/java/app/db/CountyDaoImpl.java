/*
 * Implements CountyDao for the counties table on a Room database. saveAll inserts through a
 * prepared adapter inside one transaction. getAll, getById, findByName and count each run a
 * one-off query, map the rows to CountyItem, and close the cursor and release the statement in
 * finally. Each method asserts it is off the main thread first. selected is stored as 1 or 0.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.location2.CountyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CountyDaoImpl implements CountyDao {

    public final RoomDatabase __db;

    /**
     * Binds id, title, code and selected in column order. Because of INSERT OR IGNORE, a county
     * whose id already exists is left unchanged and no error is raised.
     */
    public final EntityInsertionAdapter<CountyItem> countyInsertionAdapter;

    public CountyDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.countyInsertionAdapter = new EntityInsertionAdapter<CountyItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `counties` (`id`,`title`,`code`,`selected`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CountyItem value) {
                // Title and code bind NULL when absent, so null strings are stored as SQL NULL.
                stmt.bindLong(1, value.getCountyId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCode());
                }
                // The boolean is stored as 1 or 0; the readers below treat any nonzero value as
                // true.
                final int _tmp = value.isSelected() ? 1 : 0;
                stmt.bindLong(4, _tmp);
            }
        };
        // The delete and update adapters are built but not kept.
        new EntityDeletionOrUpdateAdapter<CountyItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `counties` WHERE `id` = ?";
            }


            @Override
            public void bind(SupportSQLiteStatement stmt, CountyItem value) {
                stmt.bindLong(1, value.getCountyId());
            }
        };
        new EntityDeletionOrUpdateAdapter<CountyItem>(__db) {
            @Override
            public String createQuery() {
                // The fifth value is the WHERE id, taken from getCountyId like the first, so the
                // row id is rewritten to itself.
                return "UPDATE OR ABORT `counties` SET `id` = ?,`title` = ?,`code` = ?,`selected` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CountyItem value) {
                stmt.bindLong(1, value.getCountyId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCode());
                }
                final int _tmp = value.isSelected() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.getCountyId());
            }
        };
    }

    /**
     * No type converters are needed, so Room gets an empty list.
     */
    public static java.util.List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public final void saveAll(final CountyItem... _tmpArray) {
        // A main-thread call fails here before the transaction begins.
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // If the insert throws, endTransaction rolls back without setTransactionSuccessful, so
            // none of the batch is stored.
            this.countyInsertionAdapter.insert(_tmpArray);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final List<CountyItem> getAll() {
        // Returns every county sorted by title. An empty table gives an empty list, never null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from counties order by title asc", 0);
        this.__db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final List<CountyItem> _result = new ArrayList<CountyItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CountyItem _item;
                final int _tmpCountyId;
                _tmpCountyId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                // selected is not a constructor argument, so it is applied after the object is
                // built.
                _item = new CountyItem(_tmpCountyId, _tmpTitle, _tmpCode);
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
    public final CountyItem getById(final int id) {
        // Only the first matching row is read. A missing id returns null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from counties where id=?", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final CountyItem _result;
            if (_cursor.moveToFirst()) {
                final int _tmpCountyId;
                _tmpCountyId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _result = new CountyItem(_tmpCountyId, _tmpTitle, _tmpCode);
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
    public final CountyItem findByName(final String code) {
        // Matches on the code column, not the title. A null code binds NULL and never matches, so
        // it returns null, as does an unknown code. If several rows share a code, only the first
        // one the query returns is used.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from counties where code=?", 1);
        if (code == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, code);
        }
        this.__db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final CountyItem _result;
            if (_cursor.moveToFirst()) {
                final int _tmpCountyId;
                _tmpCountyId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _result = new CountyItem(_tmpCountyId, _tmpTitle, _tmpCode);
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
    public final int count() {
        // count(*) always yields a single row, so the 0 branch only guards against an empty
        // cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from counties", 0);
        this.__db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _result;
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
}
