/*
 * Shows the suggested-categories screen: a primary-coloured toolbar titled with the category
 * string and an up arrow, over one SuggestedCategoriesFragment in suggested_categories_wrapper.
 * onCreate sets the layout and calls setupToolbarAndFragment. On a first launch that method
 * creates the fragment with the intent extras. Otherwise it fetches the instance that
 * onSaveInstanceState registered under "suggested_categories_fragment". Pressing the up arrow acts
 * as Back.
 */
package ro.cylavel.categories.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import categories.SuggestedCategoriesFragment;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

import com.google.firebase.messaging.RemoteMessage;

public class SuggestedCategoriesActivity extends BaseActivity {

    public SuggestedCategoriesFragment suggestedCategoriesFragment;

    public Toolbar toolbar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggested_categories);

        // Must follow setContentView, since setup finds views in that layout.
        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home id is what the up arrow sends once setDisplayHomeAsUpEnabled is on; returning
        // true marks it handled.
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
        if (null != suggestedCategoriesFragment) {
            // This key must stay identical to the one passed to getSupportFragmentManager().s0 on restore.
            getSupportFragmentManager().putFragment(outState, "suggested_categories_fragment", suggestedCategoriesFragment);
            // The fragment's own state is written into the activity's bundle, so its keys share
            // that bundle with the fragment reference.
            suggestedCategoriesFragment.onSaveInstanceState(outState);
        }
    }

    /**
     * Received messages cause no change on this screen.
     */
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

        // On the restored path only the reference is retrieved, because the fragment manager
        // brings the fragment back itself.
        if (null != savedInstanceState) {
            suggestedCategoriesFragment = (SuggestedCategoriesFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    "suggested_categories_fragment");
        } else {
            suggestedCategoriesFragment = new SuggestedCategoriesFragment();
            suggestedCategoriesFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.suggested_categories_wrapper, suggestedCategoriesFragment, "suggested_categories_fragment")
                    .commit();
        }
    }
}
