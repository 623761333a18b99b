package ro.cylavel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.search.callback.SearchListener;
import app.subscribe.SubscribePresenter;

// J82 (newsletter) against the local backend.
@RunWith(RobolectricTestRunner.class)
public class NewsletterJobsTest extends LocalServerTest {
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
        waitFor(() -> seen.size() == 1);
        presenter.subscribe("nou@example.com");
        waitFor(() -> seen.size() == 2);
        presenter.detachView();
        assertEquals(List.of("ok:Te-ai abonat la newsletter", "error:Esti deja abonat"), seen);
    }
}
