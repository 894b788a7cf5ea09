/*
 * Feeds a list of VideoFragments to a ViewPager. The count and the items come straight from the
 * list it holds, which is the caller's own list object rather than a copy. setFragmentList swaps
 * that list and calls notifyDataSetChanged so the pager reads the count again.
 */
package com.app.ui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class VideoPagerAdapter extends FragmentPagerAdapter {

    private List<VideoFragment> fragmentList;

    public VideoPagerAdapter(FragmentManager fm, List<VideoFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void setFragmentList(List<VideoFragment> fragmentList) {
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }
}
