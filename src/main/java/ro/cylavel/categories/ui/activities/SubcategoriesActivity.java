package ro.cylavel.categories.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import categories.SubcategoriesFragment;

import com.google.firebase.messaging.RemoteMessage;

import i0.h_2;

import ro.carzz.R;

/**
 * Hosts one SubcategoriesFragment under the "subcategories_fragment" key. The toolbar reuses the
 * R.string.category title.
 */
public class SubcategoriesActivity extends BaseActivity {

    public Toolbar toolbar;

    public SubcategoriesFragment subcategoriesFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subcategories);

        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the toolbar behaves as Back, and returning true marks the item handled.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != subcategoriesFragment) {
            // This key must match the one read back in setupToolbarAndFragment.
            Q0().h1(outState, "subcategories_fragment", subcategoriesFragment);
            subcategoriesFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNotificationReceived(final RemoteMessage rm, final String payload) {

    }

    /**
     * Returns null until setupToolbarAndFragment runs, and also when the layout has no
     * R.id.toolbar.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    public final void setupToolbarAndFragment(final Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setBackgroundColor(h_2.d(getResources(),
                R.color.primary, null));
            toolbar.setTitle(getString(R.string.category));
            k1(toolbar);
        }
        if (null != c1()) {
            c1().r(true);
        }

        // A fresh fragment is built only on first launch. A recreated screen reuses the saved one.
        if (null != savedInstanceState) {
            subcategoriesFragment = (SubcategoriesFragment) Q0().s0(savedInstanceState,
                "subcategories_fragment");
        } else {
            subcategoriesFragment = new SubcategoriesFragment();
            subcategoriesFragment.setArguments(getIntent().getExtras());
            Q0().p()
                .c(R.id.subcategories_wrapper, subcategoriesFragment, "subcategories_fragment")
                .i();
        }
    }

}
