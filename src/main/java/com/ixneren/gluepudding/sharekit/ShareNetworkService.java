/*
 * Singleton HTTP client for share-related calls, built on NetworkService with fixed version, os
 * and app key values. getInstance creates it once and refreshes network info only at that moment.
 * get, post and upload each fill a ServerRequestWrapper with method, action and params and convert
 * any exception into an ErrorMsgException carrying the localized message. Cookies are never
 * persisted: loading returns null and saving does nothing.
 */
package com.ixneren.gluepudding.sharekit;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;

public class ShareNetworkService extends NetworkService{
	
	private static ShareNetworkService instance;
	
	private ShareNetworkService(String apiVersion, String os, String appKey) {
		super(apiVersion, os, appKey);
	}

	/**
	 * The context is only read on the first call; later calls ignore it and return the same
	 * object.
	 */
	public static ShareNetworkService getInstance(Context context) {
		if (instance == null) {
			instance = new ShareNetworkService("1.0","1","lordalio");
			instance.updateNetworkInfo(context);
		}
		return instance;
	}
	
	public String get(String uriStr) throws ErrorMsgException {
		return get(uriStr, null);
	}
	
	@Override
	public CookieStore getCookieFromLocal() {
		return null;
	}

	@Override
	public void saveCookieToLocal(Header[] headers) {
		
	}

	public String post(String uriStr, Map<String, String> paramsMap) throws ErrorMsgException {
		ServerRequestWrapper wrapper =  new ServerRequestWrapper();
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		wrapper.setAction(uriStr);
		wrapper.setParams(paramsMap);
		try {
			return simpleServerRequest(wrapper);
		} catch (Exception e) {
			throw new ErrorMsgException(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Sends a POST whose form params go along with the file under fieldName, through the base
	 * class upload.
	 */
	public String upload(String uriStr, Map<String, String> paramsMap,String fieldName,File file) throws ErrorMsgException
	{
		ServerRequestWrapper wrapper =  new ServerRequestWrapper();
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		wrapper.setAction(uriStr);
		wrapper.setParams(paramsMap);
		try {
			return upload(wrapper, fieldName,file);
		} catch (Exception e) {
			throw new ErrorMsgException(e.getLocalizedMessage());
		}
	}
	
	public String get(String uriStr, Map<String, String> paramsMap) throws ErrorMsgException {
		ServerRequestWrapper wrapper =  new ServerRequestWrapper();
		wrapper.setHttpMethod(HttpRequestMethod.GET);
		wrapper.setAction(uriStr);
		wrapper.setParams(paramsMap);
		try {
			return simpleServerRequest(wrapper);
		} catch (Exception e) {
			throw new ErrorMsgException(e.getLocalizedMessage());
		}
	}
}
