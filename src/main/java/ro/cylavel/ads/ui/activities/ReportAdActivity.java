/*
 * Hosts a ReportAdFragment under a toolbar titled with the report string and an Up arrow that acts
 * like back. setUpContent runs after setContentView. On a first launch it adds a new fragment with
 * the intent extras; on recreation it takes back the instance that onSaveInstanceState stored
 * under "report_ad_fragment".
 */
package ro.cylavel.ads.ui.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.messaging.RemoteMessage;

import ad.form.ReportAdFragment;

import ro.carzz.R;

import base.BaseActivity;

public class ReportAdActivity extends BaseActivity {

    public ReportAdFragment reportFragment;
    public Toolbar toolbar;

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_ad);

        setUpContent(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (reportFragment != null) {
            // The key must match the one setUpContent reads after recreation.
            getSupportFragmentManager().putFragment(outState, "report_ad_fragment", reportFragment);
        }
    }

    public final void setUpContent(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar skips the styling and leaves the action bar to the null
        // check below.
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
            // The result is used without a null check, so on recreation the Bundle must hold a
            // fragment under this key, which happens only if reportFragment was set when the state
            // was saved.
            reportFragment = (ReportAdFragment) getSupportFragmentManager().getFragment(savedInstanceState, "report_ad_fragment");
            reportFragment.onSaveInstanceState(savedInstanceState);
        } else {
            reportFragment = new ReportAdFragment();
            reportFragment.setArguments(getIntent().getExtras());
            // The tag "fragment_container" is separate from the Bundle key used for saving.
            getSupportFragmentManager().beginTransaction().add(R.id.report_ad_wrapper, reportFragment, "fragment_container").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes through onBackPressed so it matches the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
