/*
 * Describes the all-functions page. The carousel holds ImageLink entries and a display proportion.
 * The navigation groups are each a titled list of ImageLink icons.
 */
package com.lordalio.content.bean.portlet;

import java.util.List;

/**
 * 全部功能页：顶部轮播和分组的导航图标
 */
public class AllFunctionBean {
	public Carousel carousel;
	public List<NavigationItem> navigation;

	public Carousel getCarousel() {
		return carousel;
	}

	public List<NavigationItem> getNavigation() {
		return navigation;
	}

	public static class Carousel {
		/**
		 * A float ratio used to size the carousel. It is 0 when absent, so any caller that divides
		 * by it must check first.
		 */
		public float carousel_proportion;
		public List<ImageLink> data;

		public float getCarousel_proportion() {
			return carousel_proportion;
		}

		public List<ImageLink> getData() {
			return data;
		}
	}

	public static class NavigationItem {
		public String title;
		public List<ImageLink> items;

		public String getTitle() {
			return title;
		}

		public List<ImageLink> getItems() {
			return items;
		}
	}
}
