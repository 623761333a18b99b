/*
 * Implements CategoryDao over a Room database for the `categories` table. Writes go through an
 * insertion adapter that binds each Category field to an INSERT OR REPLACE statement inside one
 * transaction. Each read acquires a pooled RoomSQLiteQuery, binds any argument, and runs it
 * through DBUtil.query. It maps columns by name into Category objects, or reads a single count.
 * The cursor and the statement are closed and released in a finally block on every path. The
 * selected flag is stored as the integer 1 or 0, and any nonzero value is read back as true.
 */
package app.data.category;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.category.Category;

import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class CategoryDaoImpl implements CategoryDao {
  /**
   * Database that every query, assertion and transaction in this class runs against.
   */
  public final RoomDatabase __db;

  /**
   * Compiles the insert statement once and binds a Category to it for each element passed to
   * insert.
   */
  public final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides with an existing row on a unique or primary key
        // constraint replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `categories` (`id`,`title`,`slug`,`number_of_ads`,`parent_id`,`icon_res`,`color`,`selected`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // Placeholders are 1-based and follow the column list in the SQL. Null title or slug
        // values are bound as SQL NULL, because bindString cannot take null.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSlug());
        }
        stmt.bindLong(4, value.getAdCount());
        stmt.bindLong(5, value.getParentId());
        stmt.bindLong(6, value.getIconRes());
        stmt.bindLong(7, value.getColorRes());
        // A boolean is stored as an integer, so selected true binds 1 and false binds 0. The
        // readers below turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone, so only the id is bound.
        return "DELETE FROM `categories` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict aborts this statement and leaves the rest of the
        // row untouched.
        return "UPDATE OR ABORT `categories` SET `id` = ?,`title` = ?,`slug` = ?,`number_of_ads` = ?,`parent_id` = ?,`icon_res` = ?,`color` = ?,`selected` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSlug());
        }
        stmt.bindLong(4, value.getAdCount());
        stmt.bindLong(5, value.getParentId());
        stmt.bindLong(6, value.getIconRes());
        stmt.bindLong(7, value.getColorRes());
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // The ninth placeholder is the WHERE id. Because it is the same value as placeholder 1,
        // the row keeps its key.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  /**
   * Every column maps to an int or a String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(Category... categories) {
    // Room check that rejects this blocking call while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch shares one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch. An
    // empty array commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    // count(*) always yields exactly one row. The zero fallback below only guards against an
    // unexpectedly empty cursor.
    final String _sql = "select count(*) from categories";
    // The second argument is the number of bind arguments, zero here. The pooled statement must be
    // released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
  public List<Category> findByParentId(int parentId) {
    // Returns the direct children of one parent; deeper descendants are not included.
    final String _sql = "select * from categories where parent_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once per query. A missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfAdCount = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_ads");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfIconRes = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_res");
      final int _cursorIndexOfColorRes = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      // Presized to the row count so the list does not grow while rows are added.
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        final int _tmpAdCount;
        _tmpAdCount = _cursor.getInt(_cursorIndexOfAdCount);
        final int _tmpParentId;
        _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        final int _tmpIconRes;
        _tmpIconRes = _cursor.getInt(_cursorIndexOfIconRes);
        final int _tmpColorRes;
        _tmpColorRes = _cursor.getInt(_cursorIndexOfColorRes);
        // The constructor takes no selected value, so the flag is applied afterwards through
        // setSelected.
        _item = new Category(_tmpId,_tmpTitle,_tmpSlug,_tmpAdCount,_tmpParentId,_tmpIconRes,_tmpColorRes);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp != 0;
        _item.setSelected(_tmpSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByParentId(int parentId) {
    // Same count pattern as count(), filtered by one parent. It returns 0 when the parent has no
    // children.
    final String _sql = "select count(*) from categories where parent_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
  public Category findById(int catId) {
    // Only the first matching row is read. The method returns null when no row has this id.
    final String _sql = "select * from categories where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, catId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfAdCount = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_ads");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfIconRes = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_res");
      final int _cursorIndexOfColorRes = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final Category _result;
      if (_cursor.moveToFirst()) {
        _result = new Category(_cursor.getInt(_cursorIndexOfId),_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle),_cursor.isNull(_cursorIndexOfSlug) ? null : _cursor.getString(_cursorIndexOfSlug),_cursor.getInt(_cursorIndexOfAdCount),_cursor.getInt(_cursorIndexOfParentId),_cursor.getInt(_cursorIndexOfIconRes),_cursor.getInt(_cursorIndexOfColorRes));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmp != 0);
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
  public List<Category> findRoots() {
    // A parent_id of 0 marks a root. The result is the same as findByParentId(0).
    final String _sql = "select * from categories where parent_id=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfAdCount = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_ads");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfIconRes = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_res");
      final int _cursorIndexOfColorRes = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        final int _tmpAdCount;
        _tmpAdCount = _cursor.getInt(_cursorIndexOfAdCount);
        final int _tmpParentId;
        _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        final int _tmpIconRes;
        _tmpIconRes = _cursor.getInt(_cursorIndexOfIconRes);
        final int _tmpColorRes;
        _tmpColorRes = _cursor.getInt(_cursorIndexOfColorRes);
        _item = new Category(_tmpId,_tmpTitle,_tmpSlug,_tmpAdCount,_tmpParentId,_tmpIconRes,_tmpColorRes);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp != 0;
        _item.setSelected(_tmpSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
