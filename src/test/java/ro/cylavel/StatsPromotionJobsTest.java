/*
 * Tests the agency screens against the local backend: the overall statistics, one ad's statistics,
 * and moving and then stopping a promotion slot. Each test logs in as the dealer with agency "2",
 * builds each next screen from the intent the previous one started, and waits on view counts or
 * texts, because the server's data arrives after setup. The slot test keeps the list screen's
 * controller, so it can pause that screen while the change screen runs and resume it afterwards.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.callback.Callback;
import ro.carzz.R;
import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.promotion.ui.activities.PromotionsSlotsActivity;
import ro.cylavel.promotion.ui.activities.PromotionsSlotsChangeActivity;
import ro.cylavel.statistics.ui.activites.AdStatsActivity;
import ro.cylavel.statistics.ui.activites.OverviewStatsActivity;
import ro.cylavel.user.UserUtils;

// J46 and J51 against the local backend (J45: MyAdsJobsTest, after posting).
@RunWith(RobolectricTestRunner.class)
public class StatsPromotionJobsTest extends LocalServerTest {
    /**
     * Overloads the two-argument logIn: logs in as usual, then also saves an agency id; every test
     * here passes "2".
     */
    private static void logIn(String id, String email, String agency) {
        logIn(id, email);
        UserUtils.saveAgencyId(agency);
    }

    // J46: the agency's stats button in my ads opens the overview with the server's figures.
    @Test
    public void agencyOverviewStats() throws InterruptedException {
        logIn("2", "dealer@example.com", "2");
        MyAdsActivity myAds = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        myAds.findViewById(R.id.stats_button).performClick();
        Intent open = shadowOf(myAds).getNextStartedActivity();
        OverviewStatsActivity stats = Robolectric.buildActivity(OverviewStatsActivity.class, open).setup().get();
        LinearLayout rows = stats.findViewById(R.id.stats_rows);
        waitFor(() -> rows.getChildCount() > 0);
        // Ten rows are expected. The first row joins the slots label and value_out_of("4", "10")
        // with ": ", so it reads as the label, then ": ", then 4 out of 10 in that string's
        // wording.
        assertEquals(10, rows.getChildCount());
        assertEquals(stats.getString(R.string.promotions_slots) + ": " + stats.getString(R.string.value_out_of, "4", "10"),
                ((TextView) rows.getChildAt(0)).getText().toString());
    }

    // J46: an agency's ad in my ads shows its counters; they open the ad's statistics per figure.
    @Test
    public void adStatsFromMyAds() throws InterruptedException {
        logIn("2", "dealer@example.com", "2");
        ShadowBuild.setModel("Pixel 7 Pro"); // a device whose name has spaces
        // A phone view is recorded for ad 101 before my ads opens; the expected counts 0, 1, 0, 0
        // below assume that view is the second counter.
        HashMap<String, String> shown = new HashMap<>();
        shown.put("ad_id", "101");
        AtomicBoolean done = new AtomicBoolean();
        // Both callbacks set the flag, so the wait ends on success or failure; a failed call then
        // shows up as a count mismatch, not as a stalled wait.
        App.apiClient.showPhone(shown, new Callback<String>() {
            @Override public void success(String r) { done.set(true); }
            @Override public void failure(Exception e) { done.set(true); }
        });
        waitFor(done::get);
        MyAdsActivity myAds = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        TextView counts = MyAdsJobsTest.rows(myAds).getChildAt(0).findViewById(R.id.ad_stats);
        assertEquals(myAds.getString(R.string.ad_stats_counts, 0, 1, 0, 0), counts.getText().toString());

        counts.performClick();
        AdStatsActivity stats = Robolectric.buildActivity(AdStatsActivity.class, shadowOf(myAds).getNextStartedActivity()).setup().get();
        LinearLayout types = stats.findViewById(R.id.stats_types);
        TextView total = stats.findViewById(R.id.stats_total);
        // TextView.length() is the text's length, so this waits until the total has been filled
        // in; it starts at 0.
        waitFor(() -> total.length() > 0);
        assertEquals(stats.getString(R.string.ad_stats_total, 0), total.getText().toString());
        // The second type is the phone figure; picking it reloads the total, which becomes 1 once
        // the server answers.
        types.getChildAt(1).performClick();
        // The wait is on the text, because the old total of 0 stays shown until the reply arrives.
        waitFor(() -> total.getText().toString().endsWith("1"));
        assertEquals(stats.getString(R.string.ad_stats_total, 1), total.getText().toString());
        assertTrue(types.getChildAt(1).isSelected());
    }

    // J51: the top-list slot moves to another ad, then is stopped.
    @Test
    public void promotionSlotMovedThenStopped() throws InterruptedException {
        logIn("2", "dealer@example.com", "2");
        // The controller is kept so the test can pause and resume this screen around the change
        // screen.
        ActivityController<PromotionsSlotsActivity> c = Robolectric.buildActivity(PromotionsSlotsActivity.class).setup();
        PromotionsSlotsActivity slots = c.get();
        // A hidden loader marks the end of the first load.
        waitFor(() -> slots.loader.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, slots.emptyLayout.getVisibility()); // no premium slots
        // Switches to the top-list slots, where this account has exactly one slot.
        slots.topListFilter.performClick();
        waitFor(() -> slots.promoSlotsList.getChildCount() == 1);
        MyAdsJobsTest.lay(slots.getWindow().getDecorView());
        slots.promoSlotsList.getChildAt(0).findViewById(R.id.transfer_promotion).performClick();

        // Paused while the change screen is in front, then resumed after it finishes, as when a
        // user returns to the list.
        c.pause();
        PromotionsSlotsChangeActivity change = Robolectric.buildActivity(PromotionsSlotsChangeActivity.class,
                shadowOf(slots).getNextStartedActivity()).setup().get();
        // Three ads can take the slot; the first is picked and submitted, and the change screen
        // finishes once the move is done.
        waitFor(() -> change.adsList.getChildCount() == 3);
        MyAdsJobsTest.lay(change.getWindow().getDecorView());
        change.adsList.getChildAt(0).performClick();
        change.submitButton.performClick();
        waitFor(change::isFinishing);

        c.resume();
        // Both conditions are needed, because before the refresh the list still holds one row,
        // showing the old ad.
        waitFor(() -> slots.promoSlotsList.getChildCount() == 1 && title(slots.promoSlotsList.getChildAt(0)).startsWith("Dacia"));
        assertEquals("Dacia Logan 1.5 dCi", title(slots.promoSlotsList.getChildAt(0)));
        slots.promoSlotsList.getChildAt(0).findViewById(R.id.stop_promotion).performClick();
        // Stopping asks for confirmation; this taps OK in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // With its only top-list slot stopped, the list shows its empty layout.
        waitFor(() -> slots.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, slots.emptyLayout.getVisibility());
    }

    /**
     * Reads the title text of one slot row.
     */
    private static String title(View slot) {
        return ((TextView) slot.findViewById(R.id.title)).getText().toString();
    }
}
