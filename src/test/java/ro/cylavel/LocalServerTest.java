package ro.cylavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowChoreographer;

import app.callback.Callback;
import app.database.DatabaseHolder;
import app.home.presenter.AutoHomePresenter;
import app.main.MainPresenter;
import app.query.SearchSession;
import ro.cylavel.user.UserUtils;
import server.LocalServer;

// The setup the tests against the local backend share: one LocalServer per test class, which the
// api.host setting points the app at, and each test starting as a fresh install.
public abstract class LocalServerTest {
    protected static LocalServer server;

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
    // So are the search session (filters other tests chose), MainPresenter (an earlier test's
    // MainActivity stays attached, with its home sub-screen and tab) and the home presenter (it
    // fetches and stores the categories once; a categories answer an earlier test did not wait for
    // is dropped with that test's main looper, leaving its loading flag set).
    @Before
    public void freshStart() {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        UserUtils.prefs.edit().clear().commit();
        SearchSession.instance = null;
        AutoHomePresenter.Companion.getInstance().setLoading(false);
        AutoHomePresenter.Companion.getInstance().getCategoriesList().clear();
        MainPresenter.Companion.getInstance().detach();
        MainPresenter.Companion.getInstance().setHomeScreen(0);
        MainPresenter.Companion.getInstance().selectTab(0);
    }

    // The database stays open in a static holder across tests: closed so the next test starts afresh.
    @After
    public void closeDatabase() {
        DatabaseHolder.INSTANCE.getDatabase().close();
    }

    protected static void logIn(String id, String email) {
        UserUtils.saveUserId(id);
        UserUtils.saveUserEmail(email);
    }

    // The server's answer to one ApiClient call.
    protected static String call(Consumer<Callback<String>> request) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(new Callback<String>() {
            public void success(String s) { answer.set(s); }
            public void failure(Exception e) { answer.set(e.toString()); }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    // The first visible view under root showing the text.
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    // Answers arrive on other threads: runs the main loop (and its clock) until done.
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
