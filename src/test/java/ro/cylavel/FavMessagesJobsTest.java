/*
 * Exercises MainActivity's favourites and messages tabs against the local server, switching the
 * logged-in user within one test so both sides of a conversation can be seen. A buyer sends a
 * message from a compact ads-list row, and the sent list shows it. The seller's received list then
 * shows it in bold, and the seller's reply adds a second line to the thread. The other tests save
 * an ad through the API client before the UI opens, toggle its heart twice, open the saved ads'
 * pager on it, and check the empty favourites message.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import java.time.Duration;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ads.model.Listing;
import androidx.recyclerview.widget.RecyclerView;
import events.ChangeHomeScreenEvent;
import events.EventBus;
import app.favorites2.FavoriteAdsFragment;
import java.util.HashMap;
import ro.cylavel.main.ui.activity.MainActivity;
import messages.ConversationListFragment;
import messages.ReceivedMessagesFragment;
import messages.SentMessagesFragment;
import com.google.android.material.tabs.TabLayout;
import ro.carzz.R;
import ro.cylavel.ads.ui.activities.FavoriteAdDetailsActivity;
import ro.cylavel.messenger.ui.activities.MessageActivity;
import ro.cylavel.messenger.ui.activities.SendMessageActivity;

// J30-J33 against the local backend.
@RunWith(RobolectricTestRunner.class)
public class FavMessagesJobsTest extends LocalServerTest {
    // J33: a buyer writes from the ads list's message button to the seller of an ad and finds it in
    // the messages tab's sent list; the seller finds it unread (bold) in the received list.
    @Test
    public void newMessageReachesSellersReceivedList() throws InterruptedException {
        logIn("1", "ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posting this event on the shared EventBus switches the home screen to index 1, whose
        // ads_list the test then waits for.
        EventBus.INSTANCE.post(new ChangeHomeScreenEvent("change_home_screen", 1));
        waitFor(() -> main.findViewById(R.id.ads_list) != null
                && ((RecyclerView) main.findViewById(R.id.ads_list)).getAdapter().getItemCount() > 1);
        // Two clicks step the view type to the compact rows, where each row has its own message
        // button.
        for (int i = 0; i < 2; i++) main.findViewById(R.id.view_type_select_view).performClick(); // to the compact rows
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.ads_list)).getAdapter().getItemCount() > 1);
        // The window is laid out so the RecyclerView has bound child rows to reach.
        MyAdsJobsTest.lay(main.getWindow().getDecorView());
        // Takes the first child group of the list's second row; its direct children include the
        // message button.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((RecyclerView) main.findViewById(R.id.ads_list)).getChildAt(1)).getChildAt(0);
        // Scanning only direct children reaches the row's own button; a deeper view with the same
        // id is never clicked.
        for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i).getId() == R.id.message) row.getChildAt(i).performClick(); // not the photos' one
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) send.findViewById(R.id.etMessage)).setText("Mai este disponibil?");
        send.findViewById(R.id.sendMessage).performClick();
        // The send screen closes after the send completes, and the toast must then hold the
        // success string.
        waitFor(send::isFinishing);
        assertEquals(send.getString(R.string.successSendEmail), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.tab_messages).performClick();
        ((TabLayout) main.findViewById(R.id.messages_tabs)).getTabAt(1).select();
        // Selecting tab 1 must put the sent list into main_container; messagesList idles first so
        // the replaced fragment is the one read.
        assertEquals(SentMessagesFragment.class, messagesList(main).getClass());
        waitFor(() -> messagesList(main).adapter.getItemCount() > 0);
        assertEquals(1, messagesList(main).adapter.getItemCount());

        // The seller logs in while the same MainActivity stays open, and the received tab then
        // loads under the new session.
        logIn("2", "dealer@example.com");
        ((TabLayout) main.findViewById(R.id.messages_tabs)).getTabAt(0).select();
        ConversationListFragment list = messagesList(main);
        assertEquals(ReceivedMessagesFragment.class, list.getClass());
        waitFor(() -> list.adapter.getItemCount() > 0);
        assertEquals(1, list.adapter.getItemCount());
        MyAdsJobsTest.lay(main.getWindow().getDecorView());
        // An unread message is drawn in bold; the window is laid out first so row 0 exists as a
        // view.
        assertEquals(Typeface.BOLD, ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.message)).getTypeface().getStyle());

        // The seller opens the thread and replies.
        list.recyclerView.getChildAt(0).performClick();
        // Tapping the conversation starts MessageActivity, whose messagesLayout holds one child
        // per message: one before the reply and two after it.
        MessageActivity thread = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        android.view.ViewGroup lines = thread.findViewById(R.id.messagesLayout);
        waitFor(() -> lines.getChildCount() > 0);
        assertEquals(1, lines.getChildCount());
        ((TextView) thread.findViewById(R.id.message_edit_text)).setText("Da, este");
        thread.findViewById(R.id.sendMessage).performClick();
        waitFor(() -> lines.getChildCount() > 1);
        assertEquals(2, lines.getChildCount());
    }

    // The list the messages tab shows, once its switch is committed.
    private static ConversationListFragment messagesList(MainActivity main) {
        // The 100 ms idle runs pending main-looper work, such as a fragment transaction queued by
        // a tab switch, before main_container is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (ConversationListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    // J30: an ad saved earlier is listed in the favourites tab; its heart removes it and adds it
    // back; the row opens the saved ads' details pager on it.
    @Test
    public void savedAdListedRemovedAndReadded() throws InterruptedException {
        logIn("1", "ana@example.com");
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", "101");
        // The ad is saved through App.apiClient before MainActivity is built, so the favourites
        // tab finds it on the server.
        call(cb -> App.apiClient.addSavedAd(params, cb));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_favorites).performClick();
        waitFor(() -> false);
        FavoriteAdsFragment favs = (FavoriteAdsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavoriteAdsFragment).findFirst().get();
        waitFor(() -> favs.adapter != null && favs.adapter.getItemCount() > 0);
        assertEquals(1, favs.adapter.getItemCount());
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind row 0, so its heart
        // view can be read.
        favs.recyclerView.measure(0, 0);
        favs.recyclerView.layout(0, 0, 1080, 1920);
        android.view.View heart = favs.recyclerView.getChildAt(0).findViewById(R.id.removeFav);
        // The heart's tag is the row's Listing object, so its isFavorite flag can be watched after
        // each click without reading the list again.
        Listing ad = (Listing) heart.getTag();
        assertEquals("101", ad.getAdId());

        heart.performClick();
        waitFor(() -> !ad.isFavorite());
        assertFalse(ad.isFavorite());
        heart.performClick();
        waitFor(ad::isFavorite);
        assertTrue(ad.isFavorite());

        // Tapping the row opens the saved ads' details pager, which must then show the ad's title
        // text.
        favs.recyclerView.getChildAt(0).performClick();
        FavoriteAdDetailsActivity details = Robolectric.buildActivity(FavoriteAdDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> find(details.getWindow().getDecorView(), "BMW X5 xDrive 2018") != null);
        assertNotNull(find(details.getWindow().getDecorView(), "BMW X5 xDrive 2018"));
    }

    // J30: with no saved ads the favourites tab settles on its message.
    @Test
    public void noSavedAdsShowsMessage() throws InterruptedException {
        // User 3 is expected to have no saved ads in the server's seed data.
        logIn("3", "mihai@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_favorites).performClick();
        waitFor(() -> find(main.getWindow().getDecorView(), "No saved ads") != null);
        assertNotNull(find(main.getWindow().getDecorView(), "No saved ads"));
    }
}
