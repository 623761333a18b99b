/*
 * Implements MessageNotificationDao over Room, keeping one message_notifications row per
 * conversationId with its type and count. Rows can be counted in total or by type, inserted or
 * replaced, and deleted by conversation. The insertion adapter and the delete statement are built
 * once in the constructor and reused. Inserts and deletes each run in their own transaction, while
 * both count queries go through queryCount.
 */
package messenger;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.model.Slot;

import java.util.Collections;
import java.util.List;

/**
 * DAO for the message_notifications table. A Slot's id is the conversationId column.
 */
public final class MessageNotificationDaoImpl implements MessageNotificationDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Slot> __insertionAdapterOfSlot;

  public final SharedSQLiteStatement __preparedStmtOfDelete;

  public MessageNotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSlot = new EntityInsertionAdapter<Slot>(__db) {
      @Override
      public String createQuery() {
        // A newer notification of the same conversation replaces the stored row.
        return "INSERT OR REPLACE INTO `message_notifications` (`conversationId`,`type`,`count`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Slot value) {
        // Binding order follows the column list: the Slot's id goes to conversationId, then type,
        // then count.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getType());
        stmt.bindLong(3, value.getCount());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from message_notifications where conversationId=?";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int count() {
    return queryCount(RoomSQLiteQuery.acquire("select count(*) from message_notifications", 0));
  }

  @Override
  public int countByType(String type) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from message_notifications where type=?", 1);
    _statement.bindString(1, type);
    return queryCount(_statement);
  }

  private int queryCount(RoomSQLiteQuery _statement) {
    // Room throws here if the call is made from inside a suspending transaction on this thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // count(*) without grouping yields exactly one row, so the 0 fallback covers only an empty
      // cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      // The cursor is closed and the pooled query released even when reading throws, so the
      // statement must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(Slot notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSlot.insert(notification);
      // Without this mark, endTransaction rolls the insert back, so an exception from the adapter
      // leaves the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(long conversationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, conversationId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is handed back for the next delete. Deleting a conversation that has
      // no row changes nothing.
      __preparedStmtOfDelete.release(_stmt);
    }
  }
}
