/*
 * Persists ParamGroup rows in the search_values table. Inserts and deletes each run as one
 * transaction through adapters built in the constructor, and getAll reads every row back with the
 * largest id first. The selected flag is stored in the is_link column as 1 or 0 and turned back
 * into a boolean on read. The id is a primitive long, so the insert treats 0 as the marker for no
 * id.
 */
package app.search.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.search.params.ParamGroup;

@SuppressWarnings("unchecked")
public final class SearchValueDaoImpl implements SearchValueDao {
  public final RoomDatabase __db;

  /**
   * The statement uses INSERT OR REPLACE, so inserting a group whose id already exists overwrites
   * that row.
   */
  public final EntityInsertionAdapter<ParamGroup> __insertionAdapterOfParamGroup;

  /**
   * Deletes match on id alone; the other fields of the passed group play no part.
   */
  public final EntityDeletionOrUpdateAdapter<ParamGroup> __deletionAdapterOfParamGroup;

  public SearchValueDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParamGroup = new EntityInsertionAdapter<ParamGroup>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a group with id 0 is inserted without an
        // explicit id instead of being written with id 0.
        return "INSERT OR REPLACE INTO `search_values` (`id`,`title`,`is_link`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParamGroup value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // true binds 1 and false binds 0, and getAll treats any nonzero value as true.
        final int _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__deletionAdapterOfParamGroup = new EntityDeletionOrUpdateAdapter<ParamGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `search_values` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParamGroup value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<ParamGroup>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `search_values` SET `id` = ?,`title` = ?,`is_link` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParamGroup value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        final int _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<ParamGroup> getAll() {
    // The query has no arguments. order by id desc puts the largest id first; for example, ids 3,
    // 7 and 5 come back as 7, 5, 3.
    final String _sql = "select * from search_values order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_link");
      final List<ParamGroup> _result = new ArrayList<ParamGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ParamGroup _item;
        _item = new ParamGroup();
        final long _tmpId;
        // The id is read without a null check because the entity holds a primitive long, so a NULL
        // here would come back as 0.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // Any nonzero stored value becomes true, not only 1.
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long[] insertAll(final ParamGroup... groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns ids in argument order, and any failure rolls back every group in the call.
      long[] _result = __insertionAdapterOfParamGroup.insertAndReturnIdsArray(groups);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final ParamGroup... groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each group by id within the one transaction. An id with no matching row simply
      // deletes nothing.
      __deletionAdapterOfParamGroup.handleMultiple(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
