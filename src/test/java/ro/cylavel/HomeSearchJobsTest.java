/*
 * Covers the search screen, with its suggestions and recent searches, and the filters screen, with
 * category, location, price and extra fields, against the local backend. Child screens are never
 * launched by the system. A test reads the intent the parent started, builds that activity with
 * Robolectric, acts in it and hands its result back with receiveResult. The find button's text is
 * the server's live count, polled until it reaches the expected value. Outcomes are read from the
 * SearchSession singleton, which LocalServerTest clears before each test.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.query.SearchSession;
import search.repository.SearchValueRepository;
import ro.carzz.R;
import ro.cylavel.categories.ui.activities.CategoriesActivity;
import ro.cylavel.categories.ui.activities.SubcategoriesActivity;
import ro.cylavel.fields.ui.activities.ExtraListActivity;
import ro.cylavel.filters.ui.activities.FiltersActivity;
import ro.cylavel.location.ui.activities.LocationActivity;
import ro.cylavel.search.ui.activities.SearchActivity;
import ro.cylavel.splash.ui.activities.SplashActivity;

// J21-J23 (categories, search, filters) against the local backend.
@RunWith(RobolectricTestRunner.class)
public class HomeSearchJobsTest extends LocalServerTest {
    /**
     * Climbs from a label to the nearest ancestor with a click listener, since the text view is
     * usually inside a clickable row. If none is found, walking past the root throws.
     */
    static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    // Picks a category in the screens the caller opened (grid, then the parent's list); the result goes back through both.
    static void pickCategory(Activity caller, String parent, String child) throws InterruptedException {
        // This intent is kept because the caller's result has to be delivered against this same
        // request.
        Intent pick = shadowOf(caller).getNextStartedActivity();
        Activity cats = Robolectric.buildActivity(CategoriesActivity.class, pick).setup().get();
        View grid = cats.getWindow().getDecorView();
        waitFor(() -> find(grid, parent) != null);
        clickable(find(grid, parent)).performClick();
        Intent sub = shadowOf(cats).getNextStartedActivity();
        Activity subs = Robolectric.buildActivity(SubcategoriesActivity.class, sub).setup().get();
        View list = subs.getWindow().getDecorView();
        waitFor(() -> find(list, child) != null);
        clickable(find(list, child)).performClick();
        // The grid must receive the subcategory list's result before it has a result of its own.
        // The order of the two receiveResult calls therefore matters.
        shadowOf(cats).receiveResult(sub, shadowOf(subs).getResultCode(), shadowOf(subs).getResultIntent());
        assertTrue(cats.isFinishing());
        // Only now does the caller get the grid's result, under the original pick intent.
        shadowOf(caller).receiveResult(pick, shadowOf(cats).getResultCode(), shadowOf(cats).getResultIntent());
    }

    // J22: 3+ chars bring suggestions; the search runs into SearchSession and is kept as recent.
    @Test
    public void searchSuggestsRunsAndKeepsRecent() throws InterruptedException {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.speech).performClick();
        // The speech button only starts the system recognizer, so the started intent's action is
        // the whole check.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(search).getNextStartedActivity().getAction());

        // The text field is taken as the search bar's first child, so this depends on that layout
        // order.
        EditText input = (EditText) ((ViewGroup) search.findViewById(R.id.search_bar)).getChildAt(0);
        input.setText("bmw");
        // Suggestions come from the server after the text changes, hence the wait.
        waitFor(() -> search.suggestedSearchesAdapter.getItemCount() > 0);
        assertTrue(search.suggestedSearchesAdapter.getItemCount() > 0);
        search.findViewById(R.id.search_image).performClick();
        // Running the search stores the query in SearchSession and finishes the screen.
        waitFor(search::isFinishing);
        assertEquals("bmw", SearchSession.getInstance().getFilter("q"));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A fresh SearchActivity lists the query just run as its first recent entry.
        waitFor(() -> again.recentSearchesList.getChildCount() > 0);
        ViewGroup recent = (ViewGroup) again.recentSearchesList.getChildAt(0);
        assertEquals("bmw", ((TextView) recent.getChildAt(0)).getText().toString());
        // The row's second child removes the entry. Once none remain, the list is hidden and the
        // repository is empty.
        recent.getChildAt(1).performClick();
        waitFor(() -> again.recentSearchesList.getVisibility() == View.GONE);
        assertEquals(0, SearchValueRepository.RepositoryProvider.Companion.create().create().loadAll().size());
    }

    // J21, J23: a category picked in the filters (grid, then the parent's list; the result goes back
    // through both), its extra fields and live count shown; a price range counts the category's
    // EUR ads; a select field's list (ExtraListActivity) gives a choice; find stores them in SearchSession.
    @Test
    public void filtersCountAndStoreInSession() throws InterruptedException {
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class).setup().get();
        filters.findViewById(R.id.category_input).performClick();
        pickCategory(filters, "Auto", "Autoturisme");

        TextView find = filters.findViewById(R.id.findAds);
        ViewGroup extra = filters.findViewById(R.id.extra_filters);
        // The extra fields and the count both arrive after the category result, so they are
        // awaited together.
        waitFor(() -> extra.getChildCount() > 0 && find.getText().toString().equals("View 4 ads"));
        assertTrue(extra.getChildCount() > 0);
        assertEquals("View 4 ads", find.getText().toString());
        ((EditText) filters.findViewById(R.id.min_price)).setText("9000");
        ((EditText) filters.findViewById(R.id.max_price)).setText("20000");
        // Setting the prices triggers a recount, and the text changes only once the server
        // answers.
        waitFor(() -> find.getText().toString().equals("View 2 ads"));
        assertEquals("View 2 ads", find.getText().toString()); // the Golf and the Duster, in EUR

        // Extra fields are tagged with their field key. A select field opens ExtraListActivity.
        extra.findViewWithTag("fuel").performClick();
        Intent pick = shadowOf(filters).getNextStartedActivity();
        ExtraListActivity list = Robolectric.buildActivity(ExtraListActivity.class, pick).setup().get();
        waitFor(() -> find(list.getWindow().getDecorView(), "Diesel") != null);
        clickable(find(list.getWindow().getDecorView(), "Diesel")).performClick();
        shadowOf(filters).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The choice narrows the count to one, shown with the singular word.
        waitFor(() -> find.getText().toString().equals("View 1 ad"));
        assertEquals("View 1 ad", find.getText().toString());
        find.performClick();
        // Find stores the choices and finishes at once, so nothing is awaited.
        assertTrue(filters.isFinishing());
        assertEquals("11", SearchSession.getInstance().getFilter("category_id"));
        assertEquals("9000", SearchSession.getInstance().getFilter("price_from"));
        assertEquals("eur", SearchSession.getInstance().getFilter("currency"));
        // Category, price and currency are read as filters, while the extra field is read as a
        // param. No currency was picked, yet eur is stored.
        assertEquals("diesel", SearchSession.getInstance().getParam("fuel"));
    }

    // J23, J26: a location picked in the filters (county, then city) shows at once; reset clears the
    // category, location and price on the screen, and a new price is then counted and stored.
    @Test
    public void filtersLocationThenReset() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the started intent in place. Only its presence is awaited, as the sign that
        // the splash has finished its work.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class).setup().get();
        // The parent category itself (its last field, km, has no single view) still shows its brand filter.
        filters.findViewById(R.id.category_input).performClick();
        // Picking this entry in the subcategory list selects the parent category itself.
        pickCategory(filters, "Auto", "Show all categories");
        ViewGroup extra = filters.findViewById(R.id.extra_filters);
        // The extra fields load after the category result, so the brand field is awaited by its
        // tag.
        waitFor(() -> extra.findViewWithTag("auto_brand") != null);
        assertNotNull(extra.findViewWithTag("auto_brand"));
        filters.findViewById(R.id.category_input).performClick();
        // A second pick replaces the parent with a subcategory before the location is set.
        pickCategory(filters, "Auto", "Autoturisme");
        filters.findViewById(R.id.location_input).performClick();
        Intent pick = shadowOf(filters).getNextStartedActivity();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        AdJobsTest.countyThenCity(location);
        // The location's result goes back under the pick intent, as the category's does.
        shadowOf(filters).receiveResult(pick, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        TextView place = filters.findViewById(R.id.location);
        // The location text is read right after the result, with no wait.
        assertEquals("Voluntari, B", place.getText().toString());
        EditText minPrice = filters.findViewById(R.id.min_price);
        minPrice.setText("1000");

        find(filters.getWindow().getDecorView(), "Reset").performClick(); // the toolbar's action view
        // Reset clears the category, location and price at once, so all three are asserted without
        // waiting.
        assertEquals("All categories", ((TextView) filters.findViewById(R.id.category)).getText().toString());
        assertEquals("All the country", place.getText().toString());
        assertEquals("", minPrice.getText().toString());
        TextView find = filters.findViewById(R.id.findAds);
        minPrice.setText("2000");
        // The new price is counted over every category and the whole country, which gives more ads
        // than the earlier counts.
        waitFor(() -> find.getText().toString().equals("View 5 ads"));
        assertEquals("View 5 ads", find.getText().toString());
        find.performClick();
        assertEquals("2000", SearchSession.getInstance().getFilter("price_from"));
        // After reset, the stored city id is the string 0 rather than absent.
        assertEquals("0", SearchSession.getInstance().getFilter("city_id"));
    }
}
