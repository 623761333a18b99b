/*
 * Provides Room-style data access for the favorite table. dispatchItems inserts Favorite rows
 * through an insertion adapter, and setSelectedIndex deletes one row by id through a shared
 * prepared statement. Each write method first asserts it is not inside a suspending transaction,
 * then wraps its work in beginTransaction, setTransactionSuccessful and endTransaction, so a
 * failure rolls the work back.
 */
package app.callbacks;

import androidx.room.RoomDatabase;

import app.filter.Favorite;

import java.util.Collections;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class FavoriteDaoImpl implements FavoriteDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Favorite> insertionAdapter;

    public final SharedSQLiteStatement deleteStatement;

    public FavoriteDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Favorite>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id. With OR
                // ABORT, a clash on an existing id throws, which ends the surrounding transaction
                // unsuccessfully.
                return "INSERT OR ABORT INTO `favorite` (`id`,`fav_id`,`type`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Favorite entity) {
                // Binding indices must follow the column order in the query: id, fav_id, type.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getFavId());
                statement.bindLong(3, entity.getType());
            }
        };
        new EntityDeletionOrUpdateAdapter<Favorite>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `favorite` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Favorite entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<Favorite>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `favorite` SET `id` = ?,`fav_id` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Favorite entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getFavId());
                statement.bindLong(3, entity.getType());
                statement.bindLong(4, entity.getId());
            }
        };
        // A SharedSQLiteStatement compiles its query once and hands out the same statement through
        // acquire and release.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "delete from favorite where id=?";
                return query;
            }
        };
    }

    @Override
    public void dispatchItems(Favorite... favorites) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(favorites);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteStatement.acquire();
        stmt.bindLong(1, index);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Release runs in finally, so the shared statement is handed back even when the delete
            // throws and later calls can acquire it again.
            this.deleteStatement.release(stmt);
        }
    }

    /**
     * Returns an empty list because this data access needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
