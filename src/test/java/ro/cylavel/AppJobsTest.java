/*
 * Runs four app-level flows with Robolectric against the local server. They resolve a site link
 * through the package manager into the deep-link screen, follow the splash's offline path through
 * a connectivity broadcast, check the debug screen's environment choice as ApiClient reports it,
 * and test the push service's notification, unread count and token handling. Each test builds its
 * activities directly and hands on the intents they start through
 * shadowOf(...).getNextStartedActivity(). Outcomes that depend on the server or on background work
 * are awaited with waitFor before they are asserted.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import ro.carzz.R;
import ro.cylavel.debug.ui.activities.DebugSettingsActivity;
import ro.cylavel.deeplink.ui.activities.ParseDeepLinkingActivity;
import ro.cylavel.main.ui.activity.MainActivity;
import ro.cylavel.splash.ui.activities.SplashActivity;
import ro.cylavel.user.UserUtils;
import ro.cylavel.utilities.api.activities.NoInternetConnectionActivity;
import ro.cylavel.utilities.notifications.NotificationsUtils;
import ro.cylavel.utilities.notifications.services.MessageReceiverService;

// J03, J04, J06 and J07 against the local backend (J05's payment return: PaymentJobsTest).
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends LocalServerTest {
    // J03: a link to the site resolves to the deep-link screen; a category link is resolved by the
    // server and opens the ads list in that category; an unknown ad's link shows the server's message.
    @Test
    public void deepLinkToCategoryOpensAdsList() throws InterruptedException {
        // The BROWSABLE category is added so the link matches the manifest's intent filters the
        // way a link opened from a web page would.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://marketplace.example/anunturi/autoturisme"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the package manager, so the next assertion fails if the manifest
        // routes the link to any other screen.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(ParseDeepLinkingActivity.class.getName(), target.name);
        // setClassName makes the intent explicit; the same intent object, now aimed at the
        // deep-link screen, is reused further down for the second link.
        ParseDeepLinkingActivity parse = Robolectric.buildActivity(ParseDeepLinkingActivity.class,
                link.setClassName(target.packageName, target.name)).setup().get();

        waitFor(() -> shadowOf(parse).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(parse).getNextStartedActivity().getComponent().getClassName());
        // The category id comes from the server's answer for the category path and is read back
        // from the static App.categoryId.
        assertEquals("11", App.categoryId);
        assertTrue(parse.isFinishing());

        link.setData(Uri.parse("https://marketplace.example/anunt/masina-99999.html"));
        // Nothing is kept of this second activity; its only checked outcome is the toast carrying
        // the server's message for an ad id it does not know.
        Robolectric.buildActivity(ParseDeepLinkingActivity.class, link).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Anuntul nu mai este disponibil", ShadowToast.getTextOfLatestToast());
    }

    // J04: offline, the splash opens the offline screen, which stays until the network comes back;
    // then the splash goes on to the main screen.
    @Test
    public void offlineSplashWaitsForConnection() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network sets up the offline state; the offline screen's intent is read
        // straight after setup, with no wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent offline = shadowOf(splash).getNextStartedActivity();
        assertEquals(NoInternetConnectionActivity.class.getName(), offline.getComponent().getClassName());
        NoInternetConnectionActivity screen = Robolectric.buildActivity(NoInternetConnectionActivity.class, offline).setup().get();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        app.sendBroadcast(change);
        // Idling the main looper lets the broadcast reach the offline screen; with the network
        // still absent, the screen must stay open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(screen.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());

        // The splash receives the offline screen's close as RESULT_CANCELED with no data, and from
        // there it must go on to the main screen.
        shadowOf(splash).receiveResult(offline, Activity.RESULT_CANCELED, null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // J06: the environment picked on the debug screen is the API client's base on the next call.
    @Test
    public void chosenEnvironmentIsUsedByApiClient() {
        DebugSettingsActivity debug = Robolectric.buildActivity(DebugSettingsActivity.class).setup().get();
        debug.findViewById(R.id.env_beta_radio_button).performClick();

        // clearProperty removes the api.host override and returns its previous value, so
        // getBaseUrl reflects the radio button; finally puts that value back for later tests.
        String host = System.clearProperty("api.host");
        try {
            assertEquals("https://beta.marketplace.example/moba/v2/", ApiClient.getBaseUrl());
        } finally {
            System.setProperty("api.host", host);
        }
    }

    // J07: a chat push is shown with its unread count; dismissing it resets the count; the token is registered.
    @Test
    public void pushIsShownCountedAndDismissed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserUtils.saveUserId("1");
        MessageReceiverService service = Robolectric.setupService(MessageReceiverService.class);
        Bundle data = new Bundle();
        data.putString("notification_type", "send_message");
        data.putString("title", "Ana");
        data.putString("body", "Salut");
        data.putString("push_id", "p1");
        data.putString("params", "{\"conversation_id\":\"7\"}");
        // The same push is delivered twice, so the single notification's title must carry the
        // count, two.
        service.onMessageReceived(new RemoteMessage(data));
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Ana (2)", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
        // The unread key joins notification_type with the conversation_id from params, giving
        // send_message plus 7.
        assertEquals(3, NotificationsUtils.getUnreadCount(app, "send_message7"));

        // Firing the notification's delete intent simulates the user dismissing it; the main
        // looper is idled so its handling runs before the count is read again.
        shadowOf(nm).getAllNotifications().get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NotificationsUtils.getUnreadCount(app, "send_message7"));

        service.onNewToken("tok1");
        // The test waits for the token to appear in UserUtils instead of reading it right after
        // onNewToken.
        waitFor(() -> "tok1".equals(UserUtils.getGcmToken()));
        assertEquals("tok1", UserUtils.getGcmToken());
    }
}
