/*
 * Supplies the forum's fragment pages to a ViewPager from a fixed list, with titles read from a
 * separate array that can be swapped.
 */
package com.lordalio.module.forum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lordalio.module.forum.board.BaseForumFragment;

import java.util.List;

/**
 * 论坛各页（版块列表、热帖、各版块）的分页适配器，标题可以在原地更新
 */
public class BoardPagerAdapter extends FragmentStatePagerAdapter {

	private String[] titles;
	/**
	 * getCount is based on this list, so the titles array needs at least as many entries as the
	 * list.
	 */
	private final List<BaseForumFragment> fragments;

	public BoardPagerAdapter(FragmentManager fm, String[] titles, List<BaseForumFragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	/**
	 * Replaces the array that getPageTitle reads; a shorter array makes getPageTitle throw
	 * ArrayIndexOutOfBoundsException for the later positions.
	 */
	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
