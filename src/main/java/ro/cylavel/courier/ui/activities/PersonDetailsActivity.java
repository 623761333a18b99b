/*
 * Shows the person details screen in a PersonDetailsFragment under a primary-coloured toolbar with
 * an up arrow. setupToolbarAndFragment is called from onCreate. On a first launch it creates the
 * fragment from the intent extras; otherwise it fetches the instance onSaveInstanceState stored
 * under "person_details_fragment". On both paths it registers this activity as the fragment's
 * listener, so the fragment can replace the initial courier title through updateTitle.
 */
package ro.cylavel.courier.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import app.courier.listener.PersonDetailsListener;

import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import app.courier.order.PersonDetailsFragment;

import ro.carzz.R;

/**
 * Hosts PersonDetailsFragment and lets it rename the toolbar through PersonDetailsListener.
 */
public class PersonDetailsActivity extends BaseActivity implements PersonDetailsListener {

    public Toolbar toolbar;

    public PersonDetailsFragment personDetailsFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_details);
        // Must follow setContentView so that the toolbar and the wrapper exist.
        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow sends android.R.id.home; it is consumed here and handled as Back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onNotificationReceived(final RemoteMessage rm, final String payload) {

    }

    @Override
    public void updateTitle(final String title) {
        // Calls made before setup has found a toolbar, or with a layout lacking one, are ignored.
        if (null != toolbar) {
            toolbar.setTitle(title);
        }
    }

    public final void setupToolbarAndFragment(final Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                    R.color.primary, null));
            // This is only the starting title; the fragment may replace it through updateTitle.
            toolbar.setTitle(getString(R.string.courier));
            setSupportActionBar(toolbar);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (null != savedInstanceState) {
            personDetailsFragment = (PersonDetailsFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    "person_details_fragment");
        } else {
            personDetailsFragment = new PersonDetailsFragment();
            personDetailsFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.person_details_fragment_wrapper, personDetailsFragment, "person_details_fragment")
                    .commit();
        }
        // Set after either branch, so a restored fragment is also wired to this activity instance
        // and its toolbar.
        personDetailsFragment.setListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept under the key setupToolbarAndFragment reads back after re-creation.
        getSupportFragmentManager().putFragment(outState, "person_details_fragment", personDetailsFragment);
    }
}
