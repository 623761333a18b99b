/*
 * Hosts a CategoryFilterScreen under a toolbar with a done menu, plus find-ads and reset controls,
 * and closes the screen after any of them acts. setupViews, called from onCreate after the layout
 * is set, installs the toolbar, restores or creates the fragment, and then binds the two click
 * listeners. Find-ads asks the fragment to set its filter result, reset asks it to clear its
 * filters, and done forwards the menu item to the fragment. Each then calls onBackPressed. The
 * fragment is saved under "custom_filters_tag", the same key used to look it up on recreation.
 */
package ro.cylavel.filters.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.RemoteMessage;

import app.filter.ui.CategoryFilterScreen;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

import base.BaseActivity;

public class CustomFiltersActivity extends BaseActivity {
    public Toolbar toolbar;
    public CategoryFilterScreen fragment;
    public Button findAdsButton;
    public TextView resetView;

    @Override public void onNotificationReceived(RemoteMessage msg, String orderId) { }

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

        // On recreation the fragment manager already holds the fragment, so it is fetched by key.
        // A fresh start adds a new one that gets the intent's extras.
        if (savedInstanceState != null) {
            fragment = (CategoryFilterScreen) getSupportFragmentManager().getFragment(savedInstanceState, "custom_filters_tag");
        } else {
            fragment = new CategoryFilterScreen();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.my_ads_filters_wrapper, fragment, "custom_filters_tag").commit();
        }

        findAdsButton = (Button) findViewById(R.id.findAds);
        resetView = (TextView) findViewById(R.id.reset);

        // The listeners read the fragment field at click time, not when they are created.
        findAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no fragment the click does nothing and the screen stays open.
                if (CustomFiltersActivity.this.fragment != null) {
                    CustomFiltersActivity.this.fragment.setFilterResult();

                    // The fragment sets its result before onBackPressed closes the screen, so the
                    // outcome is in place when the activity finishes.
                    onBackPressed();
                }
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomFiltersActivity.this.fragment != null) {
                    CustomFiltersActivity.this.fragment.resetFilters();

                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads_filters);
        setupViews(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();

                return true;
            }

            case R.id.action_done: {
                // The fragment handles the done item first and then the screen closes. Without a
                // fragment the item falls through to the superclass.
                if (fragment != null) {
                    fragment.onOptionsItemSelected(item);
                    onBackPressed();

                    return true;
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
            getSupportFragmentManager().putFragment(outState, "custom_filters_tag", fragment);
            // Besides storing the fragment reference under its key, the fragment's own state is
            // written into the same bundle.
            fragment.onSaveInstanceState(outState);
        }
    }
}
