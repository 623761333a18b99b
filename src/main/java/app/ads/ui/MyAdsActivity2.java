/*
 * Shows the user's own ads in four tabs (active, waiting, unpublished, inactive), each backed by a
 * fragment at the same pager index. The tab bar and pager keep each other in step, and the static
 * selectedTabIndex remembers the last tab across instances. A push notification or opening intent
 * can choose the start tab. Fragments report their counts through onBoundsChanged to label the
 * tabs. Filters returned by the filters screen are sent to every tab fragment, and the filter menu
 * item is shown only when a filter is set. Counts and filters are saved with the instance state.
 * Agency users also get statistics and promotion buttons.
 */
package app.ads.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import ads.list.ListenerPagerAdapter;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.ui.KeyboardHidingFragment;
import androidx.core.content.res.ResourcesCompat;
import app.ui.events.BoundsListener;
import ad.form.ActiveAdsFragment;
import ad.form.InactiveAdsFragment;
import ad.form.MyAdsListFragment;
import ad.form.UnpublishedAdsFragment;
import ad.form.WaitingAdsFragment;
import app.ui.adapter.FragmentClassPagerAdapter;
import app.model2.PromoItem;
import ro.carzz.R;
import ro.cylavel.promotion.ui.activities.PromotionsSlotsActivity;
import ro.cylavel.statistics.ui.activites.OverviewStatsActivity;
import ro.cylavel.utilities.notifications.NotificationsUtils;
import ro.cylavel.utilities.views.SwipeableViewPager;
import app.search.labels.SelectionHolder;
import base.BaseActivity;
import ro.cylavel.user.UserUtils;

import java.util.ArrayList;

public abstract class MyAdsActivity2 extends BaseActivity implements BoundsListener {

    /**
     * Static, so it outlives the activity; both the tab listener and the page scroll listener
     * write it, and setupTabs and setupViewPager read it.
     */
    public static int selectedTabIndex = 0;

    public Toolbar toolbar;
    public SwipeableViewPager viewPager;
    public FragmentClassPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    /**
     * Holders whose items carry targets; restored from saved state or replaced by the filters
     * screen result.
     */
    public ArrayList<SelectionHolder> filters;

    /**
     * Last counts reported through onBoundsChanged, saved and restored with the instance state.
     */
    public int activeCount;
    public int deletedCount;
    public int pendingCount;
    public int waitingCount;

    public LinearLayout bottomActionsContainer;
    public Button statsButton;
    public Button promoSlotsButton;

    /**
     * Called when we have to refresh the list.
     */
    public abstract void refreshAds();

    public abstract void setMenuItemVisible(int actionFilters, boolean b);

    /**
     * Shows the filter action when any item in any holder has a non-null target. Example: holders
     * [[no target], [no target, target]] make it visible; a null or empty list hides it. The break
     * leaves only the inner loop, but once true the flag is never reset.
     */
    public void updateFilterIcon() {
        boolean validFilters = false;

        if (filters != null && !filters.isEmpty()) {
            ArrayList<PromoItem> items;

            for (int i = 0; i < filters.size(); i++) {
                items = filters.get(i).getItems();

                for (int a = 0; a < items.size(); a++) {
                    if (items.get(a).getTarget() != null) {
                        validFilters = true;
                        break;
                    }
                }
            }
        }

        setMenuItemVisible(R.id.action_filters, validFilters);
    }

    @Override
    public void onBoundsChanged(int activeCount, int waitingCount, int deletedCount, int pendingCount) {
        // Counts are not stored until the tabs exist; restoreCounts calls this only after the tabs
        // are added.
        if (tabLayout == null) {
            return;
        }

        this.activeCount = activeCount;
        this.waitingCount = waitingCount;
        this.deletedCount = deletedCount;
        this.pendingCount = pendingCount;

        TabLayout.Tab activeTab = tabLayout.getTabAt(0);
        String activeTitle = getString(R.string.active);

        // A zero count shows the bare title; 5 active ads shows the active title followed by "
        // (5)".
        if (activeCount != 0) {
            activeTitle += " (" + activeCount + ")";
        }

        if (activeTab != null) {
            activeTab.setText(activeTitle);
        }

        TabLayout.Tab waitingTab = tabLayout.getTabAt(1);
        String waitingTitle = getString(R.string.waiting);

        if (waitingCount != 0) {
            waitingTitle += " (" + waitingCount + ")";
        }

        if (waitingTab != null) {
            waitingTab.setText(waitingTitle);
        }

        // Deleted ads label tab 3 and pending ads tab 2, matching the fragment order in
        // setupViewPager.
        TabLayout.Tab deletedTab = tabLayout.getTabAt(3);
        String deletedTitle = getString(R.string.inactive);

        if (deletedCount != 0) {
            deletedTitle += " (" + deletedCount + ")";
        }

        if (deletedTab != null) {
            deletedTab.setText(deletedTitle);
        }

        TabLayout.Tab notPostedTab = tabLayout.getTabAt(2);
        String notPostedTitle = getString(R.string.unpublished);

        if (pendingCount != 0) {
            notPostedTitle += " (" + pendingCount + ")";
        }

        if (notPostedTab != null) {
            notPostedTab.setText(notPostedTitle);
        }
    }

