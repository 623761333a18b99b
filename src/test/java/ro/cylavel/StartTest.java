package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import events.ChangeHomeScreenEvent;
import events.EventBus;
import events.SyncFinishEvent;
import ro.carzz.R;
import ro.cylavel.main.ui.activity.MainActivity;
import ro.cylavel.splash.ui.activities.SplashActivity;
import ro.cylavel.user.UserUtils;
import server.LocalServer;

// J01 and J02 against the local backend, which the api.host setting points the app at.
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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

    // Robolectric answers each vsync at once (clock +1 ms), so the splash's endless logo pulse
    // would never let a looper idle end; frames then come only as the clock moves (reset per test).
    // UserUtils.prefs is static, so it outlives a test: each test starts as a fresh install.
    @Before
    public void freshStart() {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        UserUtils.prefs.edit().clear().commit();
    }

    // Answers arrive on other threads: runs the main loop (and its clock) until done.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    // J01: App.onCreate, the tracking code from the server, the splash tasks, then MainActivity.
    @Test
    public void launchStoresTrackingCodeAndOpensMain() throws InterruptedException {
        assertNotNull(App.apiClient);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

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
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("ro.cylavel.authentication.ui.activities.ChooseAuthenticationActivity", login.getComponent().getClassName());
        assertEquals(R.id.tab_home, tabs.getSelectedItemId());

        UserUtils.saveUserEmail("ana@example.com");
        UserUtils.saveUserId("1");
        EventBus.INSTANCE.post(new SyncFinishEvent("change_favorites_tag"));
        waitFor(() -> false);
        assertEquals(R.id.tab_favorites, tabs.getSelectedItemId());

        EventBus.INSTANCE.post(new ChangeHomeScreenEvent("change_home_screen", 1));
        waitFor(() -> false);
        assertEquals(R.id.tab_home, tabs.getSelectedItemId());
    }
}
