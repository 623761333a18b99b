package ro.cylavel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import ads.model.Listing;
import messages.ConversationListFragment;
import ro.carzz.R;
import ro.cylavel.messenger.ui.activities.MessageActivity;
import ro.cylavel.messenger.ui.activities.SendMessageActivity;
import ro.cylavel.user.UserUtils;
import server.LocalServer;

// J30-J33 against the local backend.
@RunWith(RobolectricTestRunner.class)
public class FavMessagesJobsTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new LocalServer();
        server.start(0);
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("api.host");
    }

    @Before
    public void freshStart() {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        UserUtils.prefs.edit().clear().commit();
    }

    private static void logIn(String id, String email) {
        UserUtils.saveUserId(id);
        UserUtils.saveUserEmail(email);
    }

    // J33: a buyer writes to the seller of an ad; the seller finds it in the received list.
    @Test
    public void newMessageReachesSellersReceivedList() throws InterruptedException {
        logIn("1", "ana@example.com");
        Listing ad = new Listing("101", "BMW X5 xDrive 2018", "", "", "", "", "30000 EUR", false);
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent().putExtra("ad", ad)).setup().get();
        ((TextView) send.findViewById(R.id.etMessage)).setText("Mai este disponibil?");
        send.findViewById(R.id.sendMessage).performClick();
        StartTest.waitFor(send::isFinishing);
        assertEquals(send.getString(R.string.successSendEmail), ShadowToast.getTextOfLatestToast());

        logIn("2", "dealer@example.com");
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ConversationListFragment list = (ConversationListFragment) inbox.messagesFragment;
        StartTest.waitFor(() -> list.adapter.getItemCount() > 0);
        assertEquals(1, list.adapter.getItemCount());
    }
}
