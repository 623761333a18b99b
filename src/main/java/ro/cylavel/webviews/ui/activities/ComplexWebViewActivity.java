/*
 * Hosts a WebViewFragment below a toolbar whose title comes from the "title" extra, falling back
 * to the app name. The same title is reported to AnalyticsTracker as a screen view on every
 * creation. The isFromAdd and isFromModify flags come from the intent on first launch and from
 * saved state afterwards. After the default back handling, they decide whether
 * AddAdSuccessActivity opens with a matching success message.
 */
package ro.cylavel.webviews.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.messaging.RemoteMessage;

import app.analytics.AnalyticsTracker;
import app.webview.WebViewFragment;

import ro.carzz.R;
import ro.cylavel.ads.ui.activities.AddAdSuccessActivity;

import base.BaseActivity;

public class ComplexWebViewActivity extends BaseActivity {

    /**
     * Main toolbar.
     */
    public Toolbar toolbar;

    /**
     * The web view fragment.
     */
    public WebViewFragment webViewFragment;

    /**
     * Indicates if the web view was opened from the add flow.
     */
    public boolean isFromAdd = false;

    /**
     * Indicates if the web view was opened from the modify flow.
     */
    public boolean isFromModify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment reference is stored under the key that setupToolbarAndFragment reads back
        // with getFragment. The fragment's own state goes into the same bundle.
        if (webViewFragment != null) {
            getSupportFragmentManager()
                .putFragment(outState, "web_view_fragment", webViewFragment);
            webViewFragment.onSaveInstanceState(outState);
        }
        // Without these entries both flags would fall back to false after recreation, and back
        // would skip the success screen.
        outState.putBoolean("isFromAdd",isFromAdd);
        outState.putBoolean("isFromModify", isFromModify);
    }

    /**
     * Sets up the toolbar and the web view fragment.
     *
     * @param savedInstanceState The bundle containing the state saved.
     */
    public final void setupToolbarAndFragment(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            String title = getString(R.string.app_name);
            if (getIntent().getExtras() != null) {
                title = getIntent().getExtras().getString("title",
                    getString(R.string.app_name));
            }
            // Tracking runs inside the toolbar check, so no screen view is reported when the
            // layout has no toolbar.
            AnalyticsTracker.getInstance().trackScreen(this, title);
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the FragmentManager already holds the fragment, so only the field is
        // reconnected instead of adding a duplicate.
        if (savedInstanceState != null) {
            webViewFragment = (WebViewFragment) getSupportFragmentManager()
                .getFragment(savedInstanceState, "web_view_fragment");
            isFromAdd = savedInstanceState.getBoolean("isFromAdd", false);
            isFromModify = savedInstanceState.getBoolean("isFromModify", false);
        }
        else {
            webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.web_view_wrapper, webViewFragment, "web_view_fragment")
                .commit();
            isFromAdd = getIntent().getBooleanExtra("isFromAdd", false);
            isFromModify = getIntent().getBooleanExtra("isFromModify", false);
        }
    }

    /**
     * Received notifications are not acted on in this screen.
     */
    @Override
    public void onNotificationReceived(RemoteMessage message, String title) {
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the success screen is started afterwards.
        super.onBackPressed();
        boolean shouldShowSuccessScreen = (isFromAdd || isFromModify);
        if (shouldShowSuccessScreen) {
            Intent intent = new Intent(this, AddAdSuccessActivity.class);
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // When both flags are set, isFromAdd wins and the add message is used. The message is
            // added to the original extras under "message".
            String message = getString(isFromAdd?R.string.successAdd:R.string.successModify);
            bundle.putString("message", message);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
