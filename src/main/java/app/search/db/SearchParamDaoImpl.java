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

import app.search.params.SearchParam;

/**
 * Room-style DAO for the `search_params` table. Each row maps to one SearchParam, and
 * `search_value_id` holds the param's parent id.
 */
@SuppressWarnings("unchecked")
public final class SearchParamDaoImpl implements SearchParamDao {
  public final RoomDatabase __db;

  public final n_2<SearchParam> __insertionAdapterOfSearchParam;

  public SearchParamDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchParam = new n_2<SearchParam>(__db) {
      @Override
      public String d() {
        // With OR REPLACE, a row whose `id` already exists is overwritten rather than rejected, so
        // inserting the same param twice leaves one row. The column order here fixes placeholder
        // positions 1 to 6 used below.
        return "INSERT OR REPLACE INTO `search_params` (`id`,`search_value_id`,`name`,`value`,`child`,`text`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void g(k_2 stmt, SearchParam value) {
        // Every field is null-checked before binding, and each position must match the column list
        // above: id=1, parentId=2, name=3, value=4, title=5, text=6.
        if (value.getId() == null) {
          stmt.h0(1);
        } else {
          stmt.N(1, value.getId());
        }
        if (value.getParentId() == null) {
          stmt.h0(2);
        } else {
          stmt.N(2, value.getParentId());
        }
        if (value.getName() == null) {
          stmt.h0(3);
        } else {
          stmt.s(3, value.getName());
        }
        if (value.getValue() == null) {
          stmt.h0(4);
        } else {
          stmt.s(4, value.getValue());
        }
        // The title is stored in the `child` column, and findByParent reads it back from that same
        // column.
        if (value.getTitle() == null) {
          stmt.h0(5);
        } else {
          stmt.s(5, value.getTitle());
        }
        if (value.getText() == null) {
          stmt.h0(6);
        } else {
          stmt.s(6, value.getText());
        }
      }
    };
    new m_2<SearchParam>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `search_params` WHERE `id` = ?";
      }

      @Override
      public void g(k_2 stmt, SearchParam value) {
        if (value.getId() == null) {
          stmt.h0(1);
        } else {
          stmt.N(1, value.getId());
        }
      }
    };
    new m_2<SearchParam>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `search_params` SET `id` = ?,`search_value_id` = ?,`name` = ?,`value` = ?,`child` = ?,`text` = ? WHERE `id` = ?";
      }

      @Override
      public void g(k_2 stmt, SearchParam value) {
        if (value.getId() == null) {
          stmt.h0(1);
        } else {
          stmt.N(1, value.getId());
        }
        if (value.getParentId() == null) {
          stmt.h0(2);
        } else {
          stmt.N(2, value.getParentId());
        }
        if (value.getName() == null) {
          stmt.h0(3);
        } else {
          stmt.s(3, value.getName());
        }
        if (value.getValue() == null) {
          stmt.h0(4);
        } else {
          stmt.s(4, value.getValue());
        }
        if (value.getTitle() == null) {
          stmt.h0(5);
        } else {
          stmt.s(5, value.getTitle());
        }
        if (value.getText() == null) {
          stmt.h0(6);
        } else {
          stmt.s(6, value.getText());
        }
        // Position 7 is the WHERE `id`, bound from the same getId() as position 1, so the row is
        // found by the id it already has.
        if (value.getId() == null) {
          stmt.h0(7);
        } else {
          stmt.N(7, value.getId());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long[] insertAll(final SearchParam... searchParams) {
    // j() sits in finally, so it runs whether or not the batch throws. B() is reached only after
    // every row was bound and run without an exception.
    __db.d();
    __db.e();
    try {
      long[] _result = __insertionAdapterOfSearchParam.j(searchParams);
      __db.B();
      return _result;
    } finally {
      __db.j();
    }
  }

  @Override
  public List<SearchParam> findByParent(final long valueId) {
    // There is no ORDER BY, so the row order is not fixed. When no row has this parent, the result
    // is an empty list, not null.
    final String _sql = "select * from search_params where search_value_id=?";
    final j0_2 _statement = j0_2.u(_sql, 1);
    int _argIndex = 1;
    _statement.N(_argIndex, valueId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // Each column is looked up by its name string, so the mapping below follows the names and
      // not the table's column order.
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfParentId = a_2.e(_cursor, "search_value_id");
      final int _cursorIndexOfName = a_2.e(_cursor, "name");
      final int _cursorIndexOfValue = a_2.e(_cursor, "value");
      final int _cursorIndexOfTitle = a_2.e(_cursor, "child");
      final int _cursorIndexOfText = a_2.e(_cursor, "text");
      // Pre-sized to the row count, since exactly one item is added per row.
      final List<SearchParam> _result = new ArrayList<SearchParam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchParam _item;
        _item = new SearchParam();
        final Long _tmpId;
        // NULL is checked before getLong, so a missing id stays null instead of being read as a
        // number.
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
      // The cursor is closed and M() is called in finally, even when mapping a row throws.
      _cursor.close();
      _statement.M();
    }
  }
}
