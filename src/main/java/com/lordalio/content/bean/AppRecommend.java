/*
 * Recommended-app record with public fields and matching getters for the icon, name, description,
 * package name, activity to start and download link, all kept as strings.
 */
package com.lordalio.content.bean;

/**
 * 推荐应用
 */
public class AppRecommend {
	public String icon;
	public String appName;
	public String appDesc;
	public String packname;
	public String startActivity;
	public String downloadurl;

	public String getIcon() {
		return icon;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public String getPackname() {
		return packname;
	}

	public String getStartActivity() {
		return startActivity;
	}

	public String getDownloadurl() {
		return downloadurl;
	}
}
