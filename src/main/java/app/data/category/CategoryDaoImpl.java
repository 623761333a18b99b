package app.data.category;

import android.database.Cursor;

import androidx.room.j_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.category.Category;

import u1.j0_2;
import u1.m_2;
import u1.n_2;

import w1.a_2;
import w1.b_2;

import y1.k_2;

@SuppressWarnings("unchecked")
public final class CategoryDaoImpl implements CategoryDao {
  public final j_2 __db;

  public final n_2<Category> __insertionAdapterOfCategory;

  public CategoryDaoImpl(j_2 __db) {
    this.__db = __db;
    // Insert uses OR REPLACE, so a row that conflicts on a key or unique column is overwritten
    // instead of failing the insert.
    this.__insertionAdapterOfCategory = new n_2<Category>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `categories` (`id`,`title`,`slug`,`number_of_ads`,`parent_id`,`icon_res`,`color`,`selected`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(k_2 stmt, Category value) {
        // SQLite bind indexes start at 1 and follow the column order in the INSERT text above.
        stmt.N(1, value.getId());
        // A null title or slug is bound as SQL NULL, and the readers map NULL back to null.
        if (value.getTitle() == null) {
          stmt.h0(2);
        } else {
          stmt.s(2, value.getTitle());
        }
        if (value.getSlug() == null) {
          stmt.h0(3);
        } else {
          stmt.s(3, value.getSlug());
        }
        stmt.N(4, value.getAdCount());
        stmt.N(5, value.getParentId());
        stmt.N(6, value.getIconRes());
        stmt.N(7, value.getColorRes());
        // The boolean is stored as 1 or 0, and readers treat any non-zero value as selected.
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.N(8, _tmp);
      }
    };
    new m_2<Category>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `categories` WHERE `id` = ?";
      }

      @Override
      public void g(k_2 stmt, Category value) {
        stmt.N(1, value.getId());
      }
    };
    new m_2<Category>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `categories` SET `id` = ?,`title` = ?,`slug` = ?,`number_of_ads` = ?,`parent_id` = ?,`icon_res` = ?,`color` = ?,`selected` = ? WHERE `id` = ?";
      }

      @Override
      public void g(k_2 stmt, Category value) {
        stmt.N(1, value.getId());
        if (value.getTitle() == null) {
          stmt.h0(2);
        } else {
          stmt.s(2, value.getTitle());
        }
        if (value.getSlug() == null) {
          stmt.h0(3);
        } else {
          stmt.s(3, value.getSlug());
        }
        stmt.N(4, value.getAdCount());
        stmt.N(5, value.getParentId());
        stmt.N(6, value.getIconRes());
        stmt.N(7, value.getColorRes());
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.N(8, _tmp);
        stmt.N(9, value.getId());
      }
    };
  }

  /**
   * Empty because every column maps straight to int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(Category... categories) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfCategory.i(categories);
      __db.B();
    } finally {
      __db.j();
    }
  }

  @Override
  public int count() {
    final String _sql = "select count(*) from categories";
    final j0_2 _statement = j0_2.u(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns one row, and the 0 branch covers a cursor that has none.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.M();
    }
  }

  @Override
  public List<Category> findByParentId(int parentId) {
    final String _sql = "select * from categories where parent_id=?";
    final j0_2 _statement = j0_2.u(_sql, 1);
    int _argIndex = 1;
    _statement.N(_argIndex, parentId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter for select *.
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
      final int _cursorIndexOfSlug = a_2.e(_cursor, "slug");
      final int _cursorIndexOfAdCount = a_2.e(_cursor, "number_of_ads");
      final int _cursorIndexOfParentId = a_2.e(_cursor, "parent_id");
      final int _cursorIndexOfIconRes = a_2.e(_cursor, "icon_res");
      final int _cursorIndexOfColorRes = a_2.e(_cursor, "color");
      final int _cursorIndexOfSelected = a_2.e(_cursor, "selected");
      // getCount sizes the list up front so it does not grow while rows are read.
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
        // selected is not a constructor argument, so it is set after construction.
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
      _statement.M();
    }
  }

  @Override
  public int countByParentId(int parentId) {
    final String _sql = "select count(*) from categories where parent_id=?";
    final j0_2 _statement = j0_2.u(_sql, 1);
    int _argIndex = 1;
    _statement.N(_argIndex, parentId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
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
      _statement.M();
    }
  }

  @Override
  public Category findById(int catId) {
    final String _sql = "select * from categories where id=?";
    final j0_2 _statement = j0_2.u(_sql, 1);
    int _argIndex = 1;
    _statement.N(_argIndex, catId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
      final int _cursorIndexOfSlug = a_2.e(_cursor, "slug");
      final int _cursorIndexOfAdCount = a_2.e(_cursor, "number_of_ads");
      final int _cursorIndexOfParentId = a_2.e(_cursor, "parent_id");
      final int _cursorIndexOfIconRes = a_2.e(_cursor, "icon_res");
      final int _cursorIndexOfColorRes = a_2.e(_cursor, "color");
      final int _cursorIndexOfSelected = a_2.e(_cursor, "selected");
      final Category _result;
      // Only the first row is read; any further rows are ignored.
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
      _statement.M();
    }
  }

  @Override
  public List<Category> findRoots() {
    final String _sql = "select * from categories where parent_id=0";
    final j0_2 _statement = j0_2.u(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
      final int _cursorIndexOfSlug = a_2.e(_cursor, "slug");
      final int _cursorIndexOfAdCount = a_2.e(_cursor, "number_of_ads");
      final int _cursorIndexOfParentId = a_2.e(_cursor, "parent_id");
      final int _cursorIndexOfIconRes = a_2.e(_cursor, "icon_res");
      final int _cursorIndexOfColorRes = a_2.e(_cursor, "color");
      final int _cursorIndexOfSelected = a_2.e(_cursor, "selected");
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
      _statement.M();
    }
  }
}
