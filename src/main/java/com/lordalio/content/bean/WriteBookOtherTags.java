/*
 * Holds the extra tags a work can choose from: tag_default is the default list, and tag_data maps
 * each official tag to its own list.
 */
package com.lordalio.content.bean;

import java.util.List;
import java.util.Map;

/**
 * 作品的其他标签：默认可选的标签，以及按官方标签分组的可选标签
 */
public class WriteBookOtherTags {
	private List<String> tag_default;
	private Map<String, List<String>> tag_data;

	public List<String> getTag_default() {
		return tag_default;
	}

	public void setTag_default(List<String> tag_default) {
		this.tag_default = tag_default;
	}

	public Map<String, List<String>> getTag_data() {
		return tag_data;
	}

	public void setTag_data(Map<String, List<String>> tag_data) {
		this.tag_data = tag_data;
	}
}
