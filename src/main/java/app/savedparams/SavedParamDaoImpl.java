/*
 * Room DAO for the saved_params table, built around one RoomDatabase. The constructor prepares a
 * reusable insert adapter and a shared delete-all statement; insert and deleteAll each run one of
 * them inside a transaction, and getAll reads every row back into SavedParam objects. Writes map
 * name to the title column and getSortOrder to the type column, and getAll passes title and type
 * back as the second and fourth constructor arguments.
 */
package app.savedparams;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import ads.model.SavedParam;

public final class SavedParamDaoImpl implements SavedParamDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<SavedParam> insertAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    public SavedParamDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SavedParam>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites an existing row with the same key instead of failing;
                // nullif binds an id of 0 as NULL rather than 0.
                return "INSERT OR REPLACE INTO `saved_params` (`id`,`title`,`value`,`type`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SavedParam entity) {
                // Parameters are bound by position in column-list order: 1 id, 2 title, 3 value, 4
                // type.
                statement.bindLong(1, entity.getId());
                // A null name or value is bound as SQL NULL explicitly rather than through
                // bindString.
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getValue());
                }
                statement.bindLong(4, entity.getSortOrder());
            }
        };

        new EntityDeletionOrUpdateAdapter<SavedParam>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `saved_params` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SavedParam entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<SavedParam>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `saved_params` SET `id` = ?,`title` = ?,`value` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SavedParam entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getValue());
                }
                statement.bindLong(4, entity.getSortOrder());
                statement.bindLong(5, entity.getId());
            }
        };
        // Compiled once and handed out by acquire/release, so deleteAll reuses the same statement.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from saved_params";
            }
        };
    }

    @Override
    public void insert(final SavedParam param) {
        // Rejects calls made inside a suspending transaction before any work starts.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // it back.
            insertAdapter.insert(param);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so the statement
        // goes back for reuse even when the delete fails.
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public List<SavedParam> getAll() {
        final String sql = "select * from saved_params";
        // No bound arguments; the pooled query object is released in finally.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        // false skips copying the cursor, and null passes no cancellation signal.
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Columns are found by name and throw if one is missing, so the loop does not depend
            // on column order.
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            // An empty table yields an empty list, not null.
            final List<SavedParam> result = new ArrayList<SavedParam>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int id;
                final String title;
                final String value;
                final int type;
                id = cursor.getInt(idIndex);
                // Null title or value stays null; id and type are read as int.
                if (cursor.isNull(titleIndex)) {
                    title = null;
                } else {
                    title = cursor.getString(titleIndex);
                }
                if (cursor.isNull(valueIndex)) {
                    value = null;
                } else {
                    value = cursor.getString(valueIndex);
                }
                type = cursor.getInt(typeIndex);
                result.add(new SavedParam(id, title, value, type));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Every column is a plain int or string, so no type converters are listed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
