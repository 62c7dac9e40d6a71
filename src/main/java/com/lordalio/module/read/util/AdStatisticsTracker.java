/*
 * Posts an exposure statistics event for a reading-page ad at most once per slot key, and only
 * after the ad proxy reports it is ready. Recorded keys live in the singleton and nothing here
 * removes them, so a repeated key is ignored for the life of the instance.
 */
package com.lordalio.module.read.util;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADStatisticsMessage;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 阅读页广告的曝光统计：每个广告位键只统计一次，且只统计已展示的广告
 */
public class AdStatisticsTracker {

	private static AdStatisticsTracker instance;
	private final Set<String> recordedKeys = new HashSet<String>();

	public static synchronized AdStatisticsTracker getInstance() {
		if (instance == null) {
			instance = new AdStatisticsTracker();
		}
		return instance;
	}

	/** 阅读内容中的广告块每次绘制时、底部广告被替换前调用 */
	public synchronized void record(ADProxy adProxy, String key) {
		if (adProxy == null || key == null || adProxy.status != ADProxy.AD_READY) {
			return;
		}
		// Set.add returns false for a key already seen, which stops repeated draws from posting
		// again.
		if (recordedKeys.add(key)) {
			EventBus.getDefault().postSticky(new ADStatisticsMessage(adProxy.getParamers().type,
					adProxy.getBookId(), adProxy.getParamers().channel,
					adProxy.getParamers().channel_info, adProxy.getParamers().location,
					adProxy.getParamers().location_info, 2));
		}
	}

}
