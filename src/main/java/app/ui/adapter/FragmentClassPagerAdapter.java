/*
 * Supplies pager pages from a list of fragment classes. Each fragment is created by reflection on
 * first request and kept in a map keyed by class name, and later getItem calls for that class
 * return the cached instance. findFragmentByName looks fragments up by the same key or, while the
 * cache is empty, among the fragment manager's current fragments.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentClassPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<Class<?>> fragmentClasses;
    public FragmentManager fragmentManager;
    /**
     * Keyed by Class.getName(), so two positions holding the same class share one fragment.
     */
    public HashMap<String, Fragment> fragmentCache;

    public FragmentClassPagerAdapter(FragmentManager fm, ArrayList<Class<?>> fragmentClasses) {
        super(fm);
        this.fragmentManager = fm;
        this.fragmentClasses = fragmentClasses;
        this.fragmentCache = new HashMap<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates; the cached instance stays in the map, so getItem returns the same object
        // when the page is rebuilt.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (this.fragmentCache != null) {
            fragment = this.fragmentCache.get(fragmentClasses.get(position).getName());
        } else {
            fragment = null;
        }

        if (fragment == null) {
            try {
                // newInstance needs an accessible no-argument constructor. If it fails, the
                // exception is printed and null is returned without caching anything.
                fragment = (Fragment) fragmentClasses.get(position).newInstance();
                if (this.fragmentCache != null) {
                    this.fragmentCache.put(fragmentClasses.get(position).getName(), fragment);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    /**
     * Uses the cache whenever it holds anything. Only an empty cache leads to scanning the
     * fragments from getFragments(), where the last match wins.
     */
    public Fragment findFragmentByName(String fragmentName) {
        Fragment fragment = null;
        if (this.fragmentCache != null && !this.fragmentCache.isEmpty()) {
            fragment = this.fragmentCache.get(fragmentName);
        } else if (this.fragmentManager != null && this.fragmentManager.getFragments() != null) {
            for (Fragment frag : this.fragmentManager.getFragments()) {
                if (frag.getClass().getName().equals(fragmentName)) {
                    fragment = frag;
                }
            }
        }
        return fragment;
    }
}
