/*
 * Checks app start and the main screen's bottom tabs against the local backend. The first test
 * waits until the splash has queued its next activity, then checks the stored tracking code, that
 * the next screen is MainActivity, and that the splash is closing. The second test taps a tab
 * while logged out and expects a login screen with home still selected; after logging in, it posts
 * EventBus events and checks which tab each one selects.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import events.ChangeHomeScreenEvent;
import events.EventBus;
import events.SyncFinishEvent;
import ro.carzz.R;
import ro.cylavel.main.ui.activity.MainActivity;
import ro.cylavel.splash.ui.activities.SplashActivity;
import ro.cylavel.user.UserUtils;

// J01 and J02 against the local backend, which the api.host setting points the app at.
@RunWith(RobolectricTestRunner.class)
public class StartTest extends LocalServerTest {
    // J01: App.onCreate, the tracking code from the server, the splash tasks, then MainActivity.
    @Test
    public void launchStoresTrackingCodeAndOpensMain() throws InterruptedException {
        // Checked first, so a missing client fails here with a clear cause rather than during the
        // splash wait.
        assertNotNull(App.apiClient);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // peek leaves the intent queued, so the getNextStartedActivity call below still finds it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // Read only after the wait, when the splash has already moved on.
        assertTrue(UserUtils.getUserTrackingCode().startsWith("utc"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // J02: tabs 1-3 ask for a login; EventBus events switch tab and home screen.
    @Test
    public void mainTabsAskForLoginAndFollowEvents() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.main_tabs);
        assertEquals(R.id.tab_home, tabs.getSelectedItemId());

        tabs.findViewById(R.id.tab_messages).performClick();
        // getNextStartedActivity also removes the intent from the queue, so later checks in this
        // test do not see it.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("ro.cylavel.authentication.ui.activities.ChooseAuthenticationActivity", login.getComponent().getClassName());
        // Logged out, the tap opens the login screen but does not change the selected tab.
        assertEquals(R.id.tab_home, tabs.getSelectedItemId());

        // From here on the user is logged in, so the events below can move to tabs that would
        // otherwise ask for a login.
        logIn("1", "ana@example.com");
        EventBus.INSTANCE.post(new SyncFinishEvent("change_favorites_tag"));
        // The condition never holds; the wait only lets the posted event be handled before the tab
        // is checked.
        waitFor(() -> false);
        assertEquals(R.id.tab_favorites, tabs.getSelectedItemId());

        // The value 1 in this event leads back to the home tab, as the assertion below expects.
        EventBus.INSTANCE.post(new ChangeHomeScreenEvent("change_home_screen", 1));
        waitFor(() -> false);
        assertEquals(R.id.tab_home, tabs.getSelectedItemId());
    }
}
