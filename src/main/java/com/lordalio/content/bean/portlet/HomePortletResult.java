/*
 * Models a home page response as a list of modules, each holding display settings and a list of
 * book entries that Gson fills from JSON. Several fields accept alternate JSON keys through
 * SerializedName, so payloads that name things differently map onto the same class. BookInfo
 * inherits image, target and title fields from ImageLink and can nest further BookInfo items or
 * pinned item details.
 */
package com.lordalio.content.bean.portlet;

import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.bean.BaseBean;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.book.TraceInfo;

import java.util.ArrayList;
import java.util.List;

public class HomePortletResult extends BaseBean {
	public List<ModuleBean> data;
	public static class ModuleBean{
		public String module_type;
		/**
		 * Gson reads this from whichever of the four keys appears; if several appear, the last one
		 * processed wins, and serialization writes name.
		 */
		@SerializedName(value="name",alternate={"customcolumn_name","module_name","title"})
		public String name;
		public String more_text;
		@SerializedName(value="more_target",alternate={"target"})
		public String target;
		public String label_icon;
		public String item_orientation;
		/**
		 * Initialized to an empty list, so a module whose JSON has neither data nor items still
		 * yields a non-null list.
		 */
		@SerializedName(value="data",alternate={"items"})
		public List<BookInfo> data = new ArrayList<>();
		public String itemModuleType; //self-designed module type
		public String desc;
		public String tag_image;
		public String data_api;
		public String type;
		public float carousel_proportion;
		public String image_orientation;
		public int[] cyclic_sequence;
		public int[] image_cyclic_sequence;
		public String backgroud_color;
		public String unique_key;

		public ADData adData;
	}
	public static class BookInfo extends ImageLink {
		/**
		 * A pinned entry's id can arrive as pinned_item_id and lands in this same field.
		 */
		@SerializedName(value="id",alternate="pinned_item_id")
		public String id;
		public long read_count;
		public int word_count;
		public Tag author_tag;
		public String tag;
		public String quantum;
		public String simplify_quantum;
		public boolean finished;
		public boolean signed;
		public boolean red_packet_flag;
		public String pageName;
		public String moduleName;
		public String channelKey;
		public String channelName;
		public String moduleSort;
		public String moduleType;
		public String uniqueKey;
		public int adHashCode;
		public List<String> tag_words;
		/**
		 * Lets one entry nest further entries of the same type.
		 */
		public List<BookInfo> items;

		public String authorName;
		public String color;

		public String type;
		public PinnedItemInfo pinned_item_info; //pinned_item_info for pinned

		public boolean showDislike = false;
	}

	/**
	 * A non-static inner class, so creating one in plain Java needs an enclosing HomePortletResult
	 * instance, unlike the static nested classes around it.
	 */
	public class Tag {
		public int id;
		public String nickname;
	}
	public static class PinnedItemInfo{
		public String id;
		public int word_count;
		public Tag author_tag;
		public long energy;
		public String quantum;
		public List<String> tag_words;
		public boolean finished;
		public TraceInfo trace_info;
	}

}
