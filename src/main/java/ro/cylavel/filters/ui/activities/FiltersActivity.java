/*
 * Hosts a PriceFilterScreen under a toolbar with the filters title and an up arrow, and has a
 * reset action in the options menu. onCreate sets the layout and calls setupViews, which restores
 * the fragment from saved state or creates it with the intent's extras. Reset arrives two ways. A
 * click on the reset item's action view calls clearFilters on the fragment directly, while
 * selecting the menu item forwards it to the fragment's onOptionsItemSelected. onSaveInstanceState
 * stores the fragment under "filters_fragment_tag", the key setupViews reads.
 */
package ro.cylavel.filters.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.RemoteMessage;

import app.filter.ui.PriceFilterScreen;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

import base.BaseActivity;

public class FiltersActivity extends BaseActivity {
    public Toolbar toolbar;
    public PriceFilterScreen fragment;

    @Override
    public void onNotificationReceived(RemoteMessage msg, String orderId) { }

    public final void setupViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            toolbar.setTitle(getString(R.string.filters));

            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null) {
            fragment = (PriceFilterScreen) getSupportFragmentManager().getFragment(savedInstanceState, "filters_fragment_tag");
        }

        // On a fresh start a new fragment is added into the filters wrapper with the launching
        // intent's extras. On recreation the existing one is fetched by key instead, so it is not
        // added twice.
        if (savedInstanceState != null) {
            fragment = (PriceFilterScreen) getSupportFragmentManager().getFragment(savedInstanceState, "filters_fragment_tag");
        } else {
            fragment = new PriceFilterScreen();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.filters_wrapper, fragment, "filters_fragment_tag").commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        setupViews(savedInstanceState);
    }

    /**
     * The clicked view is ignored. With no fragment the reset does nothing.
     */
    private void onResetClicked(View menuItem) {
        if (fragment != null) {
            fragment.clearFilters();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_filters, menu);

        MenuItem item = menu.findItem(R.id.action_reset);

        // A click on a custom action view goes to the view's own listener, not to
        // onOptionsItemSelected, so reset is wired to that view here. The null check covers a menu
        // without the reset item.
        if (item != null) {
            item.getActionView().setOnClickListener(view -> onResetClicked(view));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();

                return true;
            }

            case R.id.action_reset: {
                // The fragment decides whether it consumed the item. Without a fragment the item
                // falls through to the superclass.
                if (fragment != null) {
                    return fragment.onOptionsItemSelected(item);
                }

                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (fragment != null) {
            getSupportFragmentManager().putFragment(outState, "filters_fragment_tag", fragment);
            // The fragment's own state is written into the same bundle as its saved reference.
            fragment.onSaveInstanceState(outState);
        }
    }
}
