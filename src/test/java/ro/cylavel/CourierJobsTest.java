/*
 * Covers a logged-in user's courier flows against a local server that is restarted before every
 * test, so the seeded orders start in the same state each time. Tests open the courier hub and get
 * each tab's RecyclerView through list. They follow row buttons into order creation, PDF viewing,
 * details and tracking, and pass intents and activity results between screens by hand. The
 * order-creation test runs the splash first and reuses AdJobsTest.countyThenCity for the location
 * picker. Confirmation dialogs are answered through confirm, and server outcomes are read from the
 * latest toast.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.os.Environment;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.courier.order.CourierOrdersFragment;
import app.courier.order.FinishedOrdersFragment;
import app.courier.order.OrderListFragment;
import app.orders.views.AdItemView;
import app.orders.views.FinishedOrderView;
import app.orders.views.OngoingOrderView;
import app.ui.RefreshableListFragment;
import ro.carzz.R;
import ro.cylavel.courier.ui.activities.AddSuccessCourierOrderActivity;
import ro.cylavel.courier.ui.activities.CourierActivity;
import ro.cylavel.courier.ui.activities.CreateCourierOrderActivity;
import ro.cylavel.courier.ui.activities.OrderDetailsActivity;
import ro.cylavel.courier.ui.activities.PersonDetailsActivity;
import ro.cylavel.courier.ui.activities.TrackOrderActivity;
import ro.cylavel.location.ui.activities.LocationActivity;
import ro.cylavel.media.ui.activities.PDFViewerActivity;
import ro.cylavel.splash.ui.activities.SplashActivity;

// J60-J62 against the local backend (fresh per test: seed orders 901 ongoing, 902 delivered), logged in as Ana.
@RunWith(RobolectricTestRunner.class)
public class CourierJobsTest extends LocalServerTest {
    /**
     * Restarting the server for each test undoes the previous test's cancellations and deletions.
     * Resetting the toast shadow keeps an earlier toast from satisfying a later check of the
     * latest toast.
     */
    @Before
    public void loggedIn() throws IOException {
        stopServer();
        startServer();
        logIn("1", "ana@example.com");
        ShadowToast.reset();
    }

    // J61: the hub's courier button on Ana's ad opens its form; with a receiver from PersonDetailsActivity the price comes
    // live from the server; the order is placed and the success screen shows its prices.
    @Test
    public void courierOrderPricedAndPlaced() throws InterruptedException {
        // The splash runs first so the counties and cities that the location picker lists are
        // stored before the order form needs them.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null); // cities and counties stored
        CourierActivity.selectedTab = 1;
        CourierActivity hub = Robolectric.buildActivity(CourierActivity.class).setup().get();
        RecyclerView toSend = list(hub, CourierOrdersFragment.class);
        waitFor(() -> toSend.getChildCount() > 0);
        ((AdItemView) toSend.getChildAt(0)).courierButton.performClick();
        CreateCourierOrderActivity order = Robolectric.buildActivity(CreateCourierOrderActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        // The form fills package_return_input by itself, so the test waits until the field has
        // text before checking its value.
        TextView ramburs = order.findViewById(R.id.package_return_input);
        waitFor(() -> ramburs.getText().length() > 0);
        assertEquals("1800.0", ramburs.getText().toString());
        TextView price = order.findViewById(R.id.package_seller_order_price);
        ((EditText) order.findViewById(R.id.package_weight_input)).setText("2");
        ((EditText) order.findViewById(R.id.package_number_input)).setText("2.5"); // not a count: no crash, then corrected
        ((EditText) order.findViewById(R.id.package_number_input)).setText("1");
        ((EditText) order.findViewById(R.id.package_iban_input)).setText("RO49AAAA1B31007593840000");
        ((CompoundButton) order.findViewById(R.id.terms_cond)).setChecked(true);
        // With no receiver chosen yet, the price still shows the placeholder "?" even though
        // weight, count, IBAN and terms are all set.
        assertEquals("?", price.getText().toString());

        // The receiver is picked on PersonDetailsActivity; the starting intent is kept as asked so
        // the result can be handed back against it.
        order.findViewById(R.id.receiver_wrapper).performClick();
        Intent asked = shadowOf(order).getNextStartedActivity();
        PersonDetailsActivity person = Robolectric.buildActivity(PersonDetailsActivity.class, asked).setup().get();
        ((EditText) person.findViewById(R.id.person_name_input)).setText("Ion Popescu");
        ((EditText) person.findViewById(R.id.person_phone_input)).setText("0741234567");
        ((EditText) person.findViewById(R.id.person_address_input)).setText("Str. Lapusneanu 10");
        ((EditText) person.findViewById(R.id.person_postal_code_input)).setText("700057");
        person.findViewById(R.id.location).performClick();
        Intent where = shadowOf(person).getNextStartedActivity();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, where).setup().get();
        // Picks the first county and then its first city; the picker's result code and intent are
        // then forwarded to the person screen by hand.
        AdJobsTest.countyThenCity(location);
        shadowOf(person).receiveResult(where, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        person.findViewById(R.id.save_person_details_button).performClick();
        assertTrue(person.isFinishing());
        // Handing the person's result to the form leads to the live price request; the placeholder
        // is replaced once the server answers.
        shadowOf(order).receiveResult(asked, Activity.RESULT_OK, shadowOf(person).getResultIntent());
        waitFor(() -> !price.getText().toString().equals("?"));
        assertEquals("1841.00 " + order.getString(R.string.currencyRon), price.getText().toString());

        Spinner from = order.findViewById(R.id.package_pickup_start_time), to = order.findViewById(R.id.package_pickup_end_time);
        // The end-hour spinner gets its entries only after the form fills them, so the selections
        // wait until it has some.
        waitFor(() -> to.getCount() > 0); // the hours of the first pickup date
        from.setSelection(1);
        to.setSelection(2);
        // A short idle lets pending main-looper work, such as the spinners' selection callbacks,
        // run before the order is submitted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        order.findViewById(R.id.make_courier_order_button).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent done = shadowOf(order).getNextStartedActivity();
        assertEquals(AddSuccessCourierOrderActivity.class.getName(), done.getComponent().getClassName());
        AddSuccessCourierOrderActivity success = Robolectric.buildActivity(AddSuccessCourierOrderActivity.class, done).setup().get();
        assertEquals("18.0 " + order.getString(R.string.currencyRon),
                ((TextView) success.findViewById(R.id.package_seller_order_price)).getText().toString());
    }

    // J60, J71: the hub lists the ads Ana can still send (not the one on its way), opens the ongoing
    // shipment's AWB PDF (downloaded and shown), cancels it and deletes the finished one.
    @Test
    public void courierHubCancelsAndDeletes() throws Exception {
        CourierActivity.selectedTab = 1;
        CourierActivity hub = Robolectric.buildActivity(CourierActivity.class).setup().get();
        RecyclerView toSend = list(hub, CourierOrdersFragment.class);
        RecyclerView ongoing = list(hub, OrderListFragment.class);
        RecyclerView finished = list(hub, FinishedOrdersFragment.class);
        // Waits on the child counts of all three tabs, three, one and one, so that the rows to be
        // clicked exist as views.
        waitFor(() -> toSend.getChildCount() == 3 && ongoing.getChildCount() == 1 && finished.getChildCount() == 1);
        assertEquals(3, toSend.getAdapter().getItemCount()); // 105, 108, 111; 106 is on its way

        OngoingOrderView row = (OngoingOrderView) ongoing.getChildAt(0);
        row.awbButton.performClick();
        // The write permission is granted and the Download folder created before the viewer
        // starts, as on a device where both exist.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs(); // as on a device
        PDFViewerActivity pdf = Robolectric.buildActivity(PDFViewerActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        PDFView view = pdf.findViewById(R.id.pdf_viewer);
        // getDocument stays null until the viewer has a file open, so the path read next names the
        // downloaded AWB file.
        waitFor(() -> view.getDocument() != null);
        File file = new File(view.getDocument().getPath());
        assertTrue(file.getName().startsWith("AWB7000901"));
        // Reading the saved bytes checks that they begin with the PDF signature %PDF.
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));
        assertEquals(View.GONE, pdf.findViewById(R.id.loading_wrapper).getVisibility());
        row.deleteButton.performClick();
        // The cancel asks for confirmation first; confirm presses the dialog's positive button.
        confirm();
        // The ongoing list becomes empty once the server has cancelled the order.
        waitFor(() -> ongoing.getAdapter().getItemCount() == 0);
        assertEquals("Comanda a fost anulata", ShadowToast.getTextOfLatestToast());

        ((FinishedOrderView) finished.getChildAt(0)).deleteButton.performClick();
        confirm();
        // Deleting the finished order is checked only through its toast, so the test waits for
        // that text.
        waitFor(() -> "Comanda a fost stearsa".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Comanda a fost stearsa", ShadowToast.getTextOfLatestToast());
    }

    // J62: the ongoing shipment's details show its AWB and parties; tracking draws the timeline
    // from the server with the reached stages filled in.
    @Test
    public void orderDetailsAndTracking() throws InterruptedException {
        CourierActivity.selectedTab = 1;
        CourierActivity hub = Robolectric.buildActivity(CourierActivity.class).setup().get();
        RecyclerView ongoing = list(hub, OrderListFragment.class);
        waitFor(() -> ongoing.getChildCount() == 1);
        OngoingOrderView row = (OngoingOrderView) ongoing.getChildAt(0);

        row.detailsButton.performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        assertTrue(((TextView) details.findViewById(R.id.awb)).getText().toString().contains("AWB7000901"));
        assertEquals("Ion Popescu", ((TextView) details.findViewById(R.id.receiver_name)).getText().toString());

        row.trackButton.performClick();
        TrackOrderActivity track = Robolectric.buildActivity(TrackOrderActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // This point of the timeline gets its title and date from the server, so the test waits
        // for the title before asserting.
        View point = track.findViewById(R.id.track_order_sent_destination);
        TextView title = point.findViewById(R.id.track_point_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Coletul a plecat spre destinatie", title.getText().toString());
        assertEquals("12.01.2099 16:00", ((TextView) point.findViewById(R.id.track_point_data)).getText().toString());
        // The received stage has not been reached, so its date field stays empty.
        assertEquals("", ((TextView) track.findViewById(R.id.track_order_received)
                .findViewById(R.id.track_point_data)).getText().toString());
    }

    /**
     * Polls, laying out the hub's window on each try, until the fragment manager holds three
     * fragments. It then returns the recyclerView of the first fragment that is an instance of
     * page, cast to RefreshableListFragment. A class with no matching fragment fails the test with
     * an AssertionError naming it.
     */
    private static RecyclerView list(CourierActivity hub, Class<?> page) throws InterruptedException {
        waitFor(() -> {
            MyAdsJobsTest.lay(hub.getWindow().getDecorView());
            return hub.getSupportFragmentManager().getFragments().size() == 3;
        });
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return ((RefreshableListFragment) f).recyclerView;
        }
        throw new AssertionError(page);
    }

    /**
     * Presses the positive button of the most recent AlertDialog that Robolectric's shadow
     * recorded; the cast requires it to be an android.app.AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
