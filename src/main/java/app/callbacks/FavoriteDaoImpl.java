package app.callbacks;

import androidx.room.RoomDatabase;

import app.filter.Favorite;

import java.util.Collections;
import java.util.List;

import u1.l0_2;
import u1.m_2;
import u1.n_2;

import y1.k_2;

public final class FavoriteDaoImpl implements ItemsCallback {
    public final RoomDatabase database;

    public final n_2<Favorite> insertionAdapter;

    public final l0_2 deleteStatement;

    public FavoriteDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new n_2<Favorite>(database) {
            @Override
            public String d() {
                return "INSERT OR ABORT INTO `favorite` (`id`,`fav_id`,`type`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void g(k_2 statement, Favorite entity) {
                statement.N(1, entity.getId());
                statement.N(2, entity.getFavId());
                statement.N(3, entity.getType());
            }
        };
        new m_2<Favorite>(database) {
            @Override
            public String d() {
                return "DELETE FROM `favorite` WHERE `id` = ?";
            }

            @Override
            public void g(k_2 statement, Favorite entity) {
                statement.N(1, entity.getId());
            }
        };
        new m_2<Favorite>(database) {
            @Override
            public String d() {
                return "UPDATE OR ABORT `favorite` SET `id` = ?,`fav_id` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void g(k_2 statement, Favorite entity) {
                statement.N(1, entity.getId());
                statement.N(2, entity.getFavId());
                statement.N(3, entity.getType());
                statement.N(4, entity.getId());
            }
        };
        this.deleteStatement = new l0_2(database) {
            @Override
            public String d() {
                String query = "delete from favorite where id=?";
                return query;
            }
        };
    }

    @Override
    public void dispatchItems(Favorite... favorites) {
        this.database.d();
        this.database.e();
        try {
            this.insertionAdapter.i(favorites);
            this.database.B();
        } finally {
            this.database.j();
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        this.database.d();
        k_2 stmt = deleteStatement.a();
        stmt.N(1, index);
        this.database.e();
        try {
            stmt.v();
            this.database.B();
        } finally {
            this.database.j();
            this.deleteStatement.f(stmt);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
