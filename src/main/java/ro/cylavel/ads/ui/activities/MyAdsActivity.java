/*
 * Extends MyAdsActivity2 with a filters menu action that is visible only while the first tab is
 * selected. The action opens CustomFiltersActivity with request code 24, passing the current
 * selections from ActiveAdsFragment. refreshAds only invalidates the menu, so onCreateOptionsMenu
 * runs again and reapplies visibility for the current tab. setMenuItemVisible shows or hides a
 * badge inside the action's custom view.
 */
package ro.cylavel.ads.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import ad.form.ActiveAdsFragment;

import app.ads.ui.MyAdsActivity2;
import app.search.labels.SelectionHolder;

import java.util.ArrayList;

import ro.carzz.R;
import ro.cylavel.filters.ui.activities.CustomFiltersActivity;

public class MyAdsActivity extends MyAdsActivity2 {

    /**
     * Set each time the menu is built and null until then, so setMenuItemVisible does nothing
     * before the first menu exists.
     */
    public MenuItem filtersMenuItem;
    /**
     * Attached to the action's custom view, because taps on a custom action view are not sent to
     * onOptionsItemSelected.
     */
    private void onFiltersClick(View view){
        openFilters();
    }

    @Override
    public void refreshAds() {
        invalidateOptionsMenu();
    }

    public final void openFilters() {
        final Intent intentFilters = new Intent(this, CustomFiltersActivity.class);
        // If the fragment is not found, CustomFiltersActivity starts with no extras.
        ActiveAdsFragment fragment = (ActiveAdsFragment) pagerAdapter.findFragmentByName(ActiveAdsFragment.class.getName());
        if (fragment != null) {
            final Bundle args = new Bundle();
            ArrayList<SelectionHolder> adList;
            adList = fragment.getAdList();
            // "filters" is added only for a non-empty list; a null or empty list sends an empty
            // Bundle.
            if (adList != null && !adList.isEmpty()) {
                args.putSerializable("filters", adList);
            }
            intentFilters.putExtras(args);
        }
        // The result comes back to this activity with request code 24.
        startActivityForResult(intentFilters, 24);
    }

    @Override
    public Resources.Theme getTheme() {
        final Resources.Theme theme = super.getTheme();
        // Passing true lets GrayBackButton override the same attributes of the base theme each
        // time getTheme is called.
        theme.applyStyle(R.style.GrayBackButton, true);
        return theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_filter, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only the first tab (index 0) shows the filters action; any other tab hides it.
            boolean isActive = selectedTabIndex == 0;
            if (item.getItemId() == R.id.action_filters) {
                menu.getItem(i).setVisible(isActive);
                filtersMenuItem = menu.getItem(i);
                View menuItem = filtersMenuItem.getActionView();
                if (menuItem != null) {
                    menuItem.setOnClickListener(this::onFiltersClick);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filters) {
            openFilters();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setMenuItemVisible(int menuId, boolean isVisible) {
        if (menuId == R.id.action_filters) {
            if (filtersMenuItem != null) {
                View menuItem = filtersMenuItem.getActionView();
                if (menuItem != null) {
                    ImageView imageView = menuItem.findViewById(R.id.badge);
                    if (imageView != null) {
                        // GONE rather than INVISIBLE, so a hidden badge takes up no space.
                        imageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolbar != null) {
            final Resources resources = getResources();
            // The navigation icon is set again on each resume; toolbar comes from MyAdsActivity2
            // and may be null.
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back, null));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
