/*
 * Shows one of three list fragments, chosen by an integer request code, under a toolbar whose
 * search action filters that list as the user types. onCreate calls setupToolbar, which reads
 * fragmentType from saved state on recreation or else from the intent's "request_code", and then
 * setupFragment creates or restores the matching fragment or finishes the activity for any other
 * code. Except for type 31, onCreateOptionsMenu inflates a search menu. Typed text is stored in
 * searchQuery and passed to the fragment's filter method. Expanding or collapsing the search
 * switches the toolbar between a white search style and a primary-colored back-button style.
 * fragmentType and searchQuery are saved so the query and its open search survive recreation.
 */
package ro.cylavel.fields.ui.activities;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.filter.ParentCategoryFragment;
import app.ui.filter.SelectListFragment;
import app.ui.filter.SubcategoryFragment;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;
import ro.cylavel.search.ui.views.CustomSearchView;

import androidx.core.view.MenuItemCompat;

public class ExtraListActivity extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Assigned only in setupSearchMenu, so it stays null until the options menu is created, and
     * always for type 31, which gets no search menu.
     */
    public CustomSearchView searchView;
    // 27: multi select, 29: select, 31: multi switch
    public int fragmentType;
    /**
     * Holds a ParentCategoryFragment for type 27, a SelectListFragment for 29 or a
     * SubcategoryFragment for 31. The casts in onQueryTextChange rely on this pairing.
     */
    public Fragment fragment;
    /**
     * Last text typed in the search view, saved under "q". A non-empty value makes setupSearchMenu
     * reopen the search when the menu is rebuilt.
     */
    public String searchQuery;

    public Toolbar getToolbar() {
        return toolbar;
    }

    public final void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            toolbar.setTitle(getString(R.string.location));

            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the type comes from the saved bundle instead of the intent. A missing
        // "request_code" extra yields -1, which setupFragment answers by finishing.
        if (savedInstanceState != null) {
            this.fragmentType = savedInstanceState.getInt("fragment_type_tag");
            this.searchQuery = savedInstanceState.getString("q");
        } else {
            this.fragmentType = getIntent().getIntExtra("request_code", -1);
        }

        // Type 31 has no search menu to collapse, so its back-button style is applied directly
        // here. The other types get it through onSearchCollapsed.
        if (fragmentType == 31) {
            applyBackButtonStyle();
        }

        setupFragment(savedInstanceState);
    }

    public final void setupFragment(Bundle savedInstanceState) {
        // For example, request code 29 goes to createSelectFragment, while 5 or -1 reaches the
        // default branch, finishes the activity and leaves fragment null.
        switch (this.fragmentType) {
            case 27: {
                createMultiSelectFragment(savedInstanceState);

                break;
            }

            case 31: {
                createMultiSwitchFragment(savedInstanceState);

                break;
            }

            case 29: {
                createSelectFragment(savedInstanceState);

                break;
            }

            default: {
                finish();

                break;
            }
        }
    }

    public final void setupSearchMenu(Menu menu, int itemId) {
        // Tints every menu item's icon white, but wires only the search item.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            // mutate gives this item its own drawable state, so the color filter does not tint
            // other users of the same icon resource.
            item.setIcon(item.getIcon().mutate());
            item.getIcon().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.white, null), PorterDuff.Mode.SRC_IN);

            if (item.getItemId() != R.id.action_search) {
                continue;
            }

            searchView = (CustomSearchView) MenuItemCompat.getActionView(item);
            MenuItemCompat.OnActionExpandListener callback = new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    onSearchCollapsed(ExtraListActivity.this);
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    onSearchExpanded(ExtraListActivity.this);
                    return true;
                }
            };

            // The expand listener is installed before the expand or collapse call below, so
            // reopening the search also runs onSearchExpanded, which applies the search style and
            // puts the saved query back in the field.
            MenuItemCompat.setOnActionExpandListener(item, callback);
            setupSearchListener();

            // A non-empty saved query, as after a rotation mid-search, reopens the search.
            // Otherwise the item is kept collapsed.
            if (searchQuery != null && !searchQuery.isEmpty()) {
                item.expandActionView();
            } else {
                item.collapseActionView();
            }
        }
    }

    public final void setupSearchListener() {
        if (searchView == null) {
            return;
        }

        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Stored on every keystroke, so onSaveInstanceState can keep the query even when
                // no filtering happens for the current type.
                searchQuery = newText;

                if (fragment != null) {
                    // Each type has its own filter method. Type 31 does no search-driven
                    // filtering, so nothing is forwarded for it.
                    switch (fragmentType) {

                        case 27: {
                            ((ParentCategoryFragment) fragment).filterList(searchQuery);

                            break;
                        }

                        case 29: {
                            ((SelectListFragment) fragment).filterOptions(searchQuery);

                            break;
                        }

                        case 31: {

                            break;
                        }

                        default: {
                            // When in default the fragment should be null.

                            break;
                        }
                    }
                }

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already happened in onQueryTextChange, so submitting only drops focus
                // from the field. Returning true marks the submit as handled.
                ExtraListActivity.this.searchView.clearFocus();

                return true;
            }
        });
    }

    private void onSearchExpanded(ExtraListActivity activity) {
        activity.applySearchStyle();
    }

    private void onSearchCollapsed(ExtraListActivity activity) {
        activity.applyBackButtonStyle();
    }

    @Override
    public Resources.Theme getTheme() {
        // Overlays the GrayBackButton style each time the theme is requested. Force true lets its
        // attributes replace values already in the theme.
        Resources.Theme theme = super.getTheme();

        theme.applyStyle(R.style.GrayBackButton, true);

        return theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_list);
        setupToolbar(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Type 31 gets no search menu. For the other types the search item is wired right after
        // inflation.
        if (fragmentType != 31) {
            inflater.inflate(R.menu.menu_search, menu);
            setupSearchMenu(menu, 2);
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

            case R.id.action_done: {
                // The done action is handled by the current fragment, and its return value is
                // passed on.
                return fragment.onOptionsItemSelected(item);
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The type and query are written before the fragment, so on recreation setupToolbar can
        // pick the matching fragment key.
        outState.putInt("fragment_type_tag", fragmentType);
        outState.putString("q", searchQuery);

        if (fragment != null) {
            // An empty tag means an unrecognized type, and then the fragment is not saved. For
            // example, type 27 maps to "extra_field_multi_select_fragment", the key
            // createMultiSelectFragment reads back.
            String fragmentTag = "";

            switch (this.fragmentType) {
                case 27: {
                    fragmentTag = "extra_field_multi_select_fragment";

                    break;
                }

                case 31: {
                    fragmentTag = "extra_field_multi_switch_fragment";

                    break;
                }

                case 29: {
                    fragmentTag = "extra_field_select_fragment";

                    break;
                }
            }

            if (!fragmentTag.isEmpty()) {
                getSupportFragmentManager().putFragment(outState, fragmentTag, fragment);
                // The fragment's own state is also written into the activity's bundle, alongside
                // the activity's keys.
                fragment.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * Restores the normal toolbar: primary background, back arrow and no elevation. setElevation
     * exists only from API 21, hence the version check.
     */
    public final void applyBackButtonStyle() {
        if (toolbar == null) {
            return;
        }

        int primaryColor = ResourcesCompat.getColor(getResources(), R.color.primary, null);

        toolbar.setBackgroundColor(primaryColor);
        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
    }

    public final void applySearchStyle() {
        if (toolbar == null) {
            return;
        }

        // A white background with elevation 5 sets the search bar apart from the list below.
        int backgroundColor = ResourcesCompat.getColor(getResources(), R.color.white, null);

        toolbar.setBackgroundColor(backgroundColor);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(5);
        }

        // Puts the stored query back into the field. False sets the text without submitting it.
        searchView.setQuery(searchQuery, false);
    }

    public final void createMultiSelectFragment(Bundle savedInstanceState) {
        // Like the other two create methods: on recreation the fragment is fetched by the same key
        // it is added and saved under. On a fresh start it is created with the intent's extras as
        // arguments and added into the shared wrapper.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "extra_field_multi_select_fragment");
        } else {
            fragment = new ParentCategoryFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.extra_list_fragment_wrapper, fragment, "extra_field_multi_select_fragment").commit();
        }
    }

    public final void createMultiSwitchFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "extra_field_multi_switch_fragment");
        } else {
            fragment = new SubcategoryFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.extra_list_fragment_wrapper, fragment, "extra_field_multi_switch_fragment").commit();
        }
    }

    public final void createSelectFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "extra_field_select_fragment");
        } else {
            fragment = new SelectListFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.extra_list_fragment_wrapper, fragment, "extra_field_select_fragment").commit();
        }
    }
}
