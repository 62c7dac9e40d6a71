/*
 * Counts book visits in memory and reports them in one POST when flushed. Entries keep first-visit
 * order. flush empties the map before sending. stop flushes and then blocks further counting, so
 * the map stays empty afterwards.
 */
package com.lordalio.module.read.util;

import android.text.TextUtils;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读统计：记下访问过的作品和次数，flush 时一次报给服务器。stop 之后不再记录。
 */
public class ReadStatisticsIntentService {

	static final String VISIT_URL = "http://api.novel.example/statistics/book/visit.json";

	private static final Map<Long, Integer> visits = new LinkedHashMap<Long, Integer>();
	private static boolean stopped;

	public static synchronized void trackBookVisit(long bookId) {
		if (stopped) {
			return;
		}
		Integer count = visits.get(bookId);
		// A second visit to the same book turns its count of 1 into 2. The key keeps its
		// first-visit position.
		visits.put(bookId, count == null ? 1 : count + 1);
	}

	/** 报告记下的访问，格式 "书号:次数,书号:次数" */
	public static synchronized void flush() {
		if (visits.isEmpty()) {
			return;
		}
		List<String> items = new ArrayList<String>();
		for (Map.Entry<Long, Integer> entry : visits.entrySet()) {
			items.add(entry.getKey() + ":" + entry.getValue());
		}
		// The map is cleared no matter how the request ends, so these counts are never sent twice.
		visits.clear();
		Map<String, String> params = new HashMap<String, String>();
		params.put("visits", TextUtils.join(",", items));
		new ApiRequest(VISIT_URL).post(params, new TYJsonStringResponseHandler() {
			@Override
			public void success(String result) {
			}
		});
	}

	/** 退出应用前报告剩下的统计并停止记录 */
	public static synchronized void stop() {
		flush();
		stopped = true;
	}
}
