/*
 * Hosts a SubmitReportFragment under a toolbar with the same report title as ReportAdActivity and
 * an Up arrow that acts like back. setUpContent runs after setContentView. On a first launch it
 * adds a new fragment with the intent extras as arguments; on recreation it takes back the
 * instance that onSaveInstanceState stored under "submit_report_fragment".
 */
package ro.cylavel.ads.ui.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.messaging.RemoteMessage;

import ad.form.SubmitReportFragment;

import ro.carzz.R;

import base.BaseActivity;

public class SubmitReportActivity extends BaseActivity {

    public Toolbar toolbar;
    public SubmitReportFragment submitReportFragment;

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_report);

        setUpContent(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (submitReportFragment != null) {
            // The key must match the one setUpContent reads back after recreation.
            getSupportFragmentManager().putFragment(outState, "submit_report_fragment", submitReportFragment);
        }
    }

    public final void setUpContent(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar skips the styling; the action bar setup below then runs
        // only if one already exists.
        if (toolbar != null) {
            Resources resources = getResources();
            toolbar.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.primary, null));
            toolbar.setTitle(getString(R.string.report));
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null) {
            // Used without a null check, so on recreation the Bundle must hold a fragment under
            // this key, which is true only if submitReportFragment was set at save time.
            submitReportFragment = (SubmitReportFragment) getSupportFragmentManager().getFragment(savedInstanceState, "submit_report_fragment");
            submitReportFragment.onSaveInstanceState(savedInstanceState);
        } else {
            submitReportFragment = new SubmitReportFragment();
            submitReportFragment.setArguments(getIntent().getExtras());
            // The tag "fragment_container" is separate from the Bundle key; only the key links
            // saving and restoring.
            getSupportFragmentManager().beginTransaction().add(R.id.submit_report_wrapper, submitReportFragment, "fragment_container").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes through onBackPressed, so it closes this screen the same way the back key
            // does.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
