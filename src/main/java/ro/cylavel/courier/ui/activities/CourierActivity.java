/*
 * Shows the courier screen as three swipeable tabs: order, ongoing and finished. Each tab's page
 * is given to FragmentClassPagerAdapter as a fragment class. setupToolbarAndFragment configures
 * the toolbar and then calls setupTabs before setupViewPager. Two listeners keep tabs and pager in
 * step: selecting a tab moves the pager, and moving the pager selects the tab. The static
 * selectedTab holds the last index either side reported, so a new instance opens on that tab.
 */
package ro.cylavel.courier.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.FragmentClassPagerAdapter;

import base.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import app.courier.order.CourierOrdersFragment;
import app.courier.order.FinishedOrdersFragment;
import app.courier.order.OrderListFragment;

import ro.carzz.R;
import ro.cylavel.utilities.views.SwipeableViewPager;

public class CourierActivity extends BaseActivity {

    // Last shown tab, kept across instances of the screen
    public static int selectedTab = 0;

    public Toolbar toolbar;

    public TabLayout tabLayout;

    public FragmentClassPagerAdapter pagerAdapter;

    public SwipeableViewPager viewPager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_courier);

        setupToolbarAndFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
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
            toolbar.setTitle(getString(R.string.courier));
            setSupportActionBar(toolbar);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tabs are built first. While they are added, their listener finds viewPager still null
        // and skips it, and setupViewPager then moves the pager to selectedTab itself.
        setupTabs();

        setupViewPager();
    }

    public final void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        final TabLayout.Tab requestedOrder = tabLayout.newTab().setText(R.string.order);
        final TabLayout.Tab ongoingOrders = tabLayout.newTab().setText(R.string.ongoing_courier);
        final TabLayout.Tab finishedOrder = tabLayout.newTab().setText(R.string.finished_courier);

        // The listener is attached before any tab is added, so a tab added as selected also runs
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                selectedTab = tab.getPosition();

                if (null != viewPager) {
                    viewPager.setCurrentItem(selectedTab, true);
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });

        // Only the tab whose index equals selectedTab is added as selected; with selectedTab 2,
        // only the finished tab is.
        tabLayout.addTab(requestedOrder, 0 == selectedTab);
        tabLayout.addTab(ongoingOrders, 1 == selectedTab);
        tabLayout.addTab(finishedOrder, 2 == selectedTab);
    }

    public final void setupViewPager() {
        // Page i here must be the same screen as tab i in setupTabs, since both listeners pass
        // indexes straight across.
        final ArrayList<Class<?>> tabsArrayList = new ArrayList<>();
        tabsArrayList.add(CourierOrdersFragment.class);
        tabsArrayList.add(OrderListFragment.class);
        tabsArrayList.add(FinishedOrdersFragment.class);

        viewPager = (SwipeableViewPager) findViewById(R.id.tabs_view_pager);
        pagerAdapter = new FragmentClassPagerAdapter(getSupportFragmentManager(), tabsArrayList);

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final
            int positionOffsetPixels) {
                // While dragging, position is the leftmost visible page, so selectedTab can
                // briefly hold the page being left; onPageSelected then corrects it through the
                // tab listener.
                selectedTab = position;

                if (null != tabLayout && null != tabLayout.getTabAt(position)) {
                    // Moves the indicator with the finger: position 0 with offset 0.5 draws it
                    // halfway between the first two tabs, without changing which tab is selected.
                    tabLayout.setScrollPosition(position, positionOffset, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(final int state) {
                if (null != tabLayout) {
                    final TabLayout.Tab tab = tabLayout.getTabAt(state);
                    if (null != tab) {
                        tab.select();
                    }
                }
            }
        });

        // Opens on the tab kept from an earlier instance, or 0 on the first visit.
        viewPager.setCurrentItem(selectedTab);
    }
}
