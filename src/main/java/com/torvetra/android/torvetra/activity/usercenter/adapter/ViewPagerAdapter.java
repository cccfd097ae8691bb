/*
 * Serves fragments by position from a list that setSource replaces before it notifies the pager.
 * FragmentPagerAdapter keeps each fragment it has created in the FragmentManager, so getItem is
 * called only for positions that have none yet.
 */
package com.torvetra.android.torvetra.activity.usercenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed screen, one fragment each, in the order of the source list.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> source = new ArrayList<Fragment>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSource(List<Fragment> source) {
        this.source = source;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return source.get(position);
    }

    @Override
    public int getCount() {
        return source.size();
    }
}
