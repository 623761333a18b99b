/*
 * Shows order tracking: a primary-coloured toolbar with the track order title and an up arrow,
 * over a TrackOrderFragment in its wrapper. onCreate sets the layout before calling
 * setupToolbarAndFragment. On a first launch that method creates the fragment with the intent
 * extras; otherwise it finds the restored fragment by its tag. The up arrow is handled as a back
 * press.
 */
package ro.cylavel.courier.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import app.courier.order.TrackOrderFragment;

import ro.carzz.R;

public class TrackOrderActivity extends BaseActivity {

    public Toolbar toolbar;

    public TrackOrderFragment trackOrderFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track_order);

        // Runs after the layout is set, since setup finds the toolbar and the wrapper in it.
        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow sends android.R.id.home once setup enables it. It is consumed here, and
        // other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * No action is taken for received messages on this screen.
     */
    @Override
    public void onNotificationReceived(final RemoteMessage rm, final String payload) {

    }

    public final void setupToolbarAndFragment(final Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                    R.color.primary, null));
            toolbar.setTitle(getString(R.string.track_order));
            // Only a found toolbar becomes the support action bar; the next check guards the case
            // where none is set.
            setSupportActionBar(toolbar);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // With saved state the fragment is looked up by tag. Only a first launch creates one,
        // passes it the intent extras and adds it to the wrapper.
        if (null != savedInstanceState) {
            trackOrderFragment = (TrackOrderFragment) getSupportFragmentManager().findFragmentByTag(
                    "track_order_fragment");
        } else {
            trackOrderFragment = new TrackOrderFragment();
            trackOrderFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.track_order_fragment_wrapper, trackOrderFragment, "track_order_fragment")
                    .commit();
        }
    }
}
