/*
 * Hosts a swipeable, full-screen pager of ad details, with back, share and favorite buttons. On
 * create, the starting ad comes from saved state or the intent, and a pager adapter is made. The
 * ad list, picked by the intent's "ads_type" extra, is then read on a background thread and handed
 * back to the main thread to fill the pager. The favorite button adds or removes the current ad on
 * the server (when logged in) and in the local favorites store, then posts an update event.
 * Subclasses supply the layout, the own-ad flag and a refresh hook.
 */
package app.ads.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import ads.list.AdPagerAdapter;
import app.analytics.AnalyticsTracker;
import app.ads.AdListener;
import events.AdActionEvent;
import events.EventBus;
import favorites.FavoritesStore;
import app.ui.events.ActionListener;
import ads.model.Listing;
import app.callback.Callback;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.authentication.ui.activities.ChooseAuthenticationActivity;
import app.query.SearchSession;
import base.BaseActivity;
import ro.cylavel.user.UserUtils;

public abstract class AdDetailsActivity2 extends BaseActivity implements View.OnClickListener, ActionListener, AdListener {
    /**
     * Cleared in onDestroy, so work posted to the main thread after teardown finds it null and
     * skips the pager.
     */
    public ViewPager detailsPager;
    /**
     * The ad the actions act on; set first from saved state or the "selected_item" extra, then
     * replaced by the adapter's ad at the start position once the list is applied.
     */
    public Listing currentAd;
    public AdPagerAdapter pagerAdapter;
    /**
     * Bound to the main looper so results of the background load can touch views.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset to false in onCreate and set to true only by onAction.
     */
    public boolean isClosed;
    public FavoritesStore favoritesStore = FavoritesStore.Factory.INSTANCE.getDefault().getStore();
    public boolean isSharing = false;
    /**
     * Set on entry to toggleFavorite and cleared by addFavorite or removeFavorite, so repeated
     * taps during one toggle are ignored.
     */
    public boolean isFavoriteBusy = false;
    public boolean isInitialized = false;

    /**
     * Show the given ads in this {@link AdDetailsActivity2}.
     *
     * @param listingExtras       the intent extras received upon opening this activity
     * @param overviewAdapterList the ads to show in the pager
     * @param startingPosition    the position in the ads list to initially show
     */
    private void applyAdsToPager(Bundle listingExtras, ArrayList<Listing> overviewAdapterList, int startingPosition) {
        // When isOwnAdDetails is true, this activity is passed as the adapter's listener;
        // otherwise null is passed in that slot.
        if (pagerAdapter != null) {
            pagerAdapter.setAds(listingExtras, overviewAdapterList, isOwnAdDetails(),
                    isOwnAdDetails() ? this : null, this);
        }

        if (detailsPager != null) {
            detailsPager.setAdapter(pagerAdapter);
            // The adapter is attached before the position is set, so the position refers to the
            // new list.
            detailsPager.setCurrentItem(startingPosition);
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            // currentAd now follows the adapter's list rather than the ad read in onCreate.
            currentAd = pagerAdapter.getAd(startingPosition);
        }

        if (currentAd != null) {
            // The subclass hook and the favorite icon run only when the start position yields an
            // ad.
            onAdUpdated();
            setFavoriteIcon(currentAd.isFavorite());
        }
    }

    /**
     * Load the corresponding ads mentioned in {@link #getAdsList()} and feed them to adapter when ready.
     */
    private void loadAds() {
        // Runs on a background thread started by initPager; only plain data is read here, and the
        // pager work is posted to the main thread.
        Bundle listingExtras = getIntent().getExtras();
        Listing ad = this.currentAd;
        ArrayList<Listing> overviewAdapterList = getAdsList();

        int selectedPos = 0;

        // The start position is the index of the ad whose id equals the current ad's id. With no
        // current ad or no match it stays 0. The loop does not stop early, so with duplicate ids
        // the last match wins: ids [7, 9, 7] with current id 7 give position 2.
        if (ad != null) {
            for (int i = 0; i < overviewAdapterList.size(); i++) {
                if (overviewAdapterList.get(i).getAdId().equals(ad.getAdId())) {
                    selectedPos = i;
                }
            }
        }

        final int finalStartingPosition = selectedPos;
        // The lambda captures locals, which is why the position is copied into a final variable.
        mainHandler.post(() -> applyAdsToPager(listingExtras, overviewAdapterList, finalStartingPosition));
    }

