/*
 * Shows a courier order's details: a primary-coloured toolbar with the order details title and an
 * up arrow, over an OrderDetailsFragment in its wrapper. setupToolbarAndFragment is called from
 * onCreate after the layout is set. On a first launch it adds a new fragment carrying the intent
 * extras; otherwise it finds the restored one by tag. The up arrow behaves as Back.
 */
package ro.cylavel.courier.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import app.courier.order.OrderDetailsFragment;

import ro.carzz.R;

public class OrderDetailsActivity extends BaseActivity {

    public Toolbar toolbar;

    public OrderDetailsFragment orderDetailsFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_details);

        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home comes from the up arrow enabled in setup; returning true stops further
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Received messages change nothing on this screen.
     */
    @Override
    public void onNotificationReceived(final RemoteMessage rm, final String payload) {

    }

    public final void setupToolbarAndFragment(final Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Without a toolbar view nothing is styled or installed, and the action bar check below
        // guards the case where no bar is set.
        if (null != toolbar) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                    R.color.primary, null));
            toolbar.setTitle(getString(R.string.order_details));
            setSupportActionBar(toolbar);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Re-creation looks the fragment up by tag rather than adding another. The tag matches the
        // tag used on the first add.
        if (null != savedInstanceState) {
            orderDetailsFragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentByTag(
                    "order_details_fragment");
        } else {
            orderDetailsFragment = new OrderDetailsFragment();
            // Whatever the caller put in the intent extras reaches the fragment as its arguments.
            orderDetailsFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.order_details_fragment_wrapper, orderDetailsFragment, "order_details_fragment")
                    .commit();
        }
    }
}
