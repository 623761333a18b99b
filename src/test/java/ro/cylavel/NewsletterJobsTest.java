package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ro.carzz.R;
import ro.cylavel.main.ui.activity.MainActivity;

// J82 (in-app update check, newsletter) against the local backend.
@RunWith(RobolectricTestRunner.class)
public class NewsletterJobsTest extends LocalServerTest {
    // J82: the main screen starts the update check (Play Core's install listener; the update info,
    // which Play Core refuses without a Play Store) and drops the listener when it goes; the account
    // tab's newsletter field refuses an invalid e-mail, subscribes a new one, then shows the server's
    // refusal of it.
    @Test
    public void mainScreenChecksUpdateAndSubscribes() throws InterruptedException {
        logIn("1", "ana@example.com");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        waitFor(() -> !ShadowLog.getLogsForTag("InAppUpdateHelper").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("InAppUpdateHelper").get(0).msg.contains("PLAY_STORE_NOT_FOUND"));
        assertTrue(playCore("registerListener"));
        assertFalse(playCore("unregisterListener"));

        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> main.findViewById(R.id.newsletter_email) != null);
        EditText email = main.findViewById(R.id.newsletter_email);
        email.setText("nou@example");
        main.findViewById(R.id.newsletter_subscribe).performClick();
        assertEquals(main.getString(R.string.email_validation_invalid), email.getError().toString());
        email.setText("nou@example.com");
        main.findViewById(R.id.newsletter_subscribe).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Te-ai abonat la newsletter", ShadowToast.getTextOfLatestToast());
        assertNull(email.getError());
        email.setText("nou@example.com");
        main.findViewById(R.id.newsletter_subscribe).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Esti deja abonat", ShadowToast.getTextOfLatestToast());

        screen.destroy();
        assertTrue(playCore("unregisterListener"));
    }

    // Play Core keeps one manager per process (on the first test's context): its log tells what it was asked.
    private static boolean playCore(String call) {
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.endsWith(" : " + call));
    }
}
