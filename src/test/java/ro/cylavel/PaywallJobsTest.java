package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.material.tabs.TabLayout;

import ad.form.WaitingAdsFragment;
import ro.carzz.R;
import ro.cylavel.ads.ui.activities.AddAdSuccessActivity;
import ro.cylavel.ads.ui.activities.CreateNewAdActivity;
import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;

// J42, J40, J50: ads in a paid category (Apartamente) wait for payment; the server's paywall opens
// the promotion step with the publishing fee.
@RunWith(RobolectricTestRunner.class)
public class PaywallJobsTest extends LocalServerTest {
    // Ana's waiting ad: its menu's Pay opens the paywall's promotion step, which lists the fee;
    // paid from her account credit, the success screen confirms it, the ad is online and her
    // credit went down by the fee.
    @Test
    public void payWaitingAdFromCredit() throws Exception {
        logIn("1", "ana@example.com");
        MyAdsActivity myAds = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        ((TabLayout) myAds.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView waiting = MyAdsJobsTest.tab(myAds, WaitingAdsFragment.class, "Apartament 3 camere Marasti");
        assertEquals("[Pay]", MyAdsJobsTest.menu(waiting, "Apartament 3 camere Marasti"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(myAds::isFinishing);
        Intent open = shadowOf(myAds).getNextStartedActivity();

        // Recreated from its saved state (rotation), the step keeps the picked fee: total shown, promote enabled.
        Bundle state = new Bundle();
        publishFee(open).saveInstanceState(state).pause().stop().destroy();
        PromoStepTwoActivity step = Robolectric.buildActivity(PromoStepTwoActivity.class, open).setup(state).get();
        assertEquals(View.VISIBLE, step.findViewById(R.id.total_price_label).getVisibility());
        assertEquals("12.0", ((TextView) step.findViewById(R.id.total_price_label)).getText().toString());
        assertTrue(step.findViewById(R.id.promote_button).isEnabled());
        step.findViewById(R.id.promote_button).performClick();
        waitFor(() -> shadowOf(step).peekNextStartedActivity() != null);
        AddAdSuccessActivity done = Robolectric.buildActivity(AddAdSuccessActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        assertEquals("Plata din credit a fost efectuata", ((TextView) done.findViewById(R.id.message)).getText().toString());

        JSONObject ad = new JSONObject(call(cb -> App.apiClient.getAdDetails(open.getStringExtra("ad_id"), cb)));
        assertEquals("active", ad.getJSONObject("ad").getString("status"));
        JSONObject user = new JSONObject(call(cb -> App.apiClient.getUser(new HashMap<>(), cb)));
        assertEquals(38, user.getJSONObject("user").getInt("amount"));
    }

    // Mihai (no credit) posts an ad in Apartamente, a non-default choice in its select fields: the
    // form opens the paywall's step; the fee is over his credit, so it goes to the card's payment
    // page, and the ad still waits for payment.
    @Test
    public void newAdInPaidCategoryOverCredit() throws Exception {
        logIn("3", "mihai@example.com");
        CreateNewAdActivity form = MyAdsJobsTest.openForm();
        View root = form.getWindow().getDecorView();
        form.findViewById(R.id.category).performClick();
        HomeSearchJobsTest.pickCategory(form, "Imobiliare", "Apartamente");
        waitFor(() -> find(root, "Camere") != null);
        HomeSearchJobsTest.clickable(find(root, "Tip oferta")).performClick();
        MyAdsJobsTest.pickInList(form, "Inchiriere");
        HomeSearchJobsTest.clickable(find(root, "Camere")).performClick();
        MyAdsJobsTest.pickInList(form, "2");
        ((EditText) form.findViewById(R.id.title)).setText("Apartament 2 camere Zorilor");
        ((EditText) form.findViewById(R.id.description)).setText("Mobilat, aproape de UMF, liber imediat");
        ((EditText) form.findViewById(R.id.price)).setText("450");
        MyAdsJobsTest.pickLocation(form);
        form.findViewById(R.id.addBtn).performClick();
        waitFor(form::isFinishing);
        Intent open = shadowOf(form).getNextStartedActivity();
        assertEquals("add", open.getAction());

        PromoStepTwoActivity step = publishFee(open).get();
        step.findViewById(R.id.promote_button).performClick();
        waitFor(() -> shadowOf(step).peekNextStartedActivity() != null);
        ComplexWebViewActivity web = Robolectric.buildActivity(ComplexWebViewActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        String html = web.getIntent().getStringExtra("html");
        assertTrue(html, html.contains("30 zile: 12.00 lei"));
        JSONObject ad = new JSONObject(call(cb -> App.apiClient.getAdDetails(open.getStringExtra("ad_id"), cb)));
        assertEquals("waiting-payment", ad.getJSONObject("ad").getString("status"));
        assertEquals("Inchiriere 2", ad.getJSONObject("ad").getJSONArray("extra").getJSONObject(0).getString("value") + " "
                + ad.getJSONObject("ad").getJSONArray("extra").getJSONObject(1).getString("value"));
    }

    // The paywall's promotion step, once it lists the publishing fee, with the fee picked.
    private static ActivityController<PromoStepTwoActivity> publishFee(Intent open) throws InterruptedException {
        assertEquals(PromoStepTwoActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<PromoStepTwoActivity> controller = Robolectric.buildActivity(PromoStepTwoActivity.class, open).setup();
        PromoStepTwoActivity step = controller.get();
        ViewGroup fees = step.findViewById(R.id.ads_packages_list);
        waitFor(() -> fees.getChildCount() == 1);
        assertNotNull(find(fees, "Publicare anunt"));
        fees.findViewById(R.id.card).performClick();
        assertEquals("12.0", ((TextView) step.findViewById(R.id.total_price_label)).getText().toString());
        return controller;
    }
}
