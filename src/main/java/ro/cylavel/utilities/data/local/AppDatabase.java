/*
 * Declares the app's Room database. Each of the nine entity classes in the @Database annotation
 * becomes a table, and each abstract getter hands out a DAO for reading and writing those tables.
 * Version 4 is the schema version that Room checks against the file on the device when it opens
 * the database. Changing an entity's fields therefore needs a higher version, or Room rejects the
 * existing file.
 */
package ro.cylavel.utilities.data.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import ads.model.SavedParam;
import app.callbacks.FavoriteDao;
import app.category.Category;
import app.chat.model.Slot;
import app.data.category.CategoryDao;
import app.db.CityDao;
import app.db.CountyDao;
import app.db.LocationDao;
import app.filter.Favorite;
import app.location2.CityItem;
import app.location2.CountyItem;
import app.location2.Location2;
import app.savedparams.SavedParamDao;
import app.search.db.SearchParamDao;
import app.search.db.SearchValueDao;
import app.search.params.ParamGroup;
import app.search.params.SearchParam;
import messenger.MessageNotificationDao;

/**
 * The app's local database (carzz.db, opened by DatabaseHolder). AppDatabase_Impl creates the
 * tables of these entities and the DAOs.
 */
@Database(entities = {Category.class, CountyItem.class, CityItem.class, SavedParam.class, Favorite.class,
        ParamGroup.class, SearchParam.class, Slot.class, Location2.class}, version = 4)
public abstract class AppDatabase extends RoomDatabase {
    // Room generates the body of every abstract getter here, so none of them is implemented by
    // hand.
    public abstract CategoryDao categoryDao();

    public abstract CountyDao countyDao();

    public abstract CityDao cityDao();

    public abstract SavedParamDao savedParamDao();

    public abstract FavoriteDao favoriteDao();

    public abstract SearchValueDao searchValueDao();

    public abstract SearchParamDao searchParamDao();

    public abstract MessageNotificationDao messageNotificationDao();

    public abstract LocationDao locationDao();
}
