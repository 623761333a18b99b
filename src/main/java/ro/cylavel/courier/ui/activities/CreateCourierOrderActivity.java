/*
 * Shows the screen for placing a courier order: a primary-coloured toolbar with the order courier
 * title and an up arrow, over a CreateCourierOrderFragment in its wrapper. onCreate sets the
 * layout and calls setupToolbarAndFragment, which builds the fragment from the intent extras on a
 * first launch. After re-creation it relies on the fragment manager's own restore and finds the
 * fragment by tag, so no onSaveInstanceState override is needed.
 */
package ro.cylavel.courier.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import app.courier.order.CreateCourierOrderFragment;

import ro.carzz.R;

public class CreateCourierOrderActivity extends BaseActivity {

    public Toolbar toolbar;

    public CreateCourierOrderFragment createCourierOrderFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_place_courier);

        // Comes after setContentView, because setup looks up views in that layout.
        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow sends android.R.id.home; it is consumed and acts as Back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Received messages are ignored here.
     */
    @Override
    public void onNotificationReceived(final RemoteMessage rm, final String payload) {

    }

    public final void setupToolbarAndFragment(final Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                    R.color.primary, null));
            toolbar.setTitle(getString(R.string.order_courier));
            setSupportActionBar(toolbar);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A new fragment is created and added only when there is no saved state. Otherwise the
        // restored one is looked up by the "create_courier_order_fragment" tag it was added with.
        if (null != savedInstanceState) {
            createCourierOrderFragment = (CreateCourierOrderFragment) getSupportFragmentManager().findFragmentByTag(
                    "create_courier_order_fragment");
        } else {
            createCourierOrderFragment = new CreateCourierOrderFragment();
            // The launching intent's extras become the fragment's arguments, or null when there
            // are none.
            createCourierOrderFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.create_courier_order_fragment_wrapper, createCourierOrderFragment, "create_courier_order_fragment")
                    .commit();
        }
    }
}