    public void bindClickListeners() {
        ImageView backButton = findViewById(R.id.backBtn);

        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        ImageView shareButton = findViewById(R.id.share);

        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }

        ImageView saveFavButton = findViewById(R.id.saveFav);

        if (saveFavButton != null) {
            saveFavButton.setOnClickListener(this);
        }
    }

    /**
     * Opens the login screen; the request code returns through onActivityResult.
     */
    public final void startLoginForResult(int requestCode) {
        startActivityForResult(new Intent(this, ChooseAuthenticationActivity.class), requestCode);
    }

    /**
     * Get the id of layout that represents the current {@link AdDetailsActivity2}.
     */
    public abstract int getLayoutId();

    /**
     * Whether this activity is handed to the pager adapter as its listener.
     */
    public abstract boolean isOwnAdDetails();

    /**
     * Called after the pager adapter has been created.
     */
    public abstract void refreshData();

    @Override
    public void onAction() {
        isClosed = true;
    }

    @Override
    public void showPreviousAd() {
        if (detailsPager != null) {
            // A move to position -1 is skipped, so on the first ad nothing happens.
            int newPos = detailsPager.getCurrentItem() - 1;

            if (newPos >= 0) {
                detailsPager.setCurrentItem(newPos, true);
            }
        }
    }

    @Override
    public boolean canDismiss(Listing listing) {
        if (pagerAdapter != null) {
            // False for the first ad in the adapter, and false with no adapter.
            return !pagerAdapter.isFirstAd(listing);
        }

        return false;
    }

    @Override
    public boolean canNavigateTo(Listing listing) {
        if (pagerAdapter != null) {
            // False for the last ad in the adapter, and false with no adapter.
            return !pagerAdapter.isLastAd(listing);
        }

        return false;
    }

    @Override
    public void showNextAd() {
        if (detailsPager != null) {
            int newPos = detailsPager.getCurrentItem() + 1;

            // Stays inside the adapter's count: with 3 ads on position 2, newPos 3 is not below 3,
            // so nothing happens.
            if (newPos < detailsPager.getAdapter().getCount()) {
                detailsPager.setCurrentItem(newPos, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 52: login started from the favorite button
        if (requestCode == 52) {
            // The favorite is toggled only after a successful login; a cancelled login does
            // nothing.
            if (resultCode == Activity.RESULT_OK) {
                toggleFavorite();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.backBtn) {
            onBackPressed();
        } else if (i == R.id.saveFav) {
            // A logged-out user is sent to login with code 52, and the toggle resumes in
            // onActivityResult.
            if (!UserUtils.isLoggedIn()) {
                startLoginForResult(52);
            } else {
                toggleFavorite();
            }
        } else if (i == R.id.share) {
            // The flag is set and cleared around one synchronous call.
            if (!isSharing) {
                isSharing = true;
                UserUtils.shareAd(this, currentAd);
                isSharing = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before setContentView, because Android rejects feature
        // requests after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());

        isClosed = false;
        ImageView saveFavButton = findViewById(R.id.saveFav);
        detailsPager = (ViewPager) findViewById(R.id.details_view_pager);

        // Saved state wins over the intent, so after recreation the last shown ad is restored
        // rather than the one first opened.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                currentAd = (Listing) getIntent().getExtras().getSerializable(
                        "selected_item");
            }
        } else {
            currentAd = (Listing) savedInstanceState.getSerializable("tag_ad_details");
        }

        // Needs setContentView and detailsPager first; initPager starts the asynchronous load.
        initPager();
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detailsPager = null;
        pagerAdapter = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back when savedInstanceState is not null.
        outState.putSerializable("tag_ad_details", currentAd);
    }

    /**
     * Empty hook, called from applyAdsToPager after currentAd is set from the adapter.
     */
    public void onAdUpdated() {
    }

    public void setFavoriteIcon(boolean isFavorite) {
        ImageView favoriteButton = findViewById(R.id.saveFav);

        if (favoriteButton != null) {
            if (isFavorite) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_selected);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite_white);
            }
        }
    }

    /**
     * Returns an empty list when there are no extras, when "ads_type" is missing (-1) or when it
     * is not 0 to 4.
     */
    public final ArrayList<Listing> getAdsList() {
        ArrayList<Listing> ads = new ArrayList<>();

        if (getIntent() != null && getIntent().getExtras() != null) {
            int type = getIntent().getExtras().getInt("ads_type", -1);

            switch (type) {
                case 0:
                    ads = SearchSession.getInstance().getAds();
                    break;
                case 1:
                    ads = SearchSession.getInstance().getSecondaryAds();
                    break;
                case 2:
                    ads = SearchSession.getInstance().getPremiumAds();
                    break;
                case 3:
                    ads = SearchSession.getInstance().getCachedAds();
                    break;
                // Type 4 shows only the ad passed in "selected_item"; a missing ad leaves the list
                // empty.
                case 4:
                    Listing ad = (Listing) getIntent().getExtras().getSerializable(
                            "selected_item");

                    if (ad != null) {
                        ads.add(ad);
                    }
                    break;
            }
        }

        return ads;
    }

    public final void initPager() {
        // The adapter must exist before loadAds runs, since applyAdsToPager skips a null adapter.
        pagerAdapter = new AdPagerAdapter(getSupportFragmentManager());
        AsyncTask.execute(this::loadAds);
        // Runs right after the background load starts, so the pager may still be empty here.
        refreshData();
    }

    public final void removeFavorite() {
        if (currentAd != null) {
            // Only the server call needs a login; the local store and flag are updated in both
            // cases.
            if (UserUtils.isLoggedIn()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("ad_id", currentAd.getAdId());

                App.apiClient.removeSavedAd(params, new Callback<String>() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void failure(Exception ex) {
                    }
                });
            }

            String adId = currentAd.getAdId();

            try {
                // Store keys are integers; a non-numeric id prints the error and skips the store,
                // but the ad is still marked not favorite below.
                favoritesStore.remove(Integer.parseInt(adId));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            currentAd.setFavorite(false);
            setFavoriteIcon(false);
            isFavoriteBusy = false;
            // Posted so other screens showing this ad can refresh it.
            EventBus.INSTANCE.post(new AdActionEvent("update_ad", currentAd));
        }
    }

    public final void addFavorite() {
        if (currentAd != null) {
            if (UserUtils.isLoggedIn()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("ad_id", currentAd.getAdId());

                App.apiClient.addSavedAd(params, new Callback<String>() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void failure(Exception ex) {
                    }
                });
            }

            // Unlike removal, the store takes the whole ad, so no id parsing is needed.
            favoritesStore.add(currentAd);
            currentAd.setFavorite(true);
            setFavoriteIcon(true);
            isFavoriteBusy = false;
            EventBus.INSTANCE.post(new AdActionEvent("update_ad", currentAd));
        }
    }

    public void toggleFavorite() {
        // A missing ad or an unfinished toggle makes this a no-op.
        if (!isFavoriteBusy && currentAd != null) {
            isFavoriteBusy = true;

            try {
                // The ad's current flag picks the branch: a favorite is removed, anything else is
                // added, with an analytics event tracked first.
                if (currentAd.isFavorite()) {
                    AnalyticsTracker.getInstance().trackCategoryEvent("Detalii anunt", "Anunt favorit sters");
                    removeFavorite();
                } else {
                    AnalyticsTracker.getInstance().trackCategoryEvent("Detalii anunt", "Anunt favorit");
                    addFavorite();
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
    }
}
