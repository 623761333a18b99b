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
import ro.cylavel.filters.ui.activities.FiltersActivity;
import ro.cylavel.search.ui.activities.SearchActivity;

// J21-J23 (categories, search, filters) against the local backend.
@RunWith(RobolectricTestRunner.class)
public class HomeSearchJobsTest extends LocalServerTest {
    static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    // Picks a category in the screens the caller opened (grid, then the parent's list); the result goes back through both.
    static void pickCategory(Activity caller, String parent, String child) throws InterruptedException {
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
        shadowOf(cats).receiveResult(sub, shadowOf(subs).getResultCode(), shadowOf(subs).getResultIntent());
        assertTrue(cats.isFinishing());
        shadowOf(caller).receiveResult(pick, shadowOf(cats).getResultCode(), shadowOf(cats).getResultIntent());
    }

    // J22: 3+ chars bring suggestions; the search runs into SearchSession and is kept as recent.
    @Test
    public void searchSuggestsRunsAndKeepsRecent() throws InterruptedException {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.speech).performClick();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(search).getNextStartedActivity().getAction());

        EditText input = (EditText) ((ViewGroup) search.findViewById(R.id.search_bar)).getChildAt(0);
        input.setText("bmw");
        waitFor(() -> search.suggestedSearchesAdapter.getItemCount() > 0);
        assertTrue(search.suggestedSearchesAdapter.getItemCount() > 0);
        search.findViewById(R.id.search_image).performClick();
        waitFor(search::isFinishing);
        assertEquals("bmw", SearchSession.getInstance().getFilter("q"));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> again.recentSearchesList.getChildCount() > 0);
        ViewGroup recent = (ViewGroup) again.recentSearchesList.getChildAt(0);
        assertEquals("bmw", ((TextView) recent.getChildAt(0)).getText().toString());
        recent.getChildAt(1).performClick();
        waitFor(() -> again.recentSearchesList.getVisibility() == View.GONE);
        assertEquals(0, SearchValueRepository.RepositoryProvider.Companion.create().create().loadAll().size());
    }

    // J21, J23: a category picked in the filters (grid, then the parent's list; the result goes back
    // through both), its extra fields and live count shown, a price set; find stores them in SearchSession.
    @Test
    public void filtersCountAndStoreInSession() throws InterruptedException {
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class).setup().get();
        filters.findViewById(R.id.category_input).performClick();
        pickCategory(filters, "Auto", "Autoturisme");

        TextView find = filters.findViewById(R.id.findAds);
        ViewGroup extra = filters.findViewById(R.id.extra_filters);
        waitFor(() -> extra.getChildCount() > 0 && find.getText().toString().equals("View 4 ads"));
        assertTrue(extra.getChildCount() > 0);
        assertEquals("View 4 ads", find.getText().toString());
        ((EditText) filters.findViewById(R.id.min_price)).setText("1000");
        find.performClick();
        assertTrue(filters.isFinishing());
        assertEquals("11", SearchSession.getInstance().getFilter("category_id"));
        assertEquals("1000", SearchSession.getInstance().getFilter("price_from"));
    }
}
