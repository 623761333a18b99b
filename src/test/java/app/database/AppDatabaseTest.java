/*
 * Robolectric tests that write rows through the app's repositories and DAOs and read them back
 * from the database DatabaseHolder provides. Each test checks one rule the stored data must keep:
 * the order of recent locations, each table's strategy on a duplicate key, filtered and ordered
 * lookups, removing search groups together with their params, and notification counts. The
 * database is closed after every test.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.model.SavedParam;
import app.category.Category;
import app.chat.model.Slot;
import app.feed.SavedParams;
import app.filter.Favorite;
import app.location2.CityItem;
import app.location2.Location2;
import app.messaging.MessagingFacade;
import app.search.params.ParamGroup;
import app.search.params.SearchParam;
import categories.CategoryRepository;
import location.CityRepository;
import location.LocationRepository;
import ro.cylavel.utilities.data.local.AppDatabase;
import search.repository.SearchValueRepository;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * Read when the test instance is built, and JUnit builds a new instance for every test method,
     * so each test asks the holder again after the previous test closed the database.
     */
    private final AppDatabase db = DatabaseHolder.INSTANCE.getDatabase();

    @After
    public void closeDatabase() {
        DatabaseHolder.INSTANCE.getDatabase().close();
    }

    // J80: a repository stores rows in carzz.db and reads them back through DatabaseHolder's database.
    @Test
    public void recentLocationsAreInsertedUpdatedAndReadBackMostRecentFirst() {
        LocationRepository locations = LocationRepository.LocationRepositoryFactory.LocationInitializer.getInstance().createRepository();
        locations.insertLocation(new Location2(null, 1, 10, "Cluj", 0, 0));
        // Saving Arad a second time must update its row rather than add one, as the later size
        // check of 2 shows.
        locations.saveLocation(new Location2(null, 2, 20, "Arad", 1, 1));
        Location2 cluj = locations.getLocationByIds(1, 10);
        cluj.setLabel("Cluj-Napoca");
        locations.updateLocation(cluj);
        Location2 arad = locations.getLocationByIds(2, 20);
        arad.setLabel("Arad city");
        locations.saveLocation(arad);

        assertEquals("carzz.db", db.getOpenHelper().getDatabaseName());
        assertEquals(Arrays.asList("Cluj-Napoca", "Arad city"), labels(locations.getRecentLocations()));
        assertEquals(2, locations.getLocations().size());
        // A null second id matches no row, so the lookup returns null rather than the (1, 10) row.
        assertNull(locations.getLocationByIds(1, null));
    }

    @Test
    public void insertConflictsFollowEachTablesStrategy() {
        // Same id 5 twice: the second insert replaces the first, so the title read back is "New".
        db.categoryDao().insert(new Category(5, "Old", "old", 1, 0, 0, 0));
        db.categoryDao().insert(new Category(5, "New", "new", 2, 0, 0, 0));
        assertEquals("New", db.categoryDao().findById(5).getTitle());

        CityRepository cities = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
        // Same city id 1 twice in one call: the first row is kept and "Other" is dropped.
        cities.saveCities(new CityItem(1, "Cluj", "CJ", 1, 0, 0), new CityItem(1, "Other", "CJ", 1, 0, 0));
        assertEquals("Cluj", cities.getCity(1).getTitle());

        db.favoriteDao().dispatchItems(new Favorite(7, 1, 0));
        // Same favorite key 7 twice: the second insert aborts with SQLiteConstraintException.
        assertThrows(SQLiteConstraintException.class, () -> db.favoriteDao().dispatchItems(new Favorite(7, 2, 0)));

        SavedParams saved = SavedParams.Factory.Companion.create().create();
        // Two params with the same name both stay, so the name alone is not this table's key.
        saved.saveParam(new SavedParam("price", "100", 0));
        saved.saveParam(new SavedParam("price", "200", 1));
        assertEquals(2, saved.getSavedParams().size());
        saved.clearSavedParams();
        assertEquals(0, saved.getSavedParams().size());
    }

    @Test
    public void lookupsFilterByCountyNameAndParent() {
        CityRepository cities = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
        cities.saveCities(new CityItem(1, "Turda", "CJ", 2, 0, 0), new CityItem(2, "Cluj", "CJ", 1, 0, 0),
                new CityItem(3, "Turnu", "TR", 1, 0, 0));
        // The expected orders follow the fourth CityItem argument ascending, not the title: Cluj
        // and Turnu carry 1 and Turda carries 2, while alphabetical order would put Turda before
        // Turnu. "tur" matching Turda and Turnu shows the search ignores case.
        assertEquals(Arrays.asList(2, 1), cityIds(cities.getCitiesByCounty("CJ")));
        assertEquals(Arrays.asList(3, 1), cityIds(cities.searchCities("tur")));
        assertEquals(Arrays.asList(1), cityIds(cities.searchCitiesInCounty("Tur", "CJ")));
        assertNull(cities.getCity(9));

        CategoryRepository categories = CategoryRepository.CategoryManagerBuilder.Initializer.getInstance().create();
        // Cars carries 1 as its fifth argument, the id of Auto, so only Auto is top-level, while
        // the count covers both rows.
        db.categoryDao().insert(new Category(1, "Auto", "auto", 9, 0, 0, 0), new Category(2, "Cars", "cars", 5, 1, 0, 0));
        assertEquals(1, categories.getCategories().size());
        assertEquals("Cars", categories.getSubcategories(1).get(0).getTitle());
        assertEquals(2, categories.getCategoryCount());
    }

    @Test
    public void recentSearchesKeepTheirParamsUntilRemoved() {
        SearchValueRepository searches = SearchValueRepository.RepositoryProvider.Companion.create().create();
        ParamGroup bmw = new ParamGroup("bmw", true);
        bmw.getParams().add(new SearchParam("q", "bmw", "bmw", ""));
        searches.save(bmw);

        ParamGroup stored = searches.loadAll().get(0);
        assertEquals(true, stored.isSelected());
        assertEquals("bmw", stored.getParams().get(0).getValue());

        // removeAll must delete the group's params too, so the DAO is queried directly with the
        // stored group's id to show that none are left.
        searches.removeAll(stored);
        assertEquals(0, searches.loadAll().size());
        assertEquals(0, DatabaseHolder.INSTANCE.getDatabase().searchParamDao().findByParent(stored.getId()).size());
    }

    @Test
    public void notificationCountersCountByTypeAndDropByConversation() {
        MessagingFacade messaging = MessagingFacade.Factory.Companion.newInstance().create();
        // Both send_message slots have first argument 1 and count once: three posts give 2 overall
        // and 1 for the type. dismissNotification(1) then clears that entry.
        messaging.postNotification(new Slot(1, "send_message", 1));
        messaging.postNotification(new Slot(1, "send_message", 2));
        messaging.postNotification(new Slot(2, "favorite_ad", 1));
        assertEquals(2, messaging.getUnreadCount());
        assertEquals(1, messaging.getUnreadCountByType("send_message"));

        messaging.dismissNotification(1);

        assertEquals(0, messaging.getUnreadCountByType("send_message"));
    }

    /**
     * Maps the rows to labels so the assertion checks order as well as content.
     */
    private static List<String> labels(List<Location2> locations) {
        List<String> labels = new ArrayList<>();
        for (Location2 location : locations) labels.add(location.getLabel());
        return labels;
    }

    private static List<Integer> cityIds(List<CityItem> cities) {
        List<Integer> ids = new ArrayList<>();
        for (CityItem city : cities) ids.add(city.getCityId());
        return ids;
    }
}
