package ro.cylavel.settings.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.messaging.RemoteMessage;

import settings.NotificationsSettingsFragment;

import ro.carzz.R;

import base.BaseActivity;

public class NotificationsSettingsActivity extends BaseActivity {

    public Toolbar toolbar;
    public NotificationsSettingsFragment settingsFragment;

    /**
     * Runs after setContentView, because the toolbar and the fragment wrapper are looked up in
     * that layout.
     */
    public final void setupContent(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            toolbar.setTitle(getString(R.string.notifications));
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // On recreation the FragmentManager restores the fragment itself, so this only fetches it
        // by its tag. Adding a new one here would put a second copy in the wrapper.
        if (savedInstanceState != null) {
            settingsFragment = (NotificationsSettingsFragment) getSupportFragmentManager().findFragmentByTag("notifications_settings_fragment");
            return;
        }
        settingsFragment = new NotificationsSettingsFragment();
        // The intent extras become the fragment's arguments.
        settingsFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.notifications_settings_fragment_wrapper, settingsFragment, "notifications_settings_fragment").commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);
        setupContent(savedInstanceState);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow behaves like the Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Done saves through the fragment and keeps this screen open.
            case R.id.action_done:
                if (settingsFragment != null) settingsFragment.save();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNotificationReceived(RemoteMessage message, String s) {

    }
}
