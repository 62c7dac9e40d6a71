/*
 * Package-private helpers shared by the request classes. params builds a string map from
 * alternating key/value arguments, and get and post wrap a URL, params and HTTP method into a
 * ServerRequestWrapper. array, parse and page turn response JSON into a string, a bean or a
 * Pagination. A single Gson instance is shared by all of them.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.bean.Pagination;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员、收入、银币等请求共用：组装请求，解析分页数据
 */
final class RequestHelper {
	/**
	 * Gson instances are thread-safe, so one instance is reused by every caller.
	 */
	static final Gson GSON = new Gson();

	private RequestHelper() {
	}

	static Map<String, String> params(Object... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Pairs are read by position, with the key at i and the value at i+1. A trailing key
		// without a value is skipped because i+1 < length fails. For example, params("a", 1, "b",
		// null, "c") gives {"a"="1"}.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// Null values are dropped, so "null" is never sent; keys and values are turned into
			// text with String.valueOf.
			if (keyValues[i + 1] != null) {
				params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
			}
		}
		return params;
	}

	static ServerRequestWrapper get(String url, Map<String, String> params) {
		return wrap(url, params, NetworkService.HttpRequestMethod.GET);
	}

	static ServerRequestWrapper post(String url, Map<String, String> params) {
		return wrap(url, params, NetworkService.HttpRequestMethod.POST);
	}

	private static ServerRequestWrapper wrap(String url, Map<String, String> params, NetworkService.HttpRequestMethod method) {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		// params is stored as given, including null, which several callers pass.
		request.setParams(params);
		request.setHttpMethod(method);
		return request;
	}

	/** 取data中名为key的数组，没有时为空数组 */
	static String array(JSONObject data, String key) {
		JSONArray array = data == null ? null : data.optJSONArray(key);
		// "[]" lets Gson produce an empty list instead of null.
		return array == null ? "[]" : array.toString();
	}

	static <T> T parse(JSONObject object, Class<T> type) {
		// Null in gives null out; otherwise the object is serialized to a string and mapped by
		// Gson to type.
		return object == null ? null : GSON.fromJson(object.toString(), type);
	}

	/** data形如{offset, count, has_more, dataset:[...]}；没有data时为空的一页 */
	static <T> Pagination<T> page(JSONObject data, Class<T> type) {
		Pagination<T> pagination = new Pagination<T>();
		// Without data, the new Pagination is returned without any field set.
		if (data == null) {
			return pagination;
		}
		// optInt and optBoolean fall back to 0 and false when a key is missing.
		pagination.setOffset(data.optInt("offset"));
		pagination.setCount(data.optInt("count"));
		pagination.setHasMore(data.optBoolean("has_more"));
		List<T> list = new ArrayList<T>();
		JSONArray array = data.optJSONArray("dataset");
		for (int i = 0; array != null && i < array.length(); i++) {
			// Each element is serialized back to a string and mapped by Gson to type, keeping the
			// array's order.
			list.add(GSON.fromJson(array.optJSONObject(i).toString(), type));
		}
		pagination.setDataset(list);
		return pagination;
	}
}
