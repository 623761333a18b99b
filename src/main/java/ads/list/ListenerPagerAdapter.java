package ads.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import ad.form.MyAdsListFragment;
import app.ui.KeyboardHidingFragment;
import app.ui.adapter.FragmentClassPagerAdapter;
import app.ui.events.BoundsListener;

/**
 * The my-ads tab pager: one fragment per class, and each my-ads list it makes reports its ad
 * counts to the listener.
 */
public class ListenerPagerAdapter extends FragmentClassPagerAdapter {
    private final BoundsListener listener;

    public ListenerPagerAdapter(FragmentManager fm, ArrayList<Class<? extends KeyboardHidingFragment>> fragmentClasses,
                                BoundsListener listener) {
        super(fm, new ArrayList<Class<?>>(fragmentClasses));
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = super.getItem(position);
        if (fragment instanceof MyAdsListFragment) {
            ((MyAdsListFragment) fragment).setNotificationsListener(listener);
        }
        return fragment;
    }
}
