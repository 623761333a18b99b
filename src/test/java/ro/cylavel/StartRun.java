package ro.cylavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import ro.cylavel.main.ui.activity.MainActivity;
import ro.cylavel.splash.ui.activities.SplashActivity;
import server.LocalServer;

// The app as a user starts it here (README): the local backend on 127.0.0.1, the app pointed at it
// (api.host), App.onCreate, the launcher SplashActivity, then the screen it opens. Prints each
// screen reached and the texts it shows. Run with: mvn -B -q test -Dtest=StartRun
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        ShadowChoreographer.setPostFrameCallbackDelay(16); // as in LocalServerTest: the splash pulse never ends
        LocalServer server = new LocalServer();
        server.start(Integer.getInteger("port", 0));
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
        try {
            System.out.println("Backend: " + server.getBaseUrl());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print(splash);
            LocalServerTest.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                System.out.println("The splash screen opened nothing.");
                return;
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            LocalServerTest.waitFor(() -> false);
            print(main);
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
