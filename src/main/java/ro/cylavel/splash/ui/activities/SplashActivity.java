package ro.cylavel.splash.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.common.AppUtils;
import ro.cylavel.main.ui.activity.MainActivity;

import base.BaseActivity;
import app.callback.Callback;
import callbacks.refresh.Reloadable;
import splash.SplashPresenter;
import ro.cylavel.user.UserUtils;
import ro.cylavel.utilities.api.activities.NoInternetConnectionActivity;

/**
 * Activitatea splash screen
 */
public class SplashActivity extends BaseActivity implements Reloadable {

    private static final int REQUEST_CONNECTION = 1;

    public ImageView logoView;
    public ImageView circleView;

    @Override
    public void reload() {
        // reload() may arrive off the main thread, and view animations must start on the UI
        // thread.
        runOnUiThread(this::startExitAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UserUtils.registerFcmToken(this);

        // The presenter is attached before restartTasks runs at the end, so results from those
        // tasks can reach this activity.
        SplashPresenter.Companion.getInstance().attach(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        logoView = (ImageView) findViewById(R.id.ivSplash);
        circleView = (ImageView) findViewById(R.id.white_circle);

        // A tracking code is fetched only while none is stored, and the response's "id" is saved
        // as that code. Failures and bad JSON are only logged, so the next launch tries again.
        if (UserUtils.getUserTrackingCode() == null) {
            App.apiClient.getUserTrackingCode(null, new Callback<String>() {
                @Override
                public void success(String object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        String key = jsonObject.getString("id");
                        UserUtils.saveUserTrackingCode(key);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(Exception e) {
                    e.printStackTrace();
                }
            });
        }

        // Pulse loop: pulseLogo scales to 1.25 over 800 ms, then growLogo scales back to 1 over
        // 800 ms, and each starts the other. shrinkLogo's new animate() on the same properties
        // cancels the running step, so that step's end action does not restart the loop.
        startPulse();

        // Offline, the tasks wait until the no-connection screen closes on a connection.
        if (!AppUtils.isNetworkAvailable()) {
            startActivityForResult(new Intent(this, NoInternetConnectionActivity.class), REQUEST_CONNECTION);
            return;
        }
        SplashPresenter.Companion.getInstance().restartTasks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONNECTION) {
            SplashPresenter.Companion.getInstance().restartTasks();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with attach in onCreate, so the presenter does not keep a destroyed activity.
        SplashPresenter.Companion.getInstance().detach();
    }

    private void startExitAnimation() {
        shrinkLogo(this::finishSplashAnimation);
    }

    /**
     * The circle scales to 100x over 350 ms to cover the screen, and only then opens the main
     * screen.
     */
    private void finishSplashAnimation() {
        circleView.setAlpha(1);
        final SplashActivity activity = this;
        circleView.animate().setDuration(350).scaleX(100).scaleY(100).withEndAction(() -> activity.openMain())
                .setInterpolator(new AccelerateInterpolator()).start();
    }

    public void shrinkLogo(Runnable runnable) {
        logoView.clearAnimation();
        logoView.animate().scaleX(0).scaleY(0).setInterpolator(new AccelerateInterpolator()).withEndAction(runnable).setDuration(350).start();
    }

    public void growLogo() {
        SplashActivity activity = this;
        logoView.animate().scaleY(1).scaleX(1).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(() -> activity.pulseLogo()).setDuration(800).start();
    }

    public final void pulseLogo() {
        logoView.animate().scaleY(1.25f).scaleX(1.25f).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(this::growLogo).setDuration(800).start();
    }

    public final void startPulse() {this.pulseLogo();}

    private void openMain() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
        // The fade must be set right after startActivity to apply to this transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finished so that Back from the main screen does not return to the splash.
        finish();
    }

    @Override
    public void onNotificationReceived(RemoteMessage message, String s) {

    }
}
