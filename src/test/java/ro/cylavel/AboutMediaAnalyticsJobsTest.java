package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.analytics.AnalyticsTracker;
import app.anr.AnrDetector;
import app.anr.AnrReporter;
import ro.carzz.R;
import ro.cylavel.aboutus.activities.AboutUsActivity;
import ro.cylavel.ads.ui.activities.CreateNewAdActivity;
import ro.cylavel.authentication.ui.activities.AuthenticationActivity;
import ro.cylavel.authentication.ui.activities.ChooseAuthenticationActivity;
import ro.cylavel.camera.ui.activities.CameraActivity;
import ro.cylavel.elsavik.ui.activities.ElsaVikActivity;
import ro.cylavel.media.ui.activities.VideoActivity;

// J05 (about, partner apps), J71 (camera, video, PDF) and J82 (analytics, crash/ANR reporting).
@RunWith(RobolectricTestRunner.class)
public class AboutMediaAnalyticsJobsTest extends LocalServerTest {

    // J05: the login menu opens About (Up closes it) and the partner apps; a partner app that is
    // not installed opens its store page.
    @Test
    public void aboutAndPartnerAppsFromTheLoginMenu() throws InterruptedException {
        ChooseAuthenticationActivity menu = Robolectric.buildActivity(ChooseAuthenticationActivity.class).setup().get();
        menu.findViewById(R.id.menu_about).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());

        menu.findViewById(R.id.menu_partners_apps).performClick();
        ElsaVikActivity partners = Robolectric.buildActivity(ElsaVikActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView list = partners.findViewById(R.id.cross_apps_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        View row = list.getChildAt(1);
        assertEquals("Realty", ((TextView) row.findViewById(R.id.cross_app_title)).getText().toString());
        assertEquals("Install", ((TextView) row.findViewById(R.id.cross_app_status)).getText().toString());
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 10, 0));
        assertEquals(Uri.parse("market://details?id=ro.homezz"), shadowOf(partners).getNextStartedActivity().getData());
        assertNull(shadowOf(partners).getNextStartedActivity()); // one tap opens the store page once
    }

    // J71: the camera screen shows a preview while resumed and drops it on pause; an ad's video,
    // from its details page, plays the stream from the video host's config (the AWB PDF viewer:
    // CourierJobsTest).
    @Test
    public void cameraVideoAndPdfScreens() throws Exception {
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        ViewGroup preview = camera.get().getSupportFragmentManager().findFragmentByTag("camera_fragment")
                .getView().findViewById(R.id.camera_wrapper);
        assertTrue(preview.getChildAt(0) instanceof GLSurfaceView);
        camera.pause();
        assertEquals(0, preview.getChildCount());

        Fragment page = AdJobsTest.detailsPage();
        ViewGroup gallery = page.getView().findViewById(R.id.detailsGalleryPager);
        waitFor(() -> gallery.getChildCount() > 0);
        View play = null; // the first photo's play button
        for (int i = 0; i < gallery.getChildCount(); i++) {
            View v = gallery.getChildAt(i).findViewById(R.id.video);
            if (v.getVisibility() == View.VISIBLE) play = v;
        }
        play.performClick();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
        VideoView player = video.findViewById(R.id.videoView);
        waitFor(() -> shadowOf(player).getVideoURIString() != null);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/media/76979871.mp4", shadowOf(player).getVideoURIString());
    }

    // J82: the login screen, opened from the ad form, is tracked as a screen view; tapping e-mail
    // login sends the tap event and opens the e-mail form.
    @Test
    public void loginScreenAndTapAreTracked() {
        CreateNewAdActivity form = Robolectric.buildActivity(CreateNewAdActivity.class).setup().get(); // a guest
        List<String> hits = new ArrayList<>();
        AnalyticsTracker.getInstance();
        AnalyticsTracker.tracker = new Tracker() {
            @Override public void setScreenName(String name) { hits.add("screen:" + name); }
            @Override public void send(Map<String, String> params) { hits.add(params.getOrDefault("&ea", params.get("&t"))); }
        };
        ChooseAuthenticationActivity login = Robolectric.buildActivity(ChooseAuthenticationActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.email_login).performClick();

        assertEquals(List.of("screen:Autentificare", "screenview", "tap_autentificare"), hits);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    // J82: the app's start hands the SDK its context (so crash reporting is registered); ANR
    // reports are sent and the process state polled without tripping the crash shield.
    @Test
    public void anrReportingRunsWithoutTrippingTheShield() {
        assertTrue(FacebookSdk.isInitialized());
        AnrReporter.sendReports();
        AnrDetector.checkAnr();
        assertFalse(CrashShieldHandler.isObjectCrashing(AnrReporter.class));
        assertFalse(CrashShieldHandler.isObjectCrashing(AnrDetector.class));
    }
}
