/*
 * Shows a MarketingPromoFragment under a toolbar that always carries the app name. When the
 * activity is the root of its task, it relaunches itself over its parent stack before any setup.
 * Otherwise the fragment is created with the intent extras on first launch, or found again by tag
 * after recreation.
 */
package ro.cylavel.webviews.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.messaging.RemoteMessage;

import app.webview.MarketingPromoFragment;

import ro.carzz.R;

import base.BaseActivity;

public class SimpleWebViewActivity extends BaseActivity {

    /**
     * Main toolbar.
     */
    public Toolbar toolbar;

    /**
     * The web view fragment.
     */
    public MarketingPromoFragment promoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_promo);
        // When this activity is its task's root, a new copy with the same extras is launched
        // through TaskStackBuilder over its parent (the main screen), and this copy closes.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, SimpleWebViewActivity.class);
            // Copies every extra of the launching intent, so the relaunched copy gets the same
            // fragment arguments.
            intent.putExtras(getIntent());
            TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities();
            finish();
            // Returning here keeps this finishing instance from adding a fragment.
            return;
        }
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

    /**
     * Sets up the toolbar and the web view fragment.
     *
     * @param savedInstanceState The bundle containing the state saved.
     */
    public final void setupToolbarAndFragment(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            // The title ignores any intent extras and is always the app name.
            toolbar.setTitle(getString(R.string.app_name));
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The fragment was added under the "marketing_promo_fragment" tag and is restored by the
        // FragmentManager, so a tag lookup finds it without saving a reference in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            promoFragment = (MarketingPromoFragment) getSupportFragmentManager()
                .findFragmentByTag("marketing_promo_fragment");
        }
        else {
            promoFragment = new MarketingPromoFragment();
            promoFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.marketing_promo_wrapper, promoFragment,
                    "marketing_promo_fragment")
                .commit();
        }
    }

    @Override
    public void onNotificationReceived(RemoteMessage message, String title) {
    }
}
