/*
 * Wraps the subscribable tags response in one public data field of type SubribeTags.
 */
package com.lordalio.content.bean.subscribetag;

/**
 * 可订阅的标签
 */
public class SubscribeTagBean {

	public SubribeTags data;
}
