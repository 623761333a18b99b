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

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ad.form.ActiveAdsFragment;
import ad.form.InactiveAdsFragment;
import ad.form.UnpublishedAdsFragment;
import ad.form.WaitingAdsFragment;
import app.ui.RefreshableListFragment;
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

    // J42: each tab lists the ads in its state, the unpublished ones under their section with their
    // kind's menu; one unpublished ad is deleted and one confirmed, the inactive one is activated
    // from its menu, and both then lead the active ads of My ads reopened.
    @Test
    public void myAdsTabsAndMenus() throws InterruptedException {
        MyAdsActivity myAds = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        TabLayout tabs = myAds.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        tab(myAds, WaitingAdsFragment.class, "Apartament 3 camere Marasti");

        tabs.getTabAt(2).select();
        RecyclerView unpublished = tab(myAds, UnpublishedAdsFragment.class, "De confirmat");
        assertEquals(6, unpublished.getAdapter().getItemCount()); // three sections, one ad each
        assertEquals("[Waiting for moderation]", menu(unpublished, "Casa cu gradina in Turda"));
        assertEquals("[Edit, Delete]", menu(unpublished, "Set mobilier de gradina"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> unpublished.getAdapter().getItemCount() == 5);
        assertEquals("[Confirm, Delete]", menu(unpublished, "Samsung Galaxy A52"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> unpublished.getAdapter().getItemCount() == 4);
        assertEquals(4, unpublished.getAdapter().getItemCount());

        tabs.getTabAt(3).select();
        RecyclerView inactive = tab(myAds, InactiveAdsFragment.class, "Anvelope iarna 205/55 R16");
        int inactiveAds = inactive.getAdapter().getItemCount();
        assertEquals("[View, Activate]", menu(inactive, "Anvelope iarna 205/55 R16"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> inactive.getAdapter().getItemCount() == inactiveAds - 1);

        tabs.getTabAt(0).select();
        MyAdsActivity reopened = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        RecyclerView active = tab(reopened, ActiveAdsFragment.class, "Anvelope iarna 205/55 R16");
        assertEquals("Anvelope iarna 205/55 R16", ((TextView) active.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Samsung Galaxy A52", ((TextView) active.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
    }

    // The tab's list once a row shows the text.
    private static RecyclerView tab(MyAdsActivity myAds, Class<?> page, String text) throws InterruptedException {
        RecyclerView[] list = {null};
        waitFor(() -> {
            lay(myAds.getWindow().getDecorView());
            myAds.getSupportFragmentManager().getFragments().forEach(f -> {
                if (page.isInstance(f)) list[0] = ((RefreshableListFragment) f).recyclerView;
            });
            return list[0] != null && find(list[0], text) != null;
        });
        assertTrue(text, find(list[0], text) != null);
        return list[0];
    }

    // The items of the menu of the ad with that title (the dialog stays open).
    private static String menu(RecyclerView list, String title) {
        lay(list.getRootView());
        View row = find(list, title);
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.more_button).performClick();
        return java.util.Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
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
