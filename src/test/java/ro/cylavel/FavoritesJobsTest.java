/*
 * Drives two favourites flows through real screens against the local backend, checking both what
 * the screens show and what the server then stores. Each test first seeds the server with
 * ApiClient requests wrapped in call, which returns only once the callback has answered. It then
 * builds activities with Robolectric and polls with waitFor, because answers arrive on other
 * threads. logIn writes to the shared UserUtils store, so calling it again partway through a test
 * changes which user the following requests and screens act as.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adapters.MainAdsListAdapter;
import app.favorites2.FavoriteSearchesFragment;
import app.query.SearchSession;
import favorites.ui.FavUserItemView;
import ro.carzz.R;
import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.favusers.ui.activities.FavUsersActivity;
import ro.cylavel.main.ui.activity.MainActivity;

// J31 and J32 against the local backend.
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest extends LocalServerTest {
    // J31: the favourites tab's saved searches come from the server; a tap runs the search on the
    // home tab; delete removes it on the server.
    @Test
    public void savedSearchListedOpenedAndDeleted() throws InterruptedException {
        // Logging in comes first, so the saved search and MainActivity both belong to the same
        // user.
        logIn("1", "ana@example.com");
        HashMap<String, String> search = new HashMap<>();
        search.put("category_id", "11");
        search.put("q", "dacia");
        // Because call blocks until the server answers, the search exists there before the
        // favourites tab asks for its list.
        call(cb -> App.apiClient.addSavedSearch(search, cb));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_favorites).performClick();
        // The saved-searches page is tab 1 of favoritesTabs. Until that page is attached, searches
        // returns null, which the wait below allows for.
        main.favoritesTabs.getTabAt(1).select();
        // Null and empty are both polled past. If 300 rounds go by, waitFor just returns and the
        // next assert fails.
        waitFor(() -> searches(main) != null && searches(main).adapter.getItemCount() > 0);
        FavoriteSearchesFragment list = searches(main);
        assertEquals(1, list.adapter.getItemCount());
        list.recyclerView.measure(0, 0);
        // A RecyclerView creates no rows until it is measured and laid out, so the single row
        // exists as child 0 only after this.
        list.recyclerView.layout(0, 0, 1080, 1920);
        saveditems.SavedItemView row = (saveditems.SavedItemView) list.recyclerView.getChildAt(0);
        assertEquals("dacia in Autoturisme", row.title.getText().toString());

        row.performClick();
        // The wait ends only when the home tab's list fragment holds at least one listing, which
        // proves the search actually ran.
        waitFor(() -> {
            androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("ad.form.AdsListFragment");
            RecyclerView ads = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.ads_list);
            return ads != null && ((MainAdsListAdapter) ads.getAdapter()).getModelItems().size() > 0;
        });
        assertEquals(R.id.tab_home, main.tabs.getSelectedItemId());
        assertEquals("dacia", SearchSession.getInstance().getFilter("q"));

        // The fragment may be a new instance after the tab switch, so it is looked up again and
        // laid out before its delete button can be reached.
        main.findViewById(R.id.tab_favorites).performClick();
        waitFor(() -> searches(main) != null && searches(main).adapter.getItemCount() > 0);
        FavoriteSearchesFragment again = searches(main);
        again.recyclerView.measure(0, 0);
        again.recyclerView.layout(0, 0, 1080, 1920);
        ((saveditems.SavedItemView) again.recyclerView.getChildAt(0)).deleteButton.performClick();
        // The row goes only after the server's answer, so the count is polled. The server's list
        // is then read back and must be empty.
        waitFor(() -> again.adapter.getItemCount() == 0);
        assertEquals(0, again.adapter.getItemCount());
        assertTrue(call(cb -> App.apiClient.getSavedSearches(cb)).contains("\"data\":[]"));
    }

    /**
     * Looks the fragment up by the tag it is added under. If a different fragment class used that
     * tag, the cast would throw ClassCastException.
     */
    private static FavoriteSearchesFragment searches(MainActivity main) {
        return (FavoriteSearchesFragment) main.getSupportFragmentManager().findFragmentByTag("app.favorites2.FavoriteSearchesFragment");
    }

    // J32: a buyer saved my ad; from my ads I open who saved it, message them and block them.
    @Test
    public void usersWhoSavedMyAdMessagedAndBlocked() throws InterruptedException {
        // The buyer saves the ad under their own login first. The seller's logIn below then
        // decides who MyAdsActivity shows.
        logIn("3", "mihai@example.com");
        HashMap<String, String> fav = new HashMap<>();
        fav.put("ad_id", "105");
        call(cb -> App.apiClient.addSavedAd(fav, cb));

        logIn("1", "ana@example.com");
        MyAdsActivity mine = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        // A miss returns null here, and the click after it then throws, so this call also acts as
        // the check that the count of 1 is shown.
        View saved = waitForText(mine, mine.getString(R.string.saved_by_users, 1));
        saved.performClick();
        // The click only records the intent. FavUsersActivity is then built by hand from that same
        // intent, so it gets the extras the click put there.
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(FavUsersActivity.class.getName(), open.getComponent().getClassName());

        FavUsersActivity users = Robolectric.buildActivity(FavUsersActivity.class, open).setup().get();
        RecyclerView list = users.findViewById(R.id.fav_users_list);
        // The row count is asserted without any wait, so the list must be filled as soon as setup
        // ends.
        MyAdsJobsTest.lay(users.getWindow().getDecorView());
        assertEquals(1, list.getChildCount());
        FavUserItemView row = (FavUserItemView) list.getChildAt(0);
        assertEquals("Mihai Ionescu", row.userName.getText().toString());

        row.showMessageWrapper.performClick();
        row.sendButton.performClick();
        // Nothing is typed before send. The spinner leaving the screen marks the end of the
        // request, after which the latest toast is compared.
        waitFor(() -> row.loadingSendMessage.getVisibility() != View.VISIBLE);
        assertEquals(users.getString(R.string.message_sent_success), ShadowToast.getTextOfLatestToast());

        row.changeStatusButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Blocking first asks for confirmation in an AlertDialog. The disabled status button shows
        // that the server accepted the block.
        waitFor(() -> !row.changeStatusButton.isEnabled());
        assertFalse(row.changeStatusButton.isEnabled());
        logIn("3", "mihai@example.com");
        // Back as the buyer, the server reports zero saved ads, so blocking also removed that
        // buyer's save.
        assertTrue(call(cb -> App.apiClient.getSavedAds(new HashMap<>(), cb)).contains("\"total_results\":0"));
    }

    /**
     * Lays out the window on each round, because views filled by async data have no children until
     * layout. The final find returns null if time ran out.
     */
    private static View waitForText(MyAdsActivity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        waitFor(() -> {
            MyAdsJobsTest.lay(root);
            return find(root, text) != null;
        });
        return find(root, text);
    }
}
