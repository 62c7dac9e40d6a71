/*
 * Supplies ad proxies for the ad blocks inside reading content, keeping one proxy loading ahead.
 * The constructor starts one load. Each poll hands out the oldest queued proxy, or a freshly
 * created one if none is queued, and then queues a new one, so one proxy waits after every poll.
 * release destroys the queued proxies but not those already handed out.
 */
package com.lordalio.module.read.util;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.AdView;
import com.ixneren.gluepudding.core.BaseApp;
import com.lordalio.ad.AdConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 阅读内容中插入的广告队列。每个广告块取一个广告，队列空时当场创建并开始加载一个，
 * 所以 poll 不会返回 null。取走一个后再预加载下一个。
 */
public class ReadAdQueue {

	private static final String LOCATION = "location_read_content";

	private final String bookId;
	private final AdView adView;
	private final LinkedList<ADProxy> proxies = new LinkedList<ADProxy>();

	public ReadAdQueue(String bookId, AdView adView) {
		this.bookId = bookId;
		this.adView = adView;
		// 预先加载一个，第一个广告块出现时广告可能已经就绪
		proxies.add(create());
	}

	public synchronized ADProxy poll() {
		ADProxy proxy = proxies.poll();
		if (proxy == null) {
			proxy = create();
		}
		// Replenish after taking one, so the next block gets a proxy that has already had time to
		// load.
		proxies.add(create());
		return proxy;
	}

	private ADProxy create() {
		String channel = AdConfig.getChannel(LOCATION);
		// The app id lookup adds the suffix str to the location, while the channel and position id
		// use the plain location.
		ADProxy proxy = ADProxyFactory.create(LOCATION, channel, 1,
				AdConfig.getAppId(LOCATION + "str", channel),
				AdConfig.getPositionId(LOCATION, channel));
		Map<String, String> extrInfo = new HashMap<String, String>();
		extrInfo.put("book_id", bookId);
		// The book id travels with the ad request as extra info.
		proxy.getParamers().extrInfo = extrInfo;
		proxy.setParentView(adView);
		proxy.loadAD(adView.getContext(), BaseApp.getApp());
		return proxy;
	}

	public synchronized void release() {
		for (ADProxy proxy : proxies) {
			proxy.onDestoryAD();
		}
		proxies.clear();
	}
}
