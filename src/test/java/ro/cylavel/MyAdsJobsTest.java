package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ro.carzz.R;
import ro.cylavel.ads.ui.activities.AddAdSuccessActivity;
import ro.cylavel.ads.ui.activities.UsedAdsDetailsActivity;
import ro.cylavel.ads.ui.activities.CreateNewAdActivity;
import ro.cylavel.location.ui.activities.LocationActivity;
import ro.cylavel.ads.ui.activities.DeactivateAdReasonsActivity;
import ro.cylavel.ads.ui.activities.ModifyAdActivity;
import ro.cylavel.ads.ui.activities.MyAdDetailsActivity;
import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;
import ro.cylavel.splash.ui.activities.SplashActivity;

// J40-J45 (post, edit, my ads, deactivate, used-ads notice) against the local backend, logged in as the seed user Ana.
@RunWith(RobolectricTestRunner.class)
public class MyAdsJobsTest extends LocalServerTest {
    @Before
    public void loggedIn() {
        logIn("1", "ana@example.com");
        ShadowToast.reset();
    }

    // J44: from an ad's menu in my ads, the server's reasons become choices; picking one deactivates
    // the ad and closes the screen.
    @Test
    public void deactivateWithReason() throws InterruptedException {
        DeactivateAdReasonsActivity activity = Robolectric.buildActivity(DeactivateAdReasonsActivity.class,
                fromFirstAd(R.id.more_button, 2)).setup().get();
        LinearLayout questions = activity.findViewById(R.id.questions_wrapper);
        waitFor(() -> questions.getChildCount() > 0);
        assertEquals(5, questions.getChildCount());
        assertTrue(!activity.findViewById(R.id.deactive_button).isEnabled());

        questions.getChildAt(1).performClick();
        activity.findViewById(R.id.deactive_button).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.deactivate_success), ShadowToast.getTextOfLatestToast());
    }

    // J40: after the splash has stored categories and cities, a filled form with a category and a
    // location is posted and the promotion step opens.
    // J45: skipping the promotion opens the success screen with the server's used-ads notice; its details list price and categories.
    @Test
    public void postAdOpensPromotionStep() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        CreateNewAdActivity activity = Robolectric.buildActivity(CreateNewAdActivity.class).setup().get();
        int[] ticks = {0};
        waitFor(() -> ++ticks[0] > 40); // the form's temp id arrives and the form is drawn
        ((EditText) activity.findViewById(R.id.title)).setText("Laptop Dell Latitude 5420");
        ((EditText) activity.findViewById(R.id.description)).setText("Laptop in stare foarte buna, cu incarcator");
        activity.findViewById(R.id.category).performClick();
        HomeSearchJobsTest.pickCategory(activity, "Electronice", "Laptopuri");
        activity.findViewById(R.id.location).performClick();
        Intent where = shadowOf(activity).getNextStartedActivity();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, where).setup().get();
        AdJobsTest.countyThenCity(location);
        shadowOf(activity).receiveResult(where, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        activity.findViewById(R.id.addBtn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoStepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Anuntul a fost publicat", next.getStringExtra("message"));

        PromoStepTwoActivity step = Robolectric.buildActivity(PromoStepTwoActivity.class, next).setup().get();
        step.findViewById(R.id.skip_promotion).performClick();
        AddAdSuccessActivity done = Robolectric.buildActivity(AddAdSuccessActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        View notice = done.findViewById(R.id.used_ads_notice);
        waitFor(() -> ((TextView) notice.findViewById(R.id.title)).length() > 0);
        assertEquals("Anuntul a fost publicat", ((TextView) done.findViewById(R.id.message)).getText().toString());
        notice.findViewById(R.id.view_details).performClick();
        UsedAdsDetailsActivity details = Robolectric.buildActivity(UsedAdsDetailsActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        assertEquals("12 EUR", ((TextView) details.findViewById(R.id.price)).getText().toString());
        assertEquals(4, ((LinearLayout) details.findViewById(R.id.categories_list)).getChildCount());
    }

    // J41: an ad's Edit menu item in my ads opens the form with the ad's values from the server; they are resubmitted.
    @Test
    public void editAdLoadsValuesAndResubmits() throws InterruptedException {
        ModifyAdActivity activity = Robolectric.buildActivity(ModifyAdActivity.class, fromFirstAd(R.id.more_button, 1)).setup().get();
        EditText title = activity.findViewById(R.id.title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals(firstTitle, title.getText().toString());

        title.setText("iPhone 13 128GB albastru");
        activity.findViewById(R.id.addBtn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoStepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Anuntul a fost modificat", next.getStringExtra("message"));
    }

    // J42, J43: the active tab lists the user's ads; the one tapped shows the server's fields in the details pager.
    @Test
    public void myAdDetailsShowsTheAd() throws InterruptedException {
        MyAdDetailsActivity details = Robolectric.buildActivity(MyAdDetailsActivity.class, fromFirstAd(R.id.parent, -1)).setup().get();
        waitFor(() -> {
            lay(details.getWindow().getDecorView());
            TextView price = details.findViewById(R.id.tvPrice);
            return price != null && price.getText().length() > 0;
        });
        assertEquals("Ana Pop", ((TextView) details.findViewById(R.id.tvUser)).getText().toString());
    }

    private static String firstTitle;

    // My ads' first row (its title kept): the screen its view (or that view's menu item) opens.
    private static Intent fromFirstAd(int view, int menuItem) throws InterruptedException {
        MyAdsActivity activity = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        waitFor(() -> {
            lay(activity.getWindow().getDecorView());
            RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
            return list != null && list.getChildCount() >= 3;
        });
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        firstTitle = ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString();
        list.getChildAt(0).findViewById(view).performClick();
        if (menuItem >= 0) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
