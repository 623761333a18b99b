package ro.cylavel.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.listener.PresentationListener;
import app.main.MainPresenter;
import app.update.InAppUpdateHelper;
import base.BaseActivity;
import events.ChangeHomeScreenEvent;
import events.EventBus;
import ro.carzz.R;
import ro.cylavel.user.UserUtils;
import ro.cylavel.utilities.notifications.NotificationsUtils;

/**
 * The main screen: tabs home, favourites, messages and my account, driven by MainPresenter (which
 * asks for a login before tabs 1-3). The home tab shows one of three screens: home, the ads list
 * or the services, which the services item opens. Each screen hosts its fragment by class name,
 * so a screen whose fragment is not part of the program leaves the container empty.
 */
public class MainActivity extends BaseActivity implements PresentationListener {

    public static final int REQUEST_LOGIN = 7;

    private static final String HOME = "home.ui.FilteredHomeFragment";
    private static final String ADS_LIST = "ad.form.AdsListFragment";
    private static final String SERVICES = "ro.cylavel.main.services.ui.ServiceFragment";
    private static final String[] FAVORITES = {"app.favorites2.FavoriteAdsFragment", "app.favorites2.FavoriteSearchesFragment"};
    private static final String PROFILE = "ro.cylavel.profile.ui.fragments.ProfileFragment";
    private static final String[] MESSAGES = {"messages.ReceivedMessagesFragment", "messages.SentMessagesFragment"};
    private static final String CHOOSE_AUTHENTICATION = "ro.cylavel.authentication.ui.activities.ChooseAuthenticationActivity";
    private static final String CREATE_NEW_AD = "ro.cylavel.ads.ui.activities.CreateNewAdActivity";

    public BottomNavigationView tabs;
    // Saved ads / saved searches, shown over the favourites tab
    public TabLayout favoritesTabs;
    // Received / sent conversations, shown over the messages tab; the choice is kept
    public TabLayout messagesTabs;
    private InAppUpdateHelper updateHelper;
    // Tab asked for while logged out, selected once the login succeeds
    private int pendingTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabs = findViewById(R.id.main_tabs);
        tabs.setOnItemSelectedListener(this::onTabTapped);
        findViewById(R.id.add_ad).setOnClickListener(v -> getPresenter().onAddAdClicked());
        favoritesTabs = findViewById(R.id.favorites_tabs);
        favoritesTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabs.getSelectedItemId() == R.id.tab_favorites) {
                    onRetry();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        messagesTabs = findViewById(R.id.messages_tabs);
        messagesTabs.getTabAt(UserUtils.getPreferredMessagesTab() == 1 ? 1 : 0).select();
        messagesTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                UserUtils.savePreferredMessagesTab(tab.getPosition());
                if (tabs.getSelectedItemId() == R.id.tab_messages) {
                    onHide();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // Attaching delivers the events posted before this screen existed (deep links).
        getPresenter().attach(this);
        getPresenter().refreshCurrentTab();
        getPresenter().updateNotificationsBadges();
        openFromPush(getIntent());

        updateHelper = new InAppUpdateHelper(this);
        updateHelper.registerInstallListener();
        updateHelper.startUpdateCheck();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromPush(intent);
    }

    @Override
    protected void onDestroy() {
        getPresenter().detach();
        updateHelper.removeInstallListener();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && pendingTab >= 0) {
            getPresenter().selectTab(pendingTab);
        }
        pendingTab = -1;
    }

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {
        getPresenter().updateNotificationsBadges();
    }

    private MainPresenter getPresenter() {
        return MainPresenter.Companion.getInstance();
    }

    /**
     * A push about saved ads or searches opens the favourites tab; the open is reported.
     */
    private void openFromPush(Intent intent) {
        String type = intent.getStringExtra("notification_type");
        if (type == null) {
            return;
        }
        if (type.equals("saved_searches")) {
            favoritesTabs.getTabAt(1).select();
        }
        if (type.equals("favorite_ad") || type.equals("saved_searches")) {
            getPresenter().openFavorites();
        }
        String pushId = intent.getStringExtra("push_id");
        if (pushId != null) {
            NotificationsUtils.sendNotificationAction("open", pushId);
        }
    }

    /**
     * The presenter decides what a tap shows, so the bar's selection is set by the callbacks.
     */
    private boolean onTabTapped(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.tab_home) {
            getPresenter().onHomeTabSelected();
        } else if (id == R.id.tab_favorites) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_FAVORITE);
            getPresenter().openFavorites();
        } else if (id == R.id.tab_messages) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_MESAJE);
            getPresenter().openMessages();
        } else if (id == R.id.tab_services) {
            EventBus.INSTANCE.post(new ChangeHomeScreenEvent("change_home_screen", 2));
        } else if (id == R.id.tab_profile) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_CONTUL_MEU);
            getPresenter().openProfile();
        }
        return false;
    }

    /**
     * Events may reach the presenter off the main thread; the screen changes on it.
     */
    private void show(int tabId, String fragmentClass, boolean again) {
        runOnUiThread(() -> showNow(tabId, fragmentClass, again));
    }

    private void showNow(int tabId, String fragmentClass, boolean again) {
        tabs.getMenu().findItem(tabId).setChecked(true);
        favoritesTabs.setVisibility(tabId == R.id.tab_favorites ? View.VISIBLE : View.GONE);
        messagesTabs.setVisibility(tabId == R.id.tab_messages ? View.VISIBLE : View.GONE);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (!again && current != null && current.getClass().getName().equals(fragmentClass)) {
            return;
        }
        Fragment fragment = null;
        try {
            if (fragmentClass != null) {
                fragment = (Fragment) Class.forName(fragmentClass).newInstance();
            }
        } catch (ReflectiveOperationException e) {
            // not part of the program: the container stays empty
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, fragmentClass).commit();
        } else if (current != null) {
            getSupportFragmentManager().beginTransaction().remove(current).commit();
        }
    }

    // PresentationListener: the presenter's calls

    @Override
    public void onPositionChanged(int position) {
        // Tab position needs a logged-in user
        pendingTab = position;
        Intent intent = new Intent().setClassName(this, CHOOSE_AUTHENTICATION);
        intent.putExtra("require_login", true);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void onLoadStarted() {
        startActivity(new Intent().setClassName(this, CREATE_NEW_AD));
    }

    @Override
    public void onRefresh() {
        show(R.id.tab_home, HOME, false);
    }

    @Override
    public void onClick() {
        show(R.id.tab_home, ADS_LIST, false);
    }

    @Override
    public void onLoadFinished() {
        show(R.id.tab_services, SERVICES, false);
    }

    @Override
    public void onShow() {
        // Home tapped again while on the home screen: the screen starts over
        show(R.id.tab_home, HOME, true);
    }

    @Override
    public void onRetry() {
        show(R.id.tab_favorites, FAVORITES[favoritesTabs.getSelectedTabPosition() == 1 ? 1 : 0], false);
    }

    @Override
    public void onHide() {
        show(R.id.tab_messages, MESSAGES[UserUtils.getPreferredMessagesTab() == 1 ? 1 : 0], false);
    }

    @Override
    public void onScrollEnd() {
        show(R.id.tab_profile, PROFILE, false);
    }

    @Override
    public void onSelectionChanged(boolean selected, boolean fromUser) {
        // Badge on messages: notifications on and some unread
        runOnUiThread(() -> tabs.getOrCreateBadge(R.id.tab_messages).setVisible(selected && fromUser));
    }
}
