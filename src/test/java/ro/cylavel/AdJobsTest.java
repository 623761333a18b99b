package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ro.carzz.R;
import ads.model.Listing;
import androidx.fragment.app.Fragment;
import ro.cylavel.ads.ui.activities.AdDetailsActivity;
import ro.cylavel.ads.ui.activities.ReportAdActivity;
import ro.cylavel.deeplink.ui.activities.ParseDeepLinkingActivity;
import ro.cylavel.location.ui.activities.LocationActivity;
import ro.cylavel.location.ui.activities.MapActivity;
import ro.cylavel.profile.ui.activities.UserPublicDetailsActivity;
import ro.cylavel.splash.ui.activities.SplashActivity;
import androidx.recyclerview.widget.RecyclerView;
import ro.cylavel.ads.ui.activities.SubmitReportActivity;

// J15, J25-J27 against the local backend.
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest extends LocalServerTest {
    // Ad 101's page in the details pager, opened from a link to it, once the server's fields are in.
    static Fragment detailsPage() throws InterruptedException {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://marketplace.example/anunt/bmw-x5-xdrive-2018-101.html"));
        ParseDeepLinkingActivity parse = Robolectric.buildActivity(ParseDeepLinkingActivity.class, link).setup().get();
        waitFor(() -> shadowOf(parse).peekNextStartedActivity() != null);
        ActivityController<AdDetailsActivity> c = Robolectric.buildActivity(
                AdDetailsActivity.class, shadowOf(parse).getNextStartedActivity());
        shadowOf(c.get()).setIsTaskRoot(false);
        AdDetailsActivity details = c.setup().get();
        waitFor(() -> details.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getView() != null && f.getView().findViewById(R.id.contact_form_message) != null));
        Fragment page = details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null).findFirst().get();
        waitFor(() -> page.getView().findViewById(R.id.ivUser).hasOnClickListeners()); // the seller is shown
        assertEquals("Auto Expert SRL", ((Listing) page.getArguments().getSerializable("details")).getDelivery().getName());
        return page;
    }

    // J27: the page's report button opens the reasons; a reason opens the form; e-mail and details
    // post the report, the server thanks, both screens close.
    @Test
    public void reportAdPostsReport() throws InterruptedException {
        Fragment page = detailsPage();
        page.getView().findViewById(R.id.report_button).performClick();
        ReportAdActivity report = Robolectric.buildActivity(ReportAdActivity.class,
                shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
        report.findViewById(R.id.reason_fraud).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(SubmitReportActivity.class.getName(), next.getComponent().getClassName());

        SubmitReportActivity submit = Robolectric.buildActivity(SubmitReportActivity.class, next).setup().get();
        ((TextView) submit.findViewById(R.id.email)).setText("vizitator@example.com");
        ((TextView) submit.findViewById(R.id.additional_info)).setText("Pretul nu este cel real");
        submit.findViewById(R.id.submit).performClick();
        waitFor(submit::isFinishing);

        assertEquals("Multumim! Am primit sesizarea ta", ShadowToast.getTextOfLatestToast());
        shadowOf(report).receiveResult(next, android.app.Activity.RESULT_OK, shadowOf(submit).getResultIntent());
        assertTrue(report.isFinishing());
    }

    // J25: the pager page loads the ad from the server; its contact form sends a message to the
    // seller; its map button opens the map screen (J26) on the ad's place.
    @Test
    public void adDetailsContactFormMessagesSeller() throws InterruptedException {
        logIn("1", "ana@example.com");
        Fragment page = detailsPage();
        ((TextView) page.getView().findViewById(R.id.contact_form_message)).setText("Mai este disponibil?");
        page.getView().findViewById(R.id.contact_form_send_message_button).performClick();
        waitFor(() -> page.getString(R.string.successSendEmail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.successSendEmail), ShadowToast.getTextOfLatestToast());

        page.getView().findViewById(R.id.show_map_image_view).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals(android.view.View.VISIBLE, map.findViewById(R.id.navigation_button).getVisibility());
    }

    // J25: a guest whose e-mail has no account is refused by the server; the send button works again.
    @Test
    public void adDetailsContactFormGuestRefusedCanResend() throws InterruptedException {
        Fragment page = detailsPage();
        ((TextView) page.getView().findViewById(R.id.contact_form_email)).setText("vizitator@example.com");
        ((TextView) page.getView().findViewById(R.id.contact_form_message)).setText("Mai este disponibil?");
        View send = page.getView().findViewById(R.id.contact_form_send_message_button);
        send.performClick();
        waitFor(() -> "Autentifica-te pentru a trimite mesaje".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Autentifica-te pentru a trimite mesaje", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
    }

    // J15: the seller's picture on an ad's page opens the seller page: name, ad count and the first page of ads.
    @Test
    public void publicSellerPageShowsHeaderAndAds() throws InterruptedException {
        Fragment page = detailsPage();
        page.getView().findViewById(R.id.ivUser).performClick();
        UserPublicDetailsActivity a = Robolectric.buildActivity(UserPublicDetailsActivity.class,
                shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
        TextView name = a.findViewById(R.id.user_name_text_view);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Auto Expert SRL", name.getText().toString());
        assertEquals("4 ads", ((TextView) a.findViewById(R.id.user_ads_number_text_view)).getText().toString());
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.ads_list)).getAdapter().getItemCount());
    }

    // J26: after the splash syncs counties and cities, a county opens its cities and a city is the choice.
    @Test
    public void locationCountyThenCity() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        countyThenCity(location);
        assertTrue(location.isFinishing());
        Intent result = shadowOf(location).getResultIntent();
        assertTrue(result.getIntExtra("city_id", 0) > 0);
        assertEquals(1, result.getIntExtra("county_id", 0));
    }

    // Taps the first county, then its first city.
    static void countyThenCity(LocationActivity location) throws InterruptedException {
        RecyclerView list = location.findViewById(R.id.locations_list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        for (int step = 0; step < 2; step++) {
            waitFor(() -> false);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            list.getChildAt(1).performClick();
        }
    }
}
