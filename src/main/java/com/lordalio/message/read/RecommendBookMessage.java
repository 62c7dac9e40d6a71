/*
 * The tags string is public and mutable, with no parsing done here.
 */
package com.lordalio.message.read;

/**
 * 首次订阅标签后按标签加载推荐书籍，tags为逗号分隔的标签id
 */
public class RecommendBookMessage {
	public String tags;

	public RecommendBookMessage(String tags) {
		this.tags = tags;
	}
}
