/*
 * Shows the courier order success screen: a primary-coloured toolbar with its own title and an up
 * arrow, over an AddSuccessCourierFragment in its wrapper container. It extends AppCompatActivity
 * directly and saves no state of its own. On re-creation the fragment is found again by the
 * "add_success_courier_order_fragment" tag it was added with. The up arrow behaves as a back
 * press.
 */
package ro.cylavel.courier.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

import app.courier.order.AddSuccessCourierFragment;

public class AddSuccessCourierOrderActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public AddSuccessCourierFragment addSuccessCourierOrderFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_success_courier_order);
        // Runs after setContentView, so the toolbar and the wrapper can be found.
        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the up arrow. It is consumed and handled as Back, while other items
        // go to the superclass.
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
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                    R.color.primary, null));
            toolbar.setTitle(getString(R.string.add_success_courier_title));
            setSupportActionBar(toolbar);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // With saved state the fragment is read back by tag. Otherwise a new one is created from
        // the intent extras and added to its wrapper.
        if (null != savedInstanceState) {
            addSuccessCourierOrderFragment = (AddSuccessCourierFragment) getSupportFragmentManager().findFragmentByTag(
                    "add_success_courier_order_fragment");
        } else {
            addSuccessCourierOrderFragment = new AddSuccessCourierFragment();
            // The launching intent's extras become the fragment's arguments; when the intent
            // carries no extras, this passes null.
            addSuccessCourierOrderFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.add_success_courier_order_fragment_wrapper, addSuccessCourierOrderFragment, "add_success_courier_order_fragment")
                    .commit();
        }
    }
}
