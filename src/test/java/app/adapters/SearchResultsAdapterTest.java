package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ads.model.Listing;

/** The grid puts the longest title first, and only the third cell reports a badge click. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsAdapterTest {
    private boolean badgeClicked;

    @Test
    public void longestTitleFirstAndThirdCellIsTheBadge() {
        ArrayList<Listing> items = new ArrayList<>();
        for (String t : new String[] {"abc", "abcde", "ab", "abcdefg"}) {
            Listing l = new Listing();
            l.setTitle(t);
            items.add(l);
        }
        SearchResultsAdapter adapter = new SearchResultsAdapter(RuntimeEnvironment.getApplication(), items, android.R.drawable.star_on, null);
        assertEquals("abcdefg abc ab abcde", items.get(0).getTitle() + " " + items.get(1).getTitle() + " " + items.get(2).getTitle() + " " + items.get(3).getTitle());

        adapter.setListener((item, isBadge) -> badgeClicked = isBadge);
        adapter.getView(2, null, new FrameLayout(RuntimeEnvironment.getApplication())).performClick();
        assertTrue(badgeClicked);
    }
}
