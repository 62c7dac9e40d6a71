/*
 * Sends GET and POST requests to one fixed URL through HttpClient, adding a User-Agent header and
 * an X-TY-Request header to each. The static init must run once before any request, because it
 * stores the Application used to read the network type and builds the shared user agent string;
 * every instance then reuses both static fields.
 */
package com.ixneren.gluepudding.network;

import android.app.Application;
import android.os.Build;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import platform.http.HttpClient;
import platform.http.handler.ResponseHandler;

public class ApiRequest {

	private static String userAgent;
	private static Application application;
	private String url ;

	public ApiRequest(String url){
		this.url = url;
	}

	/**
	 * The prefix and path are joined as they are, with no separator added between them.
	 */
	public ApiRequest(String apiPrefix,String apiUrl){
		url = apiPrefix + apiUrl;
	}

	public static void init(Application application,String appName, String versionName, String channel) {
		ApiRequest.application = application;
		String model = StringUtil.filterInvisiableChar(Build.MODEL, "*");
		String brand = StringUtil.filterInvisiableChar(Build.BRAND, "*");
		String androidVersion = StringUtil.filterInvisiableChar(Build.VERSION.RELEASE, "*");
		String packageInfo = appName + " rv-" + versionName;
		String deviceInfo = "Android" + androidVersion;
		String phoneType = brand + "-" + model;
		// Seven comma-separated fields; for example, appName "App" and versionName "1.2" give "App
		// rv-1.2" as the fourth field.
		userAgent = String.format("%1$s,%2$s,%3$s,%4$s,%5$s,%6$s,%7$s",
				"Android", phoneType, deviceInfo, packageInfo, channel,
				DeviceUtil.getPhoneUid(), DeviceUtil.getIMEI(BaseApp.getApp(), 0));
	}

	public void get(Map<String, String> params, ResponseHandler responseHandler){
		if(params == null){
			params = new HashMap<>();
		}
		Map<String, String> headers = new HashMap<>();
		headers.put("User-Agent", userAgent);
		// ts is the current time in whole seconds (12345678 ms gives ts=12345), followed by the
		// current network type.
		headers.put("X-TY-Request", "ts=" + System.currentTimeMillis() / 1000 +"; network=" + NetworkUtil.getCurrentNetworkType(application));
		HttpClient.get(url, headers, params, responseHandler);
	}

	public void post(Map<String, String> params, ResponseHandler responseHandler){
		if(params == null){
			params = new HashMap<>(1);
		}
		Map<String, String> headers = new HashMap<>();
		headers.put("User-Agent", userAgent);
		headers.put("X-TY-Request", "ts=" + System.currentTimeMillis() / 1000 +"; network=" + NetworkUtil.getCurrentNetworkType(application));
		// Unlike get, this call passes an extra empty map between the headers and the params.
		HttpClient.post(url, headers, new HashMap<String, String>(), params, responseHandler);
	}

}
