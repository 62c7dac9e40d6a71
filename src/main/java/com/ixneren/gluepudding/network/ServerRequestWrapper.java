/*
 * Mutable holder describing a server request: an action string, a parameter map and an HTTP
 * method. The method defaults to GET, action and params stay null until set, and the params map is
 * stored by reference.
 */
package com.ixneren.gluepudding.network;

import java.util.Map;

public class ServerRequestWrapper {	
	private String action;
	private Map<String, String> params;
	private NetworkService.HttpRequestMethod httpMethod = NetworkService.HttpRequestMethod.GET;
	
	public ServerRequestWrapper() {
		
	}

	public String getAction() {
		return action;
	}
	
	public NetworkService.HttpRequestMethod getHttpMethod() {
		return httpMethod;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setHttpMethod(NetworkService.HttpRequestMethod method) {
		this.httpMethod = method;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
