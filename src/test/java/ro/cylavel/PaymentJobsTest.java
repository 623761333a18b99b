package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.callback.Callback;
import app.promotion.PromotionParser;
import commerce.Cart;
import ro.cylavel.promotion.ui.activities.PromotionsActivity;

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
    @Test
    public void creditChargeOpensPaymentPage() throws InterruptedException {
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
    }

    // J50: the server's packages in PromotionsActivity; picking one prices the promote button,
    // which hands the cart back.
    @Test
    public void promotionPackagePickedAndReturned() throws InterruptedException {
        Intent start = new Intent(App.getAppContext(), PromotionsActivity.class);
        start.putExtra("promotion", fetchPromotion("105"));
        PromotionsActivity promo = Robolectric.buildActivity(PromotionsActivity.class, start).setup().get();
        Button promote = promo.findViewById(R.id.promote_button);
        LinearLayout packages = promo.findViewById(R.id.promotion_packages_wrapper_view);

        packages.getChildAt(0).findViewById(R.id.card).performClick();
        assertEquals(promo.getString(R.string.promote_with_price, "10.0"), promote.getText().toString());
        promote.performClick();
        assertTrue(promo.isFinishing());
        Cart cart = shadowOf(promo).getResultIntent().getParcelableExtra("promotion");
        assertTrue(cart.hasEligibleItem());
    }

    // The server's promotion packages for an ad, as the callers of PromotionsActivity hand them in.
    static Cart fetchPromotion(String adId) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        App.apiClient.getPromoPackages(params, new Callback<String>() {
            @Override public void success(String r) { answer.set(r); }
            @Override public void failure(Exception e) { answer.set(""); }
        });
        waitFor(() -> answer.get() != null);
        return PromotionParser.parsePromotionResponse(answer.get());
    }
}
