/*
 * Drives the home screen's ads list against the local server. Posting a ChangeHomeScreenEvent
 * switches to screen 1, and the test waits for the first page. It then scrolls far down so the
 * adapter loads a further page, and picks the ascending price sort from the dialog the sort
 * control opens. After sorting, the list holds as many listings as the first page did, and its
 * last eight prices must not decrease.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adapters.MainAdsListAdapter;
import events.ChangeHomeScreenEvent;
import events.EventBus;
import ro.carzz.R;
import ro.cylavel.main.ui.activity.MainActivity;

// J24: home screen 1 lists the local server's search results, pages on scroll, sorts.
@RunWith(RobolectricTestRunner.class)
public class AdsListJobTest extends LocalServerTest {
    /**
     * Reads the number before the first space of a listing's price, counted from the list's end;
     * with 20 listings, fromEnd 8 gives index 12 and fromEnd 1 the last one.
     */
    private static double price(java.util.List<ads.model.Listing> ads, int fromEnd) {
        return Double.parseDouble(ads.get(ads.size() - fromEnd).price.split(" ")[0]);
    }

    @Test
    public void listPagesOnScrollAndSortsByPrice() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.INSTANCE.post(new ChangeHomeScreenEvent("change_home_screen", 1));
        waitFor(() -> main.findViewById(R.id.ads_list) != null
                && ((RecyclerView) main.findViewById(R.id.ads_list)).getAdapter().getItemCount() > 1);
        RecyclerView list = main.findViewById(R.id.ads_list);
        MainAdsListAdapter adapter = (MainAdsListAdapter) list.getAdapter();
        int firstPage = adapter.getModelItems().size();
        assertTrue(firstPage > 0);

        list.scrollBy(0, 20000);
        waitFor(() -> adapter.getModelItems().size() > firstPage);
        assertTrue(adapter.getModelItems().size() > firstPage);

        main.findViewById(R.id.sort_select_view).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), "Price ascending").performClick();
        waitFor(() -> list.getAdapter() != null && ((MainAdsListAdapter) list.getAdapter()).getModelItems().size() > 2);
        java.util.List<ads.model.Listing> sorted = ((MainAdsListAdapter) list.getAdapter()).getModelItems();
        assertEquals(firstPage, sorted.size());
        // i runs from 8 down to 2, so seven neighbouring pairs among the last eight listings are
        // checked for ascending price.
        for (int i = 8; i > 1; i--) assertTrue(price(sorted, i) <= price(sorted, i - 1));
    }

}