    @Override
    public void onNotificationReceived(RemoteMessage remoteMessage, String notificationType) {
        // A String switch on null throws, so a missing type is mapped to a value that matches no
        // case.
        if (notificationType == null) {
            notificationType = "unknown";
        }

        switch (notificationType) {
            case "ad_renew":
            case "ad_will_expire":
            case "ad_expired":
            case "ad_approved":
                // Only the four ad-status types reach fragments and show a notification; any other
                // type is ignored.
                ArrayList<KeyboardHidingFragment> fragments = getVisibleFragments();

                for (KeyboardHidingFragment fragment : fragments) {
                    // Skips a fragment that is not attached, since it cannot react to the push.
                    if (fragment != null && fragment.isAdded()) {
                        fragment.onPushReceived(remoteMessage, notificationType);
                    }
                }

                NotificationsUtils.displayNotification(this, remoteMessage);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 24: result of the filters screen
        if (requestCode == 24) {
            // Fragments are looked up by class name; a tab never created returns null and is
            // skipped.
            if (pagerAdapter != null) {
                ActiveAdsFragment fragment_active = (ActiveAdsFragment) pagerAdapter.findFragmentByName(ActiveAdsFragment.class.getName());
                WaitingAdsFragment fragment_pending = (WaitingAdsFragment) pagerAdapter.findFragmentByName(WaitingAdsFragment.class.getName());
                UnpublishedAdsFragment fragment_unpublished = (UnpublishedAdsFragment) pagerAdapter.findFragmentByName(UnpublishedAdsFragment.class.getName());
                InactiveAdsFragment fragment_deleted = (InactiveAdsFragment) pagerAdapter.findFragmentByName(InactiveAdsFragment.class.getName());

                // The result code is not checked; with no extras, every fragment gets an empty
                // filter list, which hides the filter action.
                filters = new ArrayList<>();

                if (data != null && data.getExtras() != null) {
                    filters = new ArrayList<>();
                    filters.addAll((ArrayList<SelectionHolder>) data.getExtras().getSerializable("filters"));
                }

                if (fragment_active != null) {
                    fragment_active.setFilters(filters);
                }

                if (fragment_pending != null) {
                    fragment_pending.setFilters(filters);
                }

                if (fragment_unpublished != null) {
                    fragment_unpublished.setFilters(filters);
                }

                if (fragment_deleted != null) {
                    fragment_deleted.setFilters(filters);
                }

                updateFilterIcon();
            }
        } else {
            // Other request codes go to the base class; code 24 does not.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads);
        initViews(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the filter action on each return, since the menu may be rebuilt while the
        // activity is paused.
        updateFilterIcon();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (filters != null) {
            outState.putSerializable("filters", filters);
        }

        // Keys match those read in restoreCounts.
        outState.putInt("active_ads_count", activeCount);
        outState.putInt("waiting_ads_count", waitingCount);
        outState.putInt("deleted_ads_count", deletedCount);
        outState.putInt("pending_ads_count", pendingCount);
    }

    /**
     * Get the fragments visible by the user, in the active tab.
     */
    public ArrayList<KeyboardHidingFragment> getVisibleFragments() {
        // At most one fragment: the pager's current page, or none when the adapter or pager is
        // missing.
        ArrayList<KeyboardHidingFragment> fragments = new ArrayList<>();

        if (pagerAdapter != null && viewPager != null) {
            fragments.add((KeyboardHidingFragment) pagerAdapter.getItem(viewPager.getCurrentItem()));
        }

        return fragments;
    }

    public final void initViews(Bundle savedInstance) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));

            toolbar.setTitle(getString(R.string.myAds));
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must run before setupTabs, which uses selectedTabIndex to pick the tab that starts
        // selected.
        readNotificationType();
        // Tabs exist before the pager, so the pager's listeners and its setCurrentItem find the
        // tab bar ready.
        setupTabs(savedInstance);

        if (savedInstance != null) {
            // Read only from saved state; a fresh start leaves filters null until the filters
            // screen returns.
            filters = (ArrayList<SelectionHolder>) savedInstance.getSerializable("filters");
        }

        setupViewPager();
        setupBottomActions();
        // Tracked once per creation, including recreation after a configuration change.
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_ANUNTURILE_MELE);
    }

    public final void readNotificationType() {
        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            return;
        }

        String notificationType = extras.getString("notification_type");

        if (notificationType != null) {
            switch (notificationType) {
                case "ad_renew":
                case "ad_will_expire":
                case "ad_approved":
                    selectedTabIndex = 0;
                    break;
                case "ad_expired":
                    // Expiry opens the inactive tab, index 3. Other types leave the index unchanged.
                    selectedTabIndex = 3;
                    break;
            }
        }
    }


    public final void openPromotions() {
        Intent promotionsActivity = new Intent(this, PromotionsSlotsActivity.class);
        startActivity(promotionsActivity);
    }

    public final void openStats() {
        Intent statsIntent = new Intent(this, OverviewStatsActivity.class);
        startActivity(statsIntent);
    }

    public final void setupBottomActions() {
        bottomActionsContainer = (LinearLayout) findViewById(R.id.bottom_actions_container);
        statsButton = (Button) findViewById(R.id.stats_button);
        promoSlotsButton = (Button) findViewById(R.id.promo_slots_button);

        // The actions bar is hidden only when there is neither an agency nor a master agency.
        if (UserUtils.getAgencyId() == null && UserUtils.getMasterAgencyId() == null) {
            bottomActionsContainer.setVisibility(View.GONE);
        } else {
            bottomActionsContainer.setVisibility(View.VISIBLE);

            // Listeners are set only when the bar is shown; the hidden bar's buttons get none.
            statsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openStats();
                }
            });

            promoSlotsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPromotions();
                }
            });
        }

    }

    /**
     * A null bundle on a fresh start resets all counts to zero, clearing counts kept from earlier.
     */
    public final void restoreCounts(Bundle bundle) {
        if (bundle != null) {
            activeCount = bundle.getInt("active_ads_count", 0);
            waitingCount = bundle.getInt("waiting_ads_count", 0);
            deletedCount = bundle.getInt("deleted_ads_count", 0);
            pendingCount = bundle.getInt("pending_ads_count", 0);
        } else {
            activeCount = 0;
            waitingCount = 0;
            deletedCount = 0;
            pendingCount = 0;
        }


        // Pushes the restored counts into the tab titles at once, before any fragment reports.
        onBoundsChanged(activeCount, waitingCount, deletedCount, pendingCount);
    }

    public final void setupTabs(Bundle bundle) {
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        TabLayout.Tab tab0 = tabLayout.newTab().setText(R.string.active);
        TabLayout.Tab tab1 = tabLayout.newTab().setText(R.string.waiting);
        TabLayout.Tab tab2 = tabLayout.newTab().setText(R.string.unpublished);
        TabLayout.Tab tab3 = tabLayout.newTab().setText(R.string.inactive);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int selectedPosition = tab.getPosition();
                // Written before the null check, so the remembered index follows selection even
                // while the pager is missing.
                selectedTabIndex = selectedPosition;

                // onTabSelected can run before setupViewPager assigns viewPager. The check then skips paging
                // and reloading.
                if (viewPager != null) {
                    viewPager.setCurrentItem(selectedPosition, true);
                    refreshAds();
                    updateFilterIcon();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // Each tab is added selected only when its index equals the stored one; adding a selected
        // tab fires the listener above.
        tabLayout.addTab(tab0, selectedTabIndex == 0);
        tabLayout.addTab(tab1, 1 == selectedTabIndex);
        tabLayout.addTab(tab2, 2 == selectedTabIndex);
        tabLayout.addTab(tab3, 3 == selectedTabIndex);

        // Runs after the tabs are added, since onBoundsChanged labels tabs by index.
        restoreCounts(bundle);
    }

    public final void setupViewPager() {
        // List order sets the page order and must match the tab order in setupTabs: active,
        // waiting, unpublished, inactive.
        ArrayList<Class<? extends KeyboardHidingFragment>> fragmentClassList = new ArrayList<>();
        fragmentClassList.add(ActiveAdsFragment.class);
        fragmentClassList.add(WaitingAdsFragment.class);
        fragmentClassList.add(UnpublishedAdsFragment.class);
        fragmentClassList.add(InactiveAdsFragment.class);

        viewPager = (SwipeableViewPager) findViewById(R.id.tabs_view_pager);
        // The adapter gets this activity as its bounds listener, so fragments can report counts to
        // onBoundsChanged.
        pagerAdapter = new ListenerPagerAdapter(getSupportFragmentManager(),
                fragmentClassList, this);
        viewPager.setAdapter((ListenerPagerAdapter) pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The static index is overwritten on every onPageScrolled, not only when paging
                // settles.
                selectedTabIndex = position;

                if (tabLayout != null && tabLayout.getTabAt(position) != null) {
                    // Moves the tab indicator along with the swipe without selecting a tab.
                    tabLayout.setScrollPosition(position, positionOffset, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout != null) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);

                    if (tab != null) {
                        // Selecting the tab fires onTabSelected, which also sets the pager
                        // position and refreshes.
                        tab.select();

                        ActiveAdsFragment fragment_active = (ActiveAdsFragment) pagerAdapter.findFragmentByName(ActiveAdsFragment.class.getName());

                        if (fragment_active != null) {
                            // The static reload flag is set only when the active fragment already
                            // exists.
                            MyAdsListFragment.needsReload = true;
                        }
                    }
                }

                refreshAds();
                updateFilterIcon();
            }
        });
        // Opens the pager on the remembered tab, which may come from a notification or an earlier
        // instance.
        viewPager.setCurrentItem(selectedTabIndex);
    }
}
