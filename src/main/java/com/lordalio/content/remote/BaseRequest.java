/*
 * Base for synchronous server calls. execute sends through the inherited simpleServerRequest, and
 * check parses the body and throws on a non-zero code. requestData, request and uploadFile then
 * hand the checked response, or its data object, to a callback. openStream and downloadFile skip
 * check: they fetch raw bytes with the inherited OkHttp client and write them to disk. The cookie
 * overrides load the login cookies from the local database and save Set-Cookie headers back to it.
 */
package com.lordalio.content.remote;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.CookieDao;
import com.lordalio.content.db.model.LocalCookie;
import com.lordalio.content.net.request.DataCallback;
import com.lordalio.content.net.request.ResponseCallback;
import com.lordalio.content.net.request.UploadCallback;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用服务端接口的请求基类。响应是JSON：{"code":0,"msg":"…","allow_retry":false,"data":…}，
 * code 不为0时抛出 ErrorMsgException（带 msg、code、allow_retry 和 data）。
 * 登录Cookie保存在本地数据库中，每个请求带上。请求是同步的，需在后台线程调用。
 */
public class BaseRequest extends NetworkService {

	public BaseRequest() {
		super("1.0", "1", "lordalio");
		// Refreshes network info only when an app instance exists.
		if (BaseApp.getApp() != null) {
			updateNetworkInfo(BaseApp.getApp());
		}
	}

	/**
	 * 发送请求，把响应中的 data 对象交给 callback，返回它的结果
	 */
	public <T> T requestData(ServerRequestWrapper request, DataCallback<T> callback) throws ErrorMsgException {
		// Only the data member is passed on, and the callback gets null when data is missing or
		// not an object.
		return callback.onData(execute(request).optJSONObject("data"));
	}

	/**
	 * 发送请求，把整个响应交给 callback
	 */
	public void request(ServerRequestWrapper request, ResponseCallback callback) throws ErrorMsgException {
		callback.onResponse(execute(request));
	}

	/**
	 * 以 multipart 表单上传文件（字段名 fieldName），把整个响应交给 callback，返回它的结果
	 */
	public <T> T uploadFile(ServerRequestWrapper request, String fieldName, File file, UploadCallback<T> callback)
			throws ErrorMsgException {
		// Runs the same code check as execute on the upload response.
		return callback.onUploaded(check(upload(request, fieldName, file)));
	}

	/**
	 * 发送请求并检查响应，返回整个响应
	 */
	public JSONObject execute(ServerRequestWrapper request) throws ErrorMsgException {
		return check(simpleServerRequest(request));
	}

	/**
	 * 下载到 folder/fileName（文件夹不存在时创建），返回下载的文件
	 */
	public File downloadFile(ServerRequestWrapper request, String folder, String fileName) throws ErrorMsgException {
		File dir = new File(folder);
		// mkdirs also creates any missing parent folders.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		// Called before the try, so request errors propagate directly. The returned stream is
		// already fully in memory.
		InputStream in = openStream(request);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// Write failures become one user-facing message, and both streams are closed in
			// finally either way.
			throw new ErrorMsgException("文件保存失败");
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * GET 请求的响应正文；HTTP状态不是2xx或网络错误时抛出异常
	 */
	public InputStream openStream(ServerRequestWrapper request) throws ErrorMsgException {
		Response response = null;
		try {
			// Only the action URL is used, as a plain GET.
			response = getClient().newCall(new Request.Builder().url(request.getAction()).build()).execute();
			if (!response.isSuccessful() || response.body() == null) {
				// A non-2xx status throws with the status as the error code and allow-retry true,
				// for example 404 gives "下载失败(404)".
				throw new ErrorMsgException("下载失败(" + response.code() + ")", String.valueOf(response.code()), true);
			}
			// Buffers the whole body so the response can be closed in finally while the caller
			// still reads.
			return new ByteArrayInputStream(response.body().bytes());
		} catch (IOException e) {
			throw new ErrorMsgException("网络连接异常，请检查网络");
		} catch (IllegalArgumentException e) {
			throw new ErrorMsgException("请求地址错误");
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	private JSONObject check(String body) throws ErrorMsgException {
		JSONObject response;
		try {
			response = new JSONObject(body);
		} catch (JSONException e) {
			throw new ErrorMsgException("数据解析错误");
		}
		// A missing code counts as 0, which is success. {"code":3,"msg":"x"} throws with message
		// x, code "3", allow_retry false and data null.
		int code = response.optInt("code", 0);
		if (code != 0) {
			throw new ErrorMsgException(response.optString("msg", "请求失败"), String.valueOf(code),
					response.optBoolean("allow_retry", false), response.optJSONObject("data"));
		}
		return response;
	}

	private static CookieDao<LocalCookie, String> cookieDao() {
		return DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao();
	}

	@Override
	public CookieStore getCookieFromLocal() {
		BasicCookieStore store = new BasicCookieStore();
		// Only cookies from findValidCookies are loaded, and an expiry of 0 or less leaves the
		// cookie without an expiry date.
		for (LocalCookie local : cookieDao().findValidCookies()) {
			BasicClientCookie cookie = new BasicClientCookie(local.getName(), local.getValue());
			cookie.setDomain(local.getDomain());
			cookie.setPath(local.getPath());
			if (local.getExpiry() > 0) {
				cookie.setExpiryDate(new Date(local.getExpiry()));
			}
			store.addCookie(cookie);
		}
		return store;
	}

	/**
	 * 保存响应中的 Set-Cookie；已过期的（如退出登录时）删除本地同名Cookie
	 */
	@Override
	public void saveCookieToLocal(Header[] headers) {
		CookieDao<LocalCookie, String> dao = cookieDao();
		for (Header header : headers) {
			try {
				for (HttpCookie cookie : HttpCookie.parse(header.getValue())) {
					// A negative max-age (none given) saves 0. A max-age of 0 saves 1, a time long
					// past. Otherwise expiry is now plus seconds times 1000, so a max-age of 3600
					// gives now + 3,600,000 ms.
					long expiry = cookie.getMaxAge() < 0 ? 0
							: cookie.getMaxAge() == 0 ? 1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
					dao.saveCookie(new LocalCookie(cookie.getName(), cookie.getValue(), cookie.getDomain(),
							cookie.getPath(), expiry));
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
}
