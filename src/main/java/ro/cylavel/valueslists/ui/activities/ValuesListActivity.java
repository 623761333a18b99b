/*
 * Shows a searchable list screen for one supported type code, 41, and closes itself for any other
 * code. onCreate runs setupToolbar, which reads the type and query from saved state or the
 * launching intent, styles the toolbar and then creates or restores the ValuesListFragment. The
 * options menu later wires the search item. Expanding it switches the toolbar to the expanded
 * style, and typing stores the query and forwards it to the fragment's filterByQuery.
 * onSaveInstanceState writes the type, the query and the fragment reference so that a recreated
 * activity resumes with the same fragment and search text.
 */
package ro.cylavel.valueslists.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import ro.carzz.R;
import ro.cylavel.search.ui.views.CustomSearchView;

import valueslists.ValuesListFragment;

public class ValuesListActivity extends AppCompatActivity {

    /**
     * Main toolbar.
     */
    public Toolbar toolbar;

    /**
     * Search view.
     */
    public CustomSearchView searchView;

    /**
     * Fragment indicator.
     */
    public int fragmentType;

    /**
     * The active fragment.
     */
    public Fragment fragment;

    /**
     * The refine query.
     */
    public String query;

    /**
     * Adds the GrayBackButton style on every call; force=true lets its attributes replace values
     * already in the base theme.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        theme.applyStyle(R.style.GrayBackButton, true);
        return theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_values_list);
        setupToolbar(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        setupMenu(menu, 2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // The done action goes to the fragment, which decides what it means.
            case R.id.action_done:
                return fragment.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two keys are read back in setupToolbar; renaming one here without the other loses
        // the type or the query on recreation.
        outState.putInt("fragment_type_tag", fragmentType);
        outState.putString("q", query);
        if (fragment != null) {
            String fragmentTag;
            switch (fragmentType) {
                case 41:
                    fragmentTag = "select_value_list_fragment";
                    break;
                default:
                    fragmentTag = "";
                    break;
            }
            // Only type 41 has a fragment tag, so for other types no fragment state is written.
            if (!fragmentTag.isEmpty()) {
                // Stores a reference that setupFragment recovers with getFragment under the same
                // key after recreation. The fragment then also writes its own state into this same
                // bundle.
                getSupportFragmentManager().putFragment(outState, fragmentTag, fragment);
                fragment.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * Applies the primary style to the toolbar.
     */
    public final void applyPrimaryStyle() {
        // The toolbar can be null when the layout has no toolbar view, or when this runs before
        // setupToolbar.
        if (toolbar == null) {
            return;
        }
        int color = ResourcesCompat.getColor(getResources(), R.color.primary, null);
        toolbar.setBackgroundColor(color);
        toolbar
            .setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null));
        // Elevation exists only from API 21. Zero keeps the collapsed toolbar flat, while the
        // expanded style raises it to 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
    }

    /**
     * Applies the expanded style to the toolbar.
     */
    public final void applyExpandedStyle() {
        if (toolbar == null) {
            return;
        }
        int color = ResourcesCompat.getColor(getResources(), R.color.white, null);
        toolbar.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(5f);
        }
        // Puts the stored query back into the search view without submitting it, so an expanded
        // search shows the text typed before.
        searchView.setQuery(query, false);
    }

    /**
     * Sets up the search view.
     */
    public final void setupSearchView() {
        if (searchView == null) {
            return;
        }
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // The listener parameter hides the field of the same name, so the outer instance
                // is named explicitly. The query is stored before filtering, so it is saved even
                // when no fragment exists yet.
                ValuesListActivity.this.query = query;
                if (fragment != null) {
                    switch (fragmentType) {
                        case 41:
                            ((ValuesListFragment) fragment).filterByQuery(ValuesListActivity.this.query);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting only drops focus, which hides the keyboard; filtering has already
                // happened on each text change.
                searchView.clearFocus();
                return true;
            }
        });
    }

    /**
     * Setup the fragment depending on stored parameters.
     */
    public final void setupFragment(Bundle savedInstanceState) {
        // With no saved state this is a first launch. The fragment is created, given the intent
        // extras as arguments and added under the same tag that onSaveInstanceState uses.
        if (savedInstanceState == null) {
            fragment = new ValuesListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.values_list_fragment_wrapper, fragment, "select_value_list_fragment")
                .commit();
        }
        else {
            // On recreation the FragmentManager has already restored the fragment, so only the
            // field is reconnected instead of adding a second copy.
            fragment = getSupportFragmentManager()
                .getFragment(savedInstanceState, "select_value_list_fragment");
        }
    }

    /**
     * Sets up the toolbar.
     *
     * @param savedInstanceState The bundle containing the state saved.
     */
    public final void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                // setTitle runs before setSupportActionBar, so the action bar picks up the
                // intent's "title" extra once it is attached.
                setTitle(intent.getExtras().getString("title"));
            }
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Saved state takes priority over the intent. For example, a rotation restores type 41 and
        // the query "abc" instead of rereading request_code.
        if (savedInstanceState != null) {
            fragmentType = savedInstanceState.getInt("fragment_type_tag");
            query = savedInstanceState.getString("q");
        }
        else {
            // With no request_code extra the type becomes -1, which falls to the default branch in
            // initFragment and finishes the activity.
            fragmentType = getIntent().getIntExtra("request_code", -1);
        }
        switch (fragmentType) {
            case 41:
                applyPrimaryStyle();
                break;
            default:
                break;
        }
        // Runs last, so the type has already been decided from either source.
        initFragment(savedInstanceState);
    }

    /**
     * Inits the new fragment based on the fragment type.
     *
     * @param savedInstanceState The saved instance state bundle.
     */
    public final void initFragment(Bundle savedInstanceState) {
        // Only type 41 has a screen; any other value closes the activity right away.
        switch (fragmentType) {
            case 41:
                setupFragment(savedInstanceState);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Set up the menu.
     *
     * @param menu  The main menu.
     * @param align Not used.
     */
    public final void setupMenu(Menu menu, int align) {
        int mapTextColor = ResourcesCompat.getColor(getResources(), R.color.white, null);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // mutate() gives this item its own drawable, so the white tint does not leak into
            // other drawables sharing the same resource state.
            item.setIcon(item.getIcon().mutate());
            item.getIcon().setColorFilter(mapTextColor, PorterDuff.Mode.SRC_IN);
            switch (item.getItemId()) {
                case R.id.action_search:
                    // The search view comes from the menu's action view, so it stays null until
                    // the menu is built; setupSearchView and applyExpandedStyle depend on it.
                    searchView = (CustomSearchView) MenuItemCompat.getActionView(item);
                    MenuItemCompat
                        .setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                            @Override
                            public boolean onMenuItemActionCollapse(MenuItem item) {
                                applyPrimaryStyle();
                                return true;
                            }

                            @Override
                            public boolean onMenuItemActionExpand(MenuItem item) {
                                applyExpandedStyle();
                                return true;
                            }
                        });
                    setupSearchView();
                    // A query restored from saved state reopens the search, and expanding triggers
                    // the expand listener, which applies the expanded style. An empty or null
                    // query leaves the item collapsed with the primary style.
                    if (query != null && !query.isEmpty()) {
                        item.expandActionView();
                    }
                    else {
                        item.collapseActionView();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
