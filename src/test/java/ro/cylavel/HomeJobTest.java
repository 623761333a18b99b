/*
 * Checks the home tab against the local backend. The banner, category grid, ad sections and brand
 * list are filled from the server, a heart on the first section item stores a saved ad there, and
 * a brand tap runs a filtered search. MyAdsJobsTest.lay is called before lists are read, because
 * RecyclerViews and grids create children only after layout.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adapters.MainAdsListAdapter;
import app.query.SearchSession;
import ro.carzz.R;
import ro.cylavel.main.ui.activity.MainActivity;

// J20: the home tab against the local backend.
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends LocalServerTest {
    // Banner, category grid and ad sections come from the server; a heart saves the ad there; a
    // quick brand pick runs the car search on the home tab's ads list.
    @Test
    public void homeShowsServerContentSavesFavouriteAndFiltersByBrand() throws InterruptedException {
        logIn("3", "mihai@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ViewGroup grid = main.findViewById(R.id.home_categories);
        RecyclerView sections = main.findViewById(R.id.home_ads_sections_list);
        RecyclerView brands = main.findViewById(R.id.important_brands_list);
        waitFor(() -> {
            MyAdsJobsTest.lay(root);
            // One wait covers all four parts, since each loads on its own and they may arrive in
            // any order.
            return grid.getChildCount() > 0 && sections.getChildCount() > 0 && brands.getChildCount() > 0
                    && main.findViewById(R.id.banner).getVisibility() == View.VISIBLE;
        });
        // The expected four categories come from the server's seeded data.
        assertEquals(4, grid.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());

        View heart = sections.getChildAt(0).findViewById(R.id.favorite);
        heart.performClick();
        String saved = "";
        // The save goes to the server in the background, so the server itself is polled, at most
        // 50 times. Each call already waits on the main loop. The failure message carries the last
        // answer.
        for (int i = 0; i < 50 && !saved.contains("\"total_results\":1"); i++)
            saved = call(cb -> App.apiClient.getSavedAds(new java.util.HashMap<>(), cb));
        assertTrue(saved, saved.contains("\"total_results\":1"));

        // The brand list is laid out again so that its first child exists after the updates made
        // while waiting.
        MyAdsJobsTest.lay(root);
        brands.getChildAt(0).performClick();
        // A supplier runs the lookup afresh each time, because the list fragment and its view
        // appear only after the brand tap.
        java.util.function.Supplier<RecyclerView> results = () -> {
            androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("ad.form.AdsListFragment");
            return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.ads_list);
        };
        waitFor(() -> results.get() != null && ((MainAdsListAdapter) results.get().getAdapter()).getModelItems().size() > 0);
        // The brand pick is stored as a search param, not a filter.
        assertEquals("108", SearchSession.getInstance().getParam("auto_brand"));
        java.util.List<ads.model.Listing> found = ((MainAdsListAdapter) results.get().getAdapter()).getModelItems();
        assertEquals(1, found.size());
        assertEquals("Volkswagen Golf 7 benzina", found.get(0).getTitle());
    }
}
