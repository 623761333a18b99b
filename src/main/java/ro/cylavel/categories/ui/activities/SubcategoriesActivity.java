/*
 * Shows the subcategory screen: a primary-coloured toolbar titled with the category string and an
 * up arrow, and one SubcategoriesFragment in subcategories_wrapper. setupToolbarAndFragment runs
 * from onCreate after the layout is set. On a first launch it creates the fragment from the intent
 * extras; after re-creation it reads back the instance onSaveInstanceState stored under
 * "subcategories_fragment". getToolbar exposes the toolbar field to callers.
 */
package ro.cylavel.categories.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import categories.SubcategoriesFragment;

import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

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
        // The up arrow (android.R.id.home) is consumed and treated as Back; anything else is left
        // to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped while the field is null. Otherwise the fragment is registered under the key
        // setup reads, and its own state goes into the same bundle.
        if (null != subcategoriesFragment) {
            getSupportFragmentManager().putFragment(outState, "subcategories_fragment", subcategoriesFragment);
            subcategoriesFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNotificationReceived(final RemoteMessage rm, final String payload) {

    }

    /**
     * Returns null until setupToolbarAndFragment has run, or when the layout has no view with the
     * toolbar id.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    public final void setupToolbarAndFragment(final Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                R.color.primary, null));
            toolbar.setTitle(getString(R.string.category));
            setSupportActionBar(toolbar);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A new fragment is added only on a first launch; after re-creation the restored one is
        // fetched, so the wrapper does not get a duplicate.
        if (null != savedInstanceState) {
            subcategoriesFragment = (SubcategoriesFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                "subcategories_fragment");
        } else {
            subcategoriesFragment = new SubcategoriesFragment();
            subcategoriesFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                .add(R.id.subcategories_wrapper, subcategoriesFragment, "subcategories_fragment")
                .commit();
        }
    }

}
