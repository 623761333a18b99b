/*
 * Shows the category screen: a primary-coloured toolbar with the category title and an up arrow,
 * above one CategoriesFragment in the categories_wrapper container. onCreate sets the layout and
 * then calls setupToolbarAndFragment. On a first launch that method builds the fragment from the
 * launching intent's extras. After re-creation it takes back the instance that onSaveInstanceState
 * stored under the "categories_fragment" key. The up arrow acts as a back press.
 */
package ro.cylavel.categories.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

import base.BaseActivity;
import categories.CategoriesFragment;

public class CategoriesActivity extends BaseActivity {

    public Toolbar toolbar;

    public CategoriesFragment categoriesFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        // The layout must be in place first, because setup looks up the toolbar and the wrapper
        // inside it.
        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow turned on in setup arrives as android.R.id.home and is consumed as a back
        // press; any other item goes to the base class.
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
        if (null != categoriesFragment) {
            // This key matches the one getFragment reads in setup. The fragment's own state is
            // then written into this same bundle.
            getSupportFragmentManager().putFragment(outState, "categories_fragment", categoriesFragment);
            categoriesFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNotificationReceived(final RemoteMessage rm, final String payload) {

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

        // With saved state the fragment manager has already restored the fragment, so only its
        // reference is fetched; adding it again would put a second copy in the wrapper.
        if (null != savedInstanceState) {
            categoriesFragment = (CategoriesFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    "categories_fragment");
        } else {
            categoriesFragment = new CategoriesFragment();
            categoriesFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.categories_wrapper, categoriesFragment, "categories_fragment")
                    .commit();
        }
    }
}
