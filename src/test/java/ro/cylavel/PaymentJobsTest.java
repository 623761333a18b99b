/*
 * Robolectric tests that drive the credit and promotion payment flows against the local backend,
 * building each screen from the intent the previous one started and handing finished screens'
 * results back with receiveResult. The credit test goes from packages to the payment page, back to
 * the history, through an invoice request and a deep link, and ends in the PDF viewer. The
 * promotion test reaches the payment page through promoteFromMyAds and ends on the success screen.
 * The find and read helpers pull links out of server HTML, and history waits until the payments
 * fragment has drawn rows.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;
import ro.cylavel.promotion.ui.activities.PromotionSuccessActivity;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.github.barteksc.pdfviewer.PDFView;

import payments.PaymentsHistoryFragment;
import ro.carzz.R;
import ro.cylavel.credit.ui.activities.CreditActivity;
import ro.cylavel.deeplink.ui.activities.ParseDeepLinkingActivity;
import ro.cylavel.media.ui.activities.PDFViewerActivity;
import ro.cylavel.user.UserUtils;

// J50 and J52 against the local backend, logged in as the seed user Ana.
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends LocalServerTest {
    /**
     * Runs before each test, so every activity built in it finds the seed user's id and e-mail
     * already saved.
     */
    @Before
    public void loggedIn() {
        UserUtils.saveUserEmail("ana@example.com");
        UserUtils.saveUserId("1");
    }

    // J52: the credit packages come from the server; tapping one opens its payment page.
    // J05: that page's return ends the charge with RESULT_OK; the credit screen then shows the history.
    // J52, J03: the charge's invoice request opens its page; the invoice-request link resolves to the
    // credit screen, whose history now offers the invoice: it opens in the PDF viewer.
    @Test
    public void creditChargeOpensPaymentPage() throws Exception {
        ActivityController<CreditActivity> c = Robolectric.buildActivity(CreditActivity.class);
        // Set on the activity before setup runs its lifecycle, so the flag is already in place
        // when the screen is created.
        shadowOf(c.get()).setIsTaskRoot(false);
        CreditActivity credit = c.setup().get();
        // The packages load asynchronously, so the test polls until the list exists and holds
        // three rows instead of asserting right away.
        waitFor(() -> credit.findViewById(R.id.credit_packages_list) != null
                && ((RecyclerView) credit.findViewById(R.id.credit_packages_list)).getChildCount() == 3);
        RecyclerView list = credit.findViewById(R.id.credit_packages_list);
        assertEquals(3, list.getChildCount());

        // The second package (index 1) is tapped; its page is expected to charge 100.00 lei.
        list.getChildAt(1).performClick();
        waitFor(() -> shadowOf(credit).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(credit).getNextStartedActivityForResult().intent;
        assertTrue(page.getStringExtra("html").contains("Plateste 100.00 lei"));

        ComplexWebViewActivity web = Robolectric.buildActivity(ComplexWebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // The payment page's first href is fetched from the local server, and the first href in
        // that response is the return URL given to the WebView client.
        String back = find(read(find(page.getStringExtra("html"), "href=\"([^\"]+)\"")), "href=\"([^\"]+)\"");
        // True means the client handled the URL itself; the page then finishes, and its result
        // code and intent are passed to the credit screen with the original request intent.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back));
        assertTrue(web.isFinishing());
        shadowOf(credit).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // After the charge's result, the pager should sit on tab index 1, the history.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) credit.findViewById(R.id.tabs_view_pager)).getCurrentItem());

        PaymentsHistoryFragment history = history(credit);
        ((ViewGroup) history.paymentsList.getChildAt(0)).getChildAt(4).performClick();
        // The started activity's url extra is fetched directly, so the server's answer to the
        // invoice request can be checked.
        String requested = read(shadowOf(credit).getNextStartedActivity().getStringExtra("url"));
        assertTrue(requested, requested.contains("a fost solicitata"));
        Spanned links = (Spanned) history.otherCountryInvoice.getText();
        // Clicking the first clickable span of the other-country invoice text starts the deep-link
        // activity.
        links.getSpans(0, links.length(), ClickableSpan.class)[0].onClick(history.otherCountryInvoice);
        ParseDeepLinkingActivity link = Robolectric.buildActivity(ParseDeepLinkingActivity.class,
                shadowOf(credit).getNextStartedActivity()).setup().get();
        // The link is resolved asynchronously, so the test waits for the activity to finish before
        // reading what it started.
        waitFor(link::isFinishing);
        Intent resolved = shadowOf(link).getNextStartedActivity();
        assertEquals(CreditActivity.class.getName(), resolved.getComponent().getClassName());

        // The resolved intent relaunches the credit screen, whose history row now offers the
        // invoice at child index 3.
        ActivityController<CreditActivity> relaunched = Robolectric.buildActivity(CreditActivity.class, resolved);
        shadowOf(relaunched.get()).setIsTaskRoot(false); // the copy that opens over its parent
        CreditActivity again = relaunched.setup().get();
        ((ViewGroup) history(again).paymentsList.getChildAt(0)).getChildAt(3).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs(); // as on a device
        PDFViewerActivity pdf = Robolectric.buildActivity(PDFViewerActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        PDFView invoice = pdf.findViewById(R.id.pdf_viewer);
        waitFor(() -> invoice.getDocument() != null);
        // The loaded file must begin with the %PDF header, so an error page saved in its place
        // fails here.
        assertTrue(new String(Files.readAllBytes(new File(invoice.getDocument().getPath()).toPath())).startsWith("%PDF"));
    }

    // The credit screen's history, once its rows are drawn.
    private static PaymentsHistoryFragment history(CreditActivity credit) throws InterruptedException {
        // One-element array, so the polling lambda can store the fragment it finds.
        PaymentsHistoryFragment[] page = {null};
        waitFor(() -> {
            // Runs on every poll, so rows bound after an earlier pass are picked up.
            MyAdsJobsTest.lay(credit.getWindow().getDecorView());
            credit.getSupportFragmentManager().getFragments().forEach(f -> {
                if (f instanceof PaymentsHistoryFragment) page[0] = (PaymentsHistoryFragment) f;
            });
            // At least one row is required, so callers can safely index child 0.
            return page[0] != null && page[0].paymentsList.getChildCount() > 0;
        });
        return page[0];
    }

    // J50: my ads' promote opens the promotion step (for a result); the bundle tapped there and the
    // SMS payment picked go back to my ads, which asks the server for that promotion: the payment
    // page charges the SMS price, and its return (unpaid) ends on the promotion success screen.
    @Test
    public void promoteFromMyAdsEndsUnpaid() throws Exception {
        ComplexWebViewActivity web = promoteFromMyAds(R.id.promote_button);
        String html = web.getIntent().getStringExtra("html");
        assertTrue(html, html.contains("Premium 14 zile: 45.00 lei"));
        // This time the form's action URL is fetched, and the first href in its response is the
        // return link.
        String back = find(read(find(html, "action=\"([^\"]+)\"")), "href=\"([^\"]+)\"");
        WebView page = web.findViewById(R.id.webView);
        // The return value is not asserted here; the client starts the success screen, which is
        // built next.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back);

        PromotionSuccessActivity success = Robolectric.buildActivity(PromotionSuccessActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        TextView message = success.findViewById(R.id.message);
        // Waits for the order reference (containing "CMD") to load before checking the unpaid
        // ending.
        waitFor(() -> message.getText().toString().contains("CMD"));
        assertTrue(message.getText().toString().endsWith("nu a fost efectuata"));
    }

    // The first ad's button opens the promotion step, whose bundle is promoted with SMS; my ads
    // then opens the payment page.
    static ComplexWebViewActivity promoteFromMyAds(int button) throws Exception {
        // Built without a preceding result request, so the step's result is delivered by hand
        // below.
        MyAdsActivity myAds = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        MyAdsJobsTest.rows(myAds).getChildAt(0).findViewById(button).performClick();
        Intent open = shadowOf(myAds).getNextStartedActivity();
        PromoStepTwoActivity step = Robolectric.buildActivity(PromoStepTwoActivity.class, open).setup().get();
        // Gives the step a caller, so that finishing it hands a result to my ads.
        shadowOf(step).setCallingActivity(myAds.getComponentName());
        ViewGroup bundle = step.findViewById(R.id.promo_bundle_top);
        // The bundle arrives from the server; one child means it has been drawn and can be tapped.
        waitFor(() -> bundle.getChildCount() == 1);
        bundle.findViewById(R.id.bundle_card).performClick();
        ((LinearLayout) step.findViewById(R.id.promotion_payments_wrapper_view)).getChildAt(1).performClick();
        assertEquals("45.0", ((TextView) step.findViewById(R.id.total_price_label)).getText().toString());

        step.findViewById(R.id.promote_button).performClick();
        // Promote finishes the step with a result rather than starting the payment page itself.
        assertTrue(step.isFinishing());
        shadowOf(myAds).receiveResult(open, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        // My ads asks the server for the promotion asynchronously before starting the payment
        // page.
        waitFor(() -> shadowOf(myAds).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ComplexWebViewActivity.class,
                shadowOf(myAds).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first capture group of the first match and fails the test, naming the regex,
     * when there is no match.
     */
    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream even when
     * reading fails.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
