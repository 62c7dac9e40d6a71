/*
 * Detects the device maker by comparing Build.MANUFACTURER and Build.BRAND case-insensitively with
 * fixed lowercase names; a match in either field is enough.
 */
package com.ixneren.gluepudding.util;

import android.os.Build;

/**
 * 判断手机厂商的系统（EMUI、ColorOS、Funtouch）
 */
public class Rom {

	public static boolean isEmui() {
		return is("huawei") || is("honor");
	}

	public static boolean isOppo() {
		return is("oppo");
	}

	public static boolean isVivo() {
		return is("vivo");
	}

	private static boolean is(String maker) {
		return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
	}
}
