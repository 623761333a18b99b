/*
 * Stores and reads SearchParam rows in the search_params table through a Room database. The
 * constructor builds an insert adapter whose bind step maps the six entity properties to columns
 * in a fixed order, and insertAll runs it inside one transaction. findByParent goes the other way:
 * it selects every row with a given search_value_id and copies each column back through the
 * setters. The column named child carries the entity's title and search_value_id carries its
 * parent id, so writing and reading must keep that pairing in step.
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

import app.search.params.SearchParam;

@SuppressWarnings("unchecked")
public final class SearchParamDaoImpl implements SearchParamDao {
  /**
   * Every query in this class goes through this one database handle.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertAll. Its statement is INSERT OR REPLACE, so
   * a row whose id already exists is overwritten rather than rejected.
   */
  public final EntityInsertionAdapter<SearchParam> __insertionAdapterOfSearchParam;

  public SearchParamDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchParam = new EntityInsertionAdapter<SearchParam>(__db) {
      @Override
      public String createQuery() {
        // The column list order fixes placeholder positions 1 to 6, and the bind method below must
        // match them one for one.
        return "INSERT OR REPLACE INTO `search_params` (`id`,`search_value_id`,`name`,`value`,`child`,`text`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchParam value) {
        // A null id binds NULL into the id column. Any non-null id is written as is, so a repeated
        // id replaces the stored row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getParentId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
        // The title property goes into the column named child, and findByParent reads that same
        // column back into setTitle.
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getText());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<SearchParam>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `search_params` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchParam value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<SearchParam>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `search_params` SET `id` = ?,`search_value_id` = ?,`name` = ?,`value` = ?,`child` = ?,`text` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchParam value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getParentId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getText());
        }
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
  }

  /**
   * No type converters are needed, since every column maps directly to a Long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long[] insertAll(final SearchParam... searchParams) {
    // Throws if called inside a suspending transaction, before a blocking transaction is opened on
    // this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in argument order; for example, three params give a
      // three-element array.
      long[] _result = __insertionAdapterOfSearchParam.insertAndReturnIdsArray(searchParams);
      // Marking success before endTransaction is what commits. If insertion throws, this step is
      // skipped and the finally block rolls the whole batch back, so none of the params are kept.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SearchParam> findByParent(final long valueId) {
    final String _sql = "select * from search_params where search_value_id=?";
    // Takes a pooled query with one argument slot. The finally block releases it back to the pool,
    // and without that release the slot would never be returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, valueId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the column order of select * does not
      // matter. A missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_value_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "child");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      // Sized from the row count. When no row matches, the loop never runs and an empty list is
      // returned, never null.
      final List<SearchParam> _result = new ArrayList<SearchParam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchParam _item;
        _item = new SearchParam();
        final Long _tmpId;
        // isNull is checked first because getLong on a NULL column yields 0, and the check keeps a
        // stored NULL id as null instead of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpValueId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpValueId = null;
        } else {
          _tmpValueId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpValueId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item.setValue(_tmpValue);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        _item.setText(_tmpText);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when a column lookup or a read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
