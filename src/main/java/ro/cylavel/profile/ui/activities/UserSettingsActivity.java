/*
 * Hosts a DefaultSettingsFragment as the account-settings screen, under a primary-coloured toolbar
 * with up navigation. On a first start a new fragment gets the intent extras and is added to the
 * container; after recreation it is fetched under the key that onSaveInstanceState writes. Saving
 * state stores the fragment reference and then lets the fragment add its own state to the bundle.
 */
package ro.cylavel.profile.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import base.BaseActivity;

import com.google.firebase.messaging.RemoteMessage;

import app.contact.form.DefaultSettingsFragment;

import ro.carzz.R;

public class UserSettingsActivity extends BaseActivity {

    public Toolbar toolbar;

    public DefaultSettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_settings);
        initContent(savedInstanceState);
    }

    public final void initContent(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            toolbar.setTitle(getString(R.string.accountSettings));
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Restored under the saved-state key; the tag passed to add below is a separate string and
        // plays no part in this lookup.
        if (savedInstanceState != null) {
            settingsFragment = (DefaultSettingsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "my_account_fragment");
        } else {
            settingsFragment = new DefaultSettingsFragment();
            settingsFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_settings_wrapper, settingsFragment, "fragment_container")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // Break, not return, so after going back the call continues to the superclass,
                // whose result is returned for the home item as well.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Skipped when no fragment is held, and the restore path above then finds nothing under
        // the key.
        if (settingsFragment != null) {
            getSupportFragmentManager().putFragment(outState, "my_account_fragment", settingsFragment);
            settingsFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNotificationReceived(RemoteMessage remoteMessage, String title) {

    }
}
