package ro.cylavel;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.search.callback.SearchListener;
import app.subscribe.SubscribePresenter;
import server.LocalServer;

// J82 (newsletter) against the local backend.
@RunWith(RobolectricTestRunner.class)
public class NewsletterJobsTest {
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

    // J82: a first subscribe is confirmed, a second of the same address gets the server's error.
    @Test
    public void newsletterSubscribeThenAlreadySubscribed() throws InterruptedException {
        List<String> seen = new ArrayList<>();
        SubscribePresenter presenter = SubscribePresenter.Instance.getInstance();
        presenter.attachView(new SearchListener() {
            @Override public void onSearchSubmitted(String query) { seen.add("error:" + query); }
            @Override public void onQueryChanged(String query) { seen.add("ok:" + query); }
            @Override public void onCountChanged(int adCount) { seen.add("fail:" + adCount); }
            @Override public void onSortChanged(int sort) {}
        });
        presenter.subscribe("nou@example.com");
        StartTest.waitFor(() -> seen.size() == 1);
        presenter.subscribe("nou@example.com");
        StartTest.waitFor(() -> seen.size() == 2);
        presenter.detachView();
        assertEquals(List.of("ok:Te-ai abonat la newsletter", "error:Esti deja abonat"), seen);
    }
}
