package ro.cylavel.courier.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import f.b_2;

import i0.h_2;

import ro.carzz.R;

import app.courier.order.AddSuccessCourierFragment;

/**
 * Shows AddSuccessCourierFragment with the R.string.add_success_courier_title title. The toolbar's
 * Up item acts as Back.
 */
public class AddSuccessCourierOrderActivity extends b_2 {

    public Toolbar toolbar;

    public AddSuccessCourierFragment addSuccessCourierOrderFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_success_courier_order);
        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void setupToolbarAndFragment(final Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setBackgroundColor(h_2.d(getResources(),
                    R.color.primary, null));
            toolbar.setTitle(getString(R.string.add_success_courier_title));
            k1(toolbar);
        }
        if (null != c1()) {
            c1().t(true);
            c1().r(true);
        }

        // With saved state the fragment is read back by key. Otherwise a new one is created from
        // the intent extras and added to its wrapper.
        if (null != savedInstanceState) {
            addSuccessCourierOrderFragment = (AddSuccessCourierFragment) Q0().s0(savedInstanceState,
                    "add_success_courier_order_fragment");
        } else {
            addSuccessCourierOrderFragment = new AddSuccessCourierFragment();
            // getExtras() is null for an intent without extras.
            addSuccessCourierOrderFragment.setArguments(getIntent().getExtras());
            Q0().p()
                    .c(R.id.add_success_courier_order_fragment_wrapper, addSuccessCourierOrderFragment, "add_success_courier_order_fragment")
                    .i();
        }
    }
}
