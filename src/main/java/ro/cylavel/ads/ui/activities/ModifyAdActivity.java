/*
 * Hosts an EditAdFragment under a toolbar titled with the modify string and an Up arrow that acts
 * like back. On a first launch it adds a new fragment with the intent extras. On recreation it
 * only takes back the instance that onSaveInstanceState stored under "modify_fragment".
 */
package ro.cylavel.ads.ui.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.messaging.RemoteMessage;

import ad.form.EditAdFragment;

import ro.carzz.R;

import base.BaseActivity;

public class ModifyAdActivity extends BaseActivity {

    public Toolbar toolbar;
    public EditAdFragment modifyFragment;

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_ad_activiy);

        setUpContent(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (modifyFragment != null) {
            getSupportFragmentManager().putFragment(outState, "modify_fragment", modifyFragment);
        }
    }

    public final void setUpContent(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar skips the styling; the action bar setup below then runs
        // only if the base already set one.
        if (toolbar != null) {
            Resources resources = ModifyAdActivity.this.getResources();
            toolbar.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.primary, null));
            toolbar.setTitle(getString(R.string.modify));
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null) {
            // May return null if nothing was saved under the key; onSaveInstanceState checks
            // modifyFragment for null before storing it again.
            modifyFragment = (EditAdFragment) getSupportFragmentManager().getFragment(savedInstanceState, "modify_fragment");
        } else {
            modifyFragment = new EditAdFragment();
            modifyFragment.setArguments(getIntent().getExtras());
            // The tag "fragment_container" differs from the Bundle key; the key alone links
            // onSaveInstanceState to this method.
            getSupportFragmentManager().beginTransaction().add(R.id.modify_ad_wrapper, modifyFragment, "fragment_container").commit();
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
