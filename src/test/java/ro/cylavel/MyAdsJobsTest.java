package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ad.form.ActiveAdsFragment;
import ad.form.InactiveAdsFragment;
import ad.form.UnpublishedAdsFragment;
import ad.form.WaitingAdsFragment;
import app.ui.RefreshableListFragment;
import ads.model.Listing;
import ro.carzz.R;
import ro.cylavel.utilities.notifications.NotificationsUtils;
import ro.cylavel.categories.ui.activities.SuggestedCategoriesActivity;
import ro.cylavel.fields.ui.activities.ExtraListActivity;
import ro.cylavel.promotion.ui.activities.PromotionsActivity;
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

    // J40, J21: Mihai (not yet subscribed, no ad in Piese auto) takes a photo through the camera,
    // titles the ad, picks its category among the ones suggested for the title and fills its
    // fields: brand then model, a non-default choice, phone, checkbox; the location places the map
    // pin. The promotion step opens; the server's ad keeps them all, and Mihai is subscribed.
    // J45: skipping the promotion, the success screen shows no used-ads notice. J43: the ad's page
    // (my ads' first row) shows the photo.
    @Test
    public void postAdOpensPromotionStep() throws Exception {
        logIn("3", "mihai@example.com");
        CreateNewAdActivity form = openForm();
        View root = form.getWindow().getDecorView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.nlLayout).getVisibility());
        takePhoto(form);
        ((EditText) form.findViewById(R.id.title)).setText("Set jante aliaj BMW R18");
        ((EditText) form.findViewById(R.id.description)).setText("Jante originale, fara zgarieturi, cu anvelope");
        ((EditText) form.findViewById(R.id.price)).setText("1500");
        form.findViewById(R.id.category).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(SuggestedCategoriesActivity.class.getName(), pick.getComponent().getClassName());
        SuggestedCategoriesActivity suggested = Robolectric.buildActivity(SuggestedCategoriesActivity.class, pick).setup().get();
        View choices = suggested.getWindow().getDecorView();
        waitFor(() -> find(choices, "Piese auto") != null && find(choices, "Auto") != null); // suggestions and the stored categories' grid
        HomeSearchJobsTest.clickable(find(choices, "Piese auto")).performClick();
        suggested.findViewById(R.id.continue_button).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(suggested).getResultCode(), shadowOf(suggested).getResultIntent());
        waitFor(() -> find(root, "Marca") != null);
        HomeSearchJobsTest.clickable(find(root, "Marca")).performClick();
        pickInList(form, "BMW", "X5");
        HomeSearchJobsTest.clickable(find(root, "Stare")).performClick();
        pickInList(form, "Folosit");
        ((EditText) root.findViewWithTag("contact_phone").findViewById(R.id.phone_input)).setText("0740000003");
        root.findViewWithTag("negotiable").findViewById(R.id.input).performClick();
        pickLocation(form);
        TextView place = form.findViewById(R.id.location);
        waitFor(() -> place.length() > 0);
        assertEquals("Cluj-Napoca, CJ", place.getText().toString());

        form.findViewById(R.id.addBtn).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(PromoStepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Anuntul a fost publicat", next.getStringExtra("message"));
        JSONObject ad = new JSONObject(call(cb -> App.apiClient.getAdDetails(next.getStringExtra("ad_id"), cb)));
        StringBuilder fields = new StringBuilder();
        JSONArray extra = ad.getJSONObject("ad").getJSONArray("extra");
        for (int i = 0; i < extra.length(); i++) fields.append(extra.getJSONObject(i).getString("value")).append(' ');
        assertEquals("BMW X5 Folosit 0740000003 1 ", fields.toString());
        assertEquals("46.7712 1", ad.getJSONObject("map").getString("lat") + " " + ad.getJSONObject("map").getInt("markerType"));
        assertTrue(ad.getJSONObject("ad").getJSONArray("images").getString(0).endsWith("_1.png"));

        AddAdSuccessActivity done = skipPromotion(next);
        waitFor(() -> done.findViewById(R.id.used_ads_notice).getVisibility() == View.GONE);
        assertEquals(View.GONE, done.findViewById(R.id.used_ads_notice).getVisibility());
        done.findViewById(R.id.add_new_ad).performClick();
        CreateNewAdActivity again = openForm(shadowOf(done).getNextStartedActivity());
        assertEquals(View.GONE, again.findViewById(R.id.nlLayout).getVisibility());
        MyAdDetailsActivity details = Robolectric.buildActivity(MyAdDetailsActivity.class, fromFirstAd(R.id.parent, -1)).setup().get();
        waitFor(() -> {
            ViewPager gallery = details.findViewById(R.id.detailsGalleryPager);
            return gallery != null && gallery.getAdapter().getCount() > 0;
        });
        assertEquals("Set jante aliaj BMW R18", firstTitle);
        assertEquals(1, ((ViewPager) details.findViewById(R.id.detailsGalleryPager)).getAdapter().getCount());
    }

    // J45: Ana already has an ad in Laptopuri; once her post there passes the free quota, the
    // success screen shows the server's used-ads notice; its details list price and categories.
    @Test
    public void usedAdsNoticeOnceQuotaUsed() throws InterruptedException {
        CreateNewAdActivity form = openForm();
        form.findViewById(R.id.category).performClick();
        HomeSearchJobsTest.pickCategory(form, "Electronice", "Laptopuri");
        ((EditText) form.findViewById(R.id.title)).setText("Laptop Dell Latitude 5420");
        ((EditText) form.findViewById(R.id.description)).setText("Laptop in stare foarte buna, cu incarcator");
        pickLocation(form);

        form.findViewById(R.id.addBtn).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        AddAdSuccessActivity done = skipPromotion(shadowOf(form).getNextStartedActivity());
        View notice = done.findViewById(R.id.used_ads_notice);
        waitFor(() -> ((TextView) notice.findViewById(R.id.title)).length() > 0);
        assertEquals("Anuntul a fost publicat", ((TextView) done.findViewById(R.id.message)).getText().toString());
        notice.findViewById(R.id.view_details).performClick();
        UsedAdsDetailsActivity details = Robolectric.buildActivity(UsedAdsDetailsActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        assertEquals("12 EUR", ((TextView) details.findViewById(R.id.price)).getText().toString());
        assertEquals(4, ((LinearLayout) details.findViewById(R.id.categories_list)).getChildCount());
    }

    // J40, J50: the form's promotion picker opens with the server's packages; the one picked shows on the form.
    @Test
    public void formPromotionPickerOpens() throws InterruptedException {
        CreateNewAdActivity form = openForm();
        form.findViewById(R.id.promotion_select_view).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent pick = shadowOf(form).getNextStartedActivity();
        PromotionsActivity promotions = Robolectric.buildActivity(PromotionsActivity.class, pick).setup().get();
        assertNotNull(find(promotions.getWindow().getDecorView(), "Promovare in topul listei"));
        promotions.findViewById(R.id.card).performClick();
        promotions.findViewById(R.id.promote_button).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(promotions).getResultCode(), shadowOf(promotions).getResultIntent());
        assertNotNull(find(form.findViewById(R.id.promotion_select_view), "(7 zile - 9.0€)"));
        // A typed title stays when the voice input started for it is cancelled.
        ((EditText) form.findViewById(R.id.title)).setText("Bicicleta de oras");
        form.findViewById(R.id.audio_title).performClick();
        Intent speech = shadowOf(form).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(form).receiveResult(speech, Activity.RESULT_CANCELED, null);
        assertEquals("Bicicleta de oras", ((EditText) form.findViewById(R.id.title)).getText().toString());
    }

    // After the splash has stored categories and cities: the ad form.
    static CreateNewAdActivity openForm() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        return openForm(null);
    }

    // The ad form as the intent opens it, once its temp id is in (its controls are then enabled).
    private static CreateNewAdActivity openForm(Intent intent) throws InterruptedException {
        CreateNewAdActivity form = Robolectric.buildActivity(CreateNewAdActivity.class, intent).setup().get();
        waitFor(() -> form.findViewById(R.id.category).isEnabled());
        return form;
    }

    // The form's location: the first county, then its first city.
    static void pickLocation(CreateNewAdActivity form) throws InterruptedException {
        form.findViewById(R.id.location).performClick();
        Intent where = shadowOf(form).getNextStartedActivity();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, where).setup().get();
        AdJobsTest.countyThenCity(location);
        shadowOf(form).receiveResult(where, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
    }

    // The promotion step that the posted form opened, skipped: the success screen it opens.
    private static AddAdSuccessActivity skipPromotion(Intent step) {
        PromoStepTwoActivity promotion = Robolectric.buildActivity(PromoStepTwoActivity.class, step).setup().get();
        promotion.findViewById(R.id.skip_promotion).performClick();
        return Robolectric.buildActivity(AddAdSuccessActivity.class, shadowOf(promotion).getNextStartedActivity()).setup().get();
    }

    // The photo slot (laid out, so a user can tap it) offers the camera; the system grants what
    // the user allows, and the test plays the camera app: a small JPEG at the form's output URI.
    private static void takePhoto(CreateNewAdActivity form) throws Exception {
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        shadowOf(form.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        lay(form.getWindow().getDecorView());
        assertTrue(form.findViewById(R.id.addImage).getHeight() > 0);
        form.findViewById(R.id.addImage).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Take a photo").performClick();
        allowPermissions(form);
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> ((LinearLayout) form.findViewById(R.id.imagesScrollLayout)).getChildCount() > 0);
        assertEquals("Photos added: 1", ((TextView) form.findViewById(R.id.imagesLeft)).getText().toString());
    }

    // The system's permission dialog, the user allowing all: Android 13 and later grant what the
    // manifest declares, the storage permissions only to an app that targets 32 or lower.
    private static void allowPermissions(Activity activity) throws PackageManager.NameNotFoundException {
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        PackageInfo app = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
        int[] results = new int[ask.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = ask.requestedPermissions[i];
            boolean granted = Arrays.asList(app.requestedPermissions).contains(permission)
                    && (!permission.endsWith("EXTERNAL_STORAGE") || app.applicationInfo.targetSdkVersion <= 32);
            if (granted) shadowOf(activity.getApplication()).grantPermissions(permission);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
    }

    // Picks an option in the list that a field of the caller just opened, then in each list that
    // the pick opens. Those lists' intents compare equal, so each result goes back under its own request.
    static void pickInList(Activity caller, String... labels) throws InterruptedException {
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        int request = shadowOf(caller).peekNextStartedActivityForResult().requestCode;
        ExtraListActivity list = Robolectric.buildActivity(ExtraListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> {
            lay(root);
            return find(root, labels[0]) != null;
        });
        HomeSearchJobsTest.clickable(find(root, labels[0])).performClick();
        if (labels.length > 1) pickInList(list, Arrays.copyOfRange(labels, 1, labels.length));
        shadowOf(caller).callOnActivityResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    // The device's media store: a new row for the camera's output, its path and orientation.
    public static class MediaFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION});
            row.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg", 0});
            return row;
        }
    }

    // J41: an ad's Edit menu item in my ads opens the form with the ad's values from the server; they are resubmitted, its photos kept.
    @Test
    public void editAdLoadsValuesAndResubmits() throws Exception {
        Intent open = fromFirstAd(R.id.more_button, 1);
        ActivityController<ModifyAdActivity> edit = Robolectric.buildActivity(ModifyAdActivity.class, open).setup();
        EditText loaded = edit.get().findViewById(R.id.title);
        waitFor(() -> loaded.getText().length() > 0);
        assertEquals(firstTitle, loaded.getText().toString());
        // Recreated from its saved state (as after a rotation) once the ad's photos are in, the form
        // still shows each of them. (edit.recreate() would wait on a frame, which comes only as the clock moves.)
        int photos = ((LinearLayout) edit.get().findViewById(R.id.imagesScrollLayout)).getChildCount();
        assertTrue(photos > 0);
        Bundle state = new Bundle();
        edit.pause().stop().saveInstanceState(state).destroy();
        ModifyAdActivity activity = Robolectric.buildActivity(ModifyAdActivity.class, open).setup(state).get();
        assertEquals(photos, ((LinearLayout) activity.findViewById(R.id.imagesScrollLayout)).getChildCount());
        EditText title = activity.findViewById(R.id.title);

        title.setText("iPhone 13 128GB albastru");
        activity.findViewById(R.id.addBtn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoStepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Anuntul a fost modificat", next.getStringExtra("message"));
        JSONObject ad = new JSONObject(call(cb -> App.apiClient.getAdDetails(next.getStringExtra("ad_id"), cb)));
        assertTrue(ad.getJSONObject("ad").getJSONArray("images").length() > 0); // the photos it had stay
    }

    // J42, J43: the active tab lists the user's ads; the one tapped shows the server's fields in the details pager.
    @Test
    public void myAdDetailsShowsTheAd() throws InterruptedException {
        ActivityController<MyAdDetailsActivity> shown = Robolectric.buildActivity(MyAdDetailsActivity.class, fromFirstAd(R.id.parent, -1)).setup();
        MyAdDetailsActivity details = shown.get();
        waitFor(() -> {
            lay(details.getWindow().getDecorView());
            TextView price = details.findViewById(R.id.tvPrice);
            return price != null && price.getText().length() > 0;
        });
        assertEquals("Ana Pop", ((TextView) details.findViewById(R.id.tvUser)).getText().toString());
        shown.pause().stop().destroy();

        // An ad that the list still shows but the site has deleted meanwhile opens with the error shown.
        MyAdsActivity myAds = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        RecyclerView list = rows(myAds);
        View last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.parent);
        call(cb -> App.apiClient.getAdAction(((Listing) last.getTag()).getAdId(), "delete", cb));
        last.performClick();
        ShadowToast.reset();
        Robolectric.buildActivity(MyAdDetailsActivity.class, shadowOf(myAds).getNextStartedActivity()).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(myAds.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    // J42: each tab lists the ads in its state, the unpublished ones under their section with their
    // kind's menu; one unpublished ad is deleted and one confirmed, the inactive one is activated
    // from its menu, and both then lead the active ads of My ads reopened.
    @Test
    public void myAdsTabsAndMenus() throws InterruptedException {
        // An expired-ad notification opens my ads on the inactive tab.
        Intent expired = new Intent(App.getAppContext(), NotificationsUtils.getTargetActivity("ad_expired"))
                .putExtra("notification_type", "ad_expired");
        MyAdsActivity myAds = Robolectric.buildActivity(MyAdsActivity.class, expired).setup().get();
        TabLayout tabs = myAds.findViewById(R.id.tabs);
        assertEquals(3, tabs.getSelectedTabPosition());
        tabs.getTabAt(1).select();
        RecyclerView waiting = tab(myAds, WaitingAdsFragment.class, "Apartament 3 camere Marasti");
        assertEquals("[Publish]", actions(waiting, "Apartament 3 camere Marasti"));

        tabs.getTabAt(2).select();
        RecyclerView unpublished = tab(myAds, UnpublishedAdsFragment.class, "De confirmat");
        assertEquals(6, unpublished.getAdapter().getItemCount()); // three sections, one ad each
        assertEquals("[]", actions(unpublished, "Casa cu gradina in Turda"));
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
        assertEquals("[Activate]", actions(inactive, "Anvelope iarna 205/55 R16"));
        assertEquals("[View, Activate]", menu(inactive, "Anvelope iarna 205/55 R16"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> inactive.getAdapter().getItemCount() == inactiveAds - 1);

        tabs.getTabAt(0).select();
        MyAdsActivity reopened = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        RecyclerView active = tab(reopened, ActiveAdsFragment.class, "Anvelope iarna 205/55 R16");
        assertEquals("Anvelope iarna 205/55 R16", ((TextView) active.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Samsung Galaxy A52", ((TextView) active.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("[Renew, Promote ad]", actions(active, "Samsung Galaxy A52"));
    }

    // J42: renew on an ad listed less than a day ago opens the instant promotion, which promotes that ad.
    @Test
    public void renewNotYetDueOpensInstantPromotion() throws Exception {
        String html = PaymentJobsTest.promoteFromMyAds(R.id.renew_button).getIntent().getStringExtra("html");
        assertTrue(html, html.contains("Premium 14 zile: 45.00 lei"));
    }

    // The words of the actions the ad with that title shows on its row.
    private static String actions(RecyclerView list, String title) {
        View row = row(list, title);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.activate_button, R.id.renew_button, R.id.promote_button, R.id.publish_button}) {
            TextView action = row.findViewById(id);
            if (action.getVisibility() == View.VISIBLE) shown.add(action.getText().toString());
        }
        return shown.toString();
    }

    // The tab's list once a row shows the text.
    static RecyclerView tab(MyAdsActivity myAds, Class<?> page, String text) throws InterruptedException {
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
    static String menu(RecyclerView list, String title) {
        row(list, title).findViewById(R.id.more_button).performClick();
        return java.util.Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    // The laid-out row of the ad with that title.
    private static View row(RecyclerView list, String title) {
        lay(list.getRootView());
        View row = find(list, title);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    private static String firstTitle;

    // My ads' first row (its title kept): the screen its view (or that view's menu item) opens.
    private static Intent fromFirstAd(int view, int menuItem) throws InterruptedException {
        MyAdsActivity activity = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        RecyclerView list = rows(activity);
        firstTitle = ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString();
        list.getChildAt(0).findViewById(view).performClick();
        if (menuItem >= 0) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        return shadowOf(activity).getNextStartedActivity();
    }

    // My ads' list once its first rows are drawn.
    static RecyclerView rows(MyAdsActivity myAds) throws InterruptedException {
        waitFor(() -> {
            lay(myAds.getWindow().getDecorView());
            RecyclerView list = myAds.findViewById(R.id.itemsRecyclerView);
            return list != null && list.getChildCount() >= 3;
        });
        return myAds.findViewById(R.id.itemsRecyclerView);
    }

    static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
