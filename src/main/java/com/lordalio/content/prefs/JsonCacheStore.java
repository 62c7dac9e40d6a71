/*
 * Stores JSON arrays as UTF-8 files, one per key, in the json_cache folder of the app cache
 * directory. The key is the file name for both put and getAsJSONArray. Failures are printed and
 * swallowed, so a failed write shows up only as null or old content on the next read.
 */
package com.lordalio.content.prefs;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * JSON 缓存：每个键一个文件，保存在应用缓存目录的 json_cache 下
 */
public class JsonCacheStore {

	private static JsonCacheStore instance;
	private final File dir;

	private JsonCacheStore(File dir) {
		this.dir = dir;
		// Creates the folder up front so put can open files in it.
		dir.mkdirs();
	}

	public static synchronized JsonCacheStore get(Context context) {
		if (instance == null) {
			// Only the first caller's context is used, and later calls get the same instance.
			instance = new JsonCacheStore(new File(context.getCacheDir(), "json_cache"));
		}
		return instance;
	}

	public void put(String key, JSONArray value) {
		try {
			OutputStream out = new FileOutputStream(new File(dir, key));
			try {
				out.write(value.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有缓存或内容无法解析时返回null
	 */
	public JSONArray getAsJSONArray(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// Sized from the file length. The loop reads until the buffer is full or the
				// stream ends, and only the n bytes read are decoded.
				byte[] data = new byte[(int) file.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				return new JSONArray(new String(data, 0, n, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
