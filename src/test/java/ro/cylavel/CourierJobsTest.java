package ro.cylavel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ro.carzz.R;
import ro.cylavel.courier.ui.activities.CreateCourierOrderActivity;
import ro.cylavel.user.UserUtils;

// J61 against the local backend, logged in as the seed user Ana.
@RunWith(RobolectricTestRunner.class)
public class CourierJobsTest extends LocalServerTest {
    @Before
    public void loggedIn() {
        UserUtils.saveUserEmail("ana@example.com");
        UserUtils.saveUserId("1");
    }

    // J61: the order form for Ana's ad loads from the server, cash on delivery preset to the
    // ad's price as a number the form accepts (no price yet: no receiver chosen).
    @Test
    public void courierOrderFormLoadsTheAd() throws InterruptedException {
        Intent start = new Intent(App.getAppContext(), CreateCourierOrderActivity.class).putExtra("ad_id", 105);
        CreateCourierOrderActivity order = Robolectric.buildActivity(CreateCourierOrderActivity.class, start).setup().get();
        TextView ramburs = order.findViewById(R.id.package_return_input);
        waitFor(() -> ramburs.getText().length() > 0);
        assertEquals("1800.0", ramburs.getText().toString());
        assertEquals("?", ((TextView) order.findViewById(R.id.package_seller_order_price)).getText().toString());
    }
}
