package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ro.carzz.R;
import ro.cylavel.main.ui.activity.MainActivity;

// J70 against the local backend.
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest extends LocalServerTest {
    // J70: once the home has stored the categories, the main screen's services item opens the
    // services screen: the server's services and the filter tabs (services, then the categories); a
    // row opens its page.
    @Test
    public void servicesFromServerOpenTheirPages() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup home = main.findViewById(R.id.home_categories);
        waitFor(() -> {
            MyAdsJobsTest.lay(main.getWindow().getDecorView());
            return home.getChildCount() > 0;
        });
        main.findViewById(R.id.tab_services).performClick();
        waitFor(() -> main.findViewById(R.id.rcvServices) != null
                && ((RecyclerView) main.findViewById(R.id.rcvServices)).getChildCount() > 0);
        RecyclerView rows = main.findViewById(R.id.rcvServices);
        assertEquals("Servicii", ((TextView) main.findViewById(R.id.tvMainServiceName)).getText().toString());
        assertEquals(4, rows.getChildCount());
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rcvFilterServices)).getChildCount());
        rows.getChildAt(0).performClick();
        assertEquals("https://services.example/vin", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }
}
