/*
 * Serves a fixed list of fragments to a ViewPager by position. The list is held by reference, and
 * its size is the page count.
 */
package com.obbero.washer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单页的ViewPager适配器
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public PagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists for the position yet, and
        // keeps the result afterwards.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
