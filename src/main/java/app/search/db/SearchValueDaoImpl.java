package app.search.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import u1.j0_2;
import u1.m_2;
import u1.n_2;

import w1.a_2;
import w1.b_2;

import y1.k_2;

import app.search.params.ParamGroup;

/**
 * DAO for the `search_values` table. Each row maps to one ParamGroup.
 */
@SuppressWarnings("unchecked")
public final class SearchValueDaoImpl implements SearchValueDao {
  public final RoomDatabase __db;

  public final n_2<ParamGroup> __insertionAdapterOfParamGroup;

  public final m_2<ParamGroup> __deletionAdapterOfParamGroup;

  public SearchValueDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParamGroup = new n_2<ParamGroup>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) stores an id of 0 as NULL. Any other id is written as given and, through OR
        // REPLACE, overwrites the row with that id.
        return "INSERT OR REPLACE INTO `search_values` (`id`,`title`,`is_link`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void g(k_2 stmt, ParamGroup value) {
        // The id is a primitive, so there is no null branch. The value 0 is handled by nullif in
        // the SQL.
        stmt.N(1, value.getId());
        if (value.getTitle() == null) {
          stmt.h0(2);
        } else {
          stmt.s(2, value.getTitle());
        }
        // The selected flag is kept in `is_link` as 1 or 0. getAll reads any nonzero value back as
        // true.
        final int _tmp = value.isSelected() ? 1 : 0;
        stmt.N(3, _tmp);
      }
    };
    this.__deletionAdapterOfParamGroup = new m_2<ParamGroup>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `search_values` WHERE `id` = ?";
      }

      @Override
      public void g(k_2 stmt, ParamGroup value) {
        stmt.N(1, value.getId());
      }
    };
    new m_2<ParamGroup>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `search_values` SET `id` = ?,`title` = ?,`is_link` = ? WHERE `id` = ?";
      }

      @Override
      public void g(k_2 stmt, ParamGroup value) {
        stmt.N(1, value.getId());
        if (value.getTitle() == null) {
          stmt.h0(2);
        } else {
          stmt.s(2, value.getTitle());
        }
        final int _tmp = value.isSelected() ? 1 : 0;
        stmt.N(3, _tmp);
        stmt.N(4, value.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<ParamGroup> getAll() {
    // Highest id first, because of `order by id desc`.
    final String _sql = "select * from search_values order by id desc";
    final j0_2 _statement = j0_2.u(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
      final int _cursorIndexOfIsSelected = a_2.e(_cursor, "is_link");
      final List<ParamGroup> _result = new ArrayList<ParamGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ParamGroup _item;
        _item = new ParamGroup();
        final long _tmpId;
        // The id is read with no NULL check, since ParamGroup holds it as a primitive long.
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
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.M();
    }
  }

  @Override
  public long[] insertAll(final ParamGroup... groups) {
    __db.d();
    __db.e();
    try {
      long[] _result = __insertionAdapterOfParamGroup.j(groups);
      __db.B();
      return _result;
    } finally {
      __db.j();
    }
  }

  @Override
  public void deleteAll(final ParamGroup... groups) {
    // Same pattern as insertAll: j() always runs in finally, and B() only after every delete
    // returned.
    __db.d();
    __db.e();
    try {
      __deletionAdapterOfParamGroup.h(groups);
      __db.B();
    } finally {
      __db.j();
    }
  }
}
