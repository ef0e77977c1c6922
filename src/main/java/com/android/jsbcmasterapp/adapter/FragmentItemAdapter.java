/*
 * Builds the home pager's pages from a channel list. Each position gets a new SectionListFragment
 * for that channel's id, and the channel name becomes its tab title. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page, so a new list
 * can be put in the public field.
 */
package com.android.jsbcmasterapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.sectionlist.SectionListFragment;

import java.util.List;

/**
 * The home's pages: one list fragment per channel, titled with the channel's name.
 */
public class FragmentItemAdapter extends FragmentStatePagerAdapter {

    public List<ChannelItem> list;
    public boolean isHideSearch;

    public FragmentItemAdapter(FragmentManager fm, List<ChannelItem> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return SectionListFragment.newInstance(list.get(position).channelId);
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
