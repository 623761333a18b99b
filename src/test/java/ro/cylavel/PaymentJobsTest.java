package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.cylavel.ads.ui.activities.AddAdSuccessActivity;
import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ro.carzz.R;
import ro.cylavel.credit.ui.activities.CreditActivity;
import ro.cylavel.user.UserUtils;

// J50 and J52 against the local backend, logged in as the seed user Ana.
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends LocalServerTest {
    @Before
    public void loggedIn() {
        UserUtils.saveUserEmail("ana@example.com");
        UserUtils.saveUserId("1");
    }

    // J52: the credit packages come from the server; tapping one opens its payment page.
    // J05: that page's return ends the charge with RESULT_OK; the credit screen then shows the history.
    @Test
    public void creditChargeOpensPaymentPage() throws Exception {
        ActivityController<CreditActivity> c = Robolectric.buildActivity(CreditActivity.class);
        shadowOf(c.get()).setIsTaskRoot(false);
        CreditActivity credit = c.setup().get();
        waitFor(() -> credit.findViewById(R.id.credit_packages_list) != null
                && ((RecyclerView) credit.findViewById(R.id.credit_packages_list)).getChildCount() == 3);
        RecyclerView list = credit.findViewById(R.id.credit_packages_list);
        assertEquals(3, list.getChildCount());

        list.getChildAt(1).performClick();
        waitFor(() -> shadowOf(credit).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(credit).getNextStartedActivityForResult().intent;
        assertTrue(page.getStringExtra("html").contains("Plateste 100.00 lei"));

        ComplexWebViewActivity web = Robolectric.buildActivity(ComplexWebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        String back = find(read(find(page.getStringExtra("html"), "href=\"([^\"]+)\"")), "href=\"([^\"]+)\"");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back));
        assertTrue(web.isFinishing());
        shadowOf(credit).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) credit.findViewById(R.id.tabs_view_pager)).getCurrentItem());
    }

    // J50: my ads' promote opens the promotion step; a package and a payment type picked there go
    // to the payment page, whose return (unpaid) shows the server's answer.
    @Test
    public void promoteFromMyAdsEndsUnpaid() throws Exception {
        MyAdsActivity myAds = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        waitFor(() -> {
            MyAdsJobsTest.lay(myAds.getWindow().getDecorView());
            RecyclerView list = myAds.findViewById(R.id.itemsRecyclerView);
            return list != null && list.getChildCount() >= 3;
        });
        ((RecyclerView) myAds.findViewById(R.id.itemsRecyclerView)).getChildAt(0).findViewById(R.id.promote_button).performClick();
        PromoStepTwoActivity step = Robolectric.buildActivity(PromoStepTwoActivity.class,
                shadowOf(myAds).getNextStartedActivity()).setup().get();
        LinearLayout services = step.findViewById(R.id.individual_services_list);
        waitFor(() -> services.getChildCount() == 2);
        step.findViewById(R.id.toggle_individual_services_button).performClick();
        ((ViewGroup) services.getChildAt(0).findViewById(R.id.child_packages_wrapper)).getChildAt(0).performClick();
        ((LinearLayout) step.findViewById(R.id.promotion_payments_wrapper_view)).getChildAt(0).performClick();
        assertEquals("10.0", ((TextView) step.findViewById(R.id.total_price_label)).getText().toString());

        step.findViewById(R.id.promote_button).performClick();
        waitFor(() -> shadowOf(step).peekNextStartedActivity() != null);
        ComplexWebViewActivity web = Robolectric.buildActivity(ComplexWebViewActivity.class,
                shadowOf(step).getNextStartedActivity()).setup().get();
        String back = find(read(find(web.getIntent().getStringExtra("html"), "action=\"([^\"]+)\"")), "href=\"([^\"]+)\"");
        WebView page = web.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back);

        // The promotion step's payment page returns to the success screen it sets (not PromotionSuccessActivity).
        AddAdSuccessActivity success = Robolectric.buildActivity(AddAdSuccessActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        TextView message = success.findViewById(R.id.message);
        waitFor(() -> message.getText().toString().contains("CMD"));
        assertTrue(message.getText().toString().endsWith("nu a fost efectuata"));
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
