/*
 * Holds a book's tag-editing data: the tags currently chosen, a last-modified time and the
 * official tag groups to pick from. Each OfficialTagItem pairs a group title with its list of tag
 * strings. Unlike the neighbouring beans, neither type implements Serializable.
 */
package com.lordalio.content.bean;

import java.util.List;

public class WriteBookTags {
	private List<String> current_tag_words;
	/**
	 * A long with no unit fixed by this class; it is stored as given.
	 */
	private long last_modify_time;
	private List<OfficialTagItem> official_tag_words;

	public List<String> getCurrent_tag_words() {
		return current_tag_words;
	}

	public long getLast_modify_time() {
		return last_modify_time;
	}

	public List<OfficialTagItem> getOfficial_tag_words() {
		return official_tag_words;
	}

	public void setCurrent_tag_words(List<String> current_tag_words) {
		this.current_tag_words = current_tag_words;
	}

	public void setLast_modify_time(long last_modify_time) {
		this.last_modify_time = last_modify_time;
	}

	public void setOfficial_tag_words(List<OfficialTagItem> official_tag_words) {
		this.official_tag_words = official_tag_words;
	}

	/**
	 * Static nested, so lists of it can be built without an enclosing WriteBookTags.
	 */
	public static class OfficialTagItem {
		private String title;
		private List<String> items;

		public List<String> getItems() {
			return items;
		}

		public String getTitle() {
			return title;
		}

		public void setItems(List<String> items) {
			this.items = items;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
