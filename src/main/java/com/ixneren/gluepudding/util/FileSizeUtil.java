/*
 * Sums the byte size of a file, or of a folder tree recursively, and formats it with 1024-based
 * units.
 */
package com.ixneren.gluepudding.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小，自动换算为B、KB、MB、GB
 */
public class FileSizeUtil {

	public static String getAutoFileOrFilesSize(String filePath) {
		long size = filePath == null ? 0 : getSize(new File(filePath));
		return formatFileSize(size);
	}

	private static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for missing or unreadable paths, and these count as 0 bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	public static String formatFileSize(long size) {
		// "#.00" keeps two decimals, so 1536 bytes gives 1.50KB. Sizes under 1024 print as whole
		// bytes.
		DecimalFormat df = new DecimalFormat("#.00");
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
