/*
 * Builds the ad details pager's pages from a list of ads. There is one fragment per ad, and the
 * fragment type depends on whether the ads are the user's own. Every page gets a copy of the
 * screen extras with its ad added under "details". setAds replaces the data and addAds appends the
 * next page. The lookup helpers compare ads by id.
 */
package ads.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import ad.form.AdFormVariant;
import ad.form.ExpiringAdsFragment;
import ads.model.Listing;
import app.ads.AdListener;
import app.ui.events.ActionListener;

/**
 * The ad details pager: one details page per ad, the own-ad page (with its action listener) for
 * the user's own ads. Each page gets the screen's extras plus its ad under "details".
 */
public class AdPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty so getItem works even before setAds.
     */
    private Bundle extras = new Bundle();
    private ArrayList<Listing> ads = new ArrayList<>();
    private boolean ownAds;
    private ActionListener actionListener;
    private AdListener router;

    public AdPagerAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; the pages next to it stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setAds(Bundle extras, ArrayList<Listing> ads, boolean ownAds, ActionListener actionListener, AdListener router) {
        // Null extras or ads become empty values, so getItem and getCount need no null checks.
        this.extras = extras != null ? extras : new Bundle();
        this.ads = ads != null ? ads : new ArrayList<>();
        this.ownAds = ownAds;
        this.actionListener = actionListener;
        this.router = router;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets its own copy, so adding "details" never changes the shared extras.
        Bundle args = new Bundle(extras);
        args.putSerializable("details", ads.get(position));
        // Own ads take the page with an action listener; any other ad gets the plain details page.
        if (ownAds) {
            ExpiringAdsFragment fragment = new ExpiringAdsFragment();
            fragment.setArguments(args);
            fragment.setAdListener(actionListener);
            fragment.setRouter(router);
            return fragment;
        }
        AdFormVariant fragment = new AdFormVariant();
        fragment.setArguments(args);
        fragment.setRouter(router);
        return fragment;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    /** Appends the next page of loaded ads (AdDetailsActivity's load-more). */
    public void addAds(ArrayList<Listing> more) {
        // Appends to the list setAds stored, which may be the caller's own list.
        ads.addAll(more);
        notifyDataSetChanged();
    }

    public Listing getAd(int position) {
        // An index outside the list gives null instead of throwing.
        return position >= 0 && position < ads.size() ? ads.get(position) : null;
    }

    public boolean isFirstAd(Listing listing) {
        // Matches by ad id, not by object, so an equal copy of the first ad counts too.
        return !ads.isEmpty() && ads.get(0).getAdId().equals(listing.getAdId());
    }

    public boolean isLastAd(Listing listing) {
        return !ads.isEmpty() && ads.get(ads.size() - 1).getAdId().equals(listing.getAdId());
    }
}
