/*
 * Hosts the credit screen: a toolbar, two tabs and a swipeable pager whose pages are a credit
 * charge fragment and a payments history fragment. onCreate either relaunches the screen over its
 * parent stack or calls setupToolbar, which builds the tabs and then the pager. A tab listener and
 * a page listener keep tabs and pages in step through the shared selectedTab field. That field
 * starts at 0 (charge) and becomes 1 (history) after a successful result for request code 30.
 */
package ro.cylavel.credit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.FragmentClassPagerAdapter;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;

import base.BaseActivity;

import managers.PaymentsHistoryManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;

import payments.CreditChargeFragment;
import payments.PaymentsHistoryFragment;

import ro.carzz.R;
import ro.cylavel.utilities.views.SwipeableViewPager;

public class CreditActivity extends BaseActivity {

	public Toolbar toolbar;
	public TabLayout tabLayout;

	public int selectedTab = 0; // 0-charge, 1- history

	public SwipeableViewPager viewPager;
	public FragmentClassPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		// Runs only when nothing sits below this activity in its task. The new intent carries the
		// same extras that started this screen, over its parent (the main screen); this copy closes.
		if (isTaskRoot()) {
			Intent intent = new Intent(this, CreditActivity.class);
			intent.putExtras(getIntent());
			TaskStackBuilder.create(this)
			.addNextIntentWithParentStack(intent)
			.startActivities();
			finish();
			return;
		}
		setupToolbar();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow acts like the back key.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public final void setupToolbar() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
			toolbar.setTitle(R.string.credit);
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowTitleEnabled(true);
			}
		}
		// Tabs are built before the pager so the page listener finds tabLayout. Adding the first
		// tab as selected fires the tab listener while viewPager is still null, and its null check
		// skips the page change.
		setupTabs();
		setupViewPager();
		AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_CREDIT_PLATI);
	}

	public final void setupTabs() {

		tabLayout = (TabLayout) findViewById(R.id.tabs);

		if (tabLayout == null) {
			finish();
			return;
		}

		// Tab order matches the page order in setupViewPager, so a tab's position is also its page
		// index.
		TabLayout.Tab tab1 = tabLayout.newTab().setText(R.string.credit_charge_tab_title);
		TabLayout.Tab tab2 = tabLayout.newTab().setText(R.string.payment_history_tab_title);

		// A tab selection records its position and scrolls the pager there with animation.
		// invalidateOptionsMenu asks the activity to rebuild its menu for the new tab.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selectedTab = tab.getPosition();
				if (viewPager != null) {
					viewPager.setCurrentItem(selectedTab, true);
					invalidateOptionsMenu();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
		});

		// add tabs
		if (selectedTab == 0) {
			// selectedTab decides which tab is added as selected; with the initial value 0 the
			// charge tab is selected.
			tabLayout.addTab(tab1, true);
			tabLayout.addTab(tab2);
		} else {
			tabLayout.addTab(tab1);
			tabLayout.addTab(tab2, true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 30 with RESULT_OK switches to the history page and reloads the payment
		// history. Any other result for code 30 does nothing, and other request codes go to the
		// superclass.
		if (requestCode == 30) {
			if (resultCode == Activity.RESULT_OK) {
				selectedTab = 1;
				viewPager.setCurrentItem(1);
				PaymentsHistoryManager.getInstance().load();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public final void setupViewPager() {

		// The adapter gets fragment classes rather than instances, in page order: index 0 is
		// charge, index 1 is history.
		ArrayList fragmentClasses = new ArrayList<>();
		fragmentClasses.add(CreditChargeFragment.class);
		fragmentClasses.add(PaymentsHistoryFragment.class);
		viewPager = (SwipeableViewPager) findViewById(R.id.tabs_view_pager);
		pagerAdapter = new FragmentClassPagerAdapter(getSupportFragmentManager(), fragmentClasses);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// onPageScrolled reports the leftmost visible page. For example, dragging from
				// page 1 toward page 0 already sets selectedTab to 0 before the page settles.
				// setScrollPosition moves the tab indicator by the fraction without selecting a
				// tab.
				selectedTab = position;

				if (null != tabLayout && tabLayout.getTabAt(position) != null) {
					tabLayout.setScrollPosition(position, positionOffset, false);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Selecting the matching tab keeps the tab strip in step when the page changes by
				// swipe; the tab listener then asks for the page the pager is already on.
				if (null != tabLayout && tabLayout.getTabAt(position) != null) {
					tabLayout.getTabAt(position).select();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// Applies the tab chosen in setupTabs, whose own selection ran while viewPager was still
		// null.
		viewPager.setCurrentItem(selectedTab);
	}

	/**
	 * Push messages that arrive while this screen is open are ignored.
	 */
	@Override
	public void onNotificationReceived(RemoteMessage remoteMessage, String location) {}
}
