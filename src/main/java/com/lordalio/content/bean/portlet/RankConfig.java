/*
 * The ranking page layout. data lists subgroups, each with a key, a display name and the RankGroup
 * list shown under it.
 */
package com.lordalio.content.bean.portlet;

import com.lordalio.content.bean.rank.RankGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单页的配置：各子分组（标签页）及其下的榜单
 */
public class RankConfig {

	public Data data;

	public static class Data {
		public List<RankSubgroup> rank_subgroups;
	}

	public static class RankSubgroup {
		public String key;
		public String name;
		public ArrayList<RankGroup> rank_groups;
	}
}
