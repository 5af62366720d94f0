/*
 * Supplies the pages of a tabbed ViewPager, mapping positions 0 to 6 to seven feature fragments,
 * and keeps a position-indexed cache of the fragments the pager currently holds. instantiateItem
 * fills the cache and destroyItem empties it, so getCachedFragment returns a fragment only while
 * that page is held. The page count comes from the constructor, not from the switch.
 */
package com.cm.security.anti.master.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cm.security.anti.master.fragments.AppManagerFragment;
import com.cm.security.anti.master.fragments.AppProblemsFragment;
import com.cm.security.anti.master.fragments.BatterySaverFragment;
import com.cm.security.anti.master.fragments.CPUCoolerFragment;
import com.cm.security.anti.master.fragments.DeviceBoosterFragment;
import com.cm.security.anti.master.fragments.DeviceInfoFragment;
import com.cm.security.anti.master.fragments.JunkCleanerFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    int count;
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    
    public TabPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class reuses a fragment the FragmentManager already holds for this position,
        // for example after a configuration change, and calls getItem only when none exists, so
        // the cached object may not be a new one.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public Fragment getItem(int pos) {

        switch (pos) {
            case 0:
                return new AppProblemsFragment();
            case 1:
                return new DeviceBoosterFragment();
            case 2:
                return new CPUCoolerFragment();
            case 3:
                return new JunkCleanerFragment();
            case 4:
                return new BatterySaverFragment();
            case 5:
                return new AppManagerFragment();
            case 6:
                return new DeviceInfoFragment();
        }
        // Any position past 6 falls through to here and gets no fragment.
        return null;
    }

    public Fragment getCachedFragment(int pos) {
        return fragments.get(pos);
    }
}
