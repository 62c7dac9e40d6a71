/*
 * Fetches a book's share link. The book id fills the placeholder of SHARE_INFO_URL, requestData
 * runs the GET, and the callback returns share_url from the data object.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.remote.BaseRequest;

import org.json.JSONObject;

/**
 * 作品的分享链接
 */
public class ShareRequest extends BaseRequest {

	/**
	 * %1$s is replaced by the book id through String.format; package-private, so classes in this
	 * package can use it too.
	 */
	static final String SHARE_INFO_URL = "http://api.bookapp.example/share/book/info/%1$s.json";

	private static ShareRequest instance;

	public static synchronized ShareRequest getInstance() {
		if (instance == null) {
			instance = new ShareRequest();
		}
		return instance;
	}

	public String getShareText(String bookId) throws ErrorMsgException {
		return requestData(RequestHelper.get(String.format(SHARE_INFO_URL, bookId), RequestHelper.params()),
				new DataCallback<String>() {
					@Override
					public String onData(JSONObject data) throws ErrorMsgException {
						return data.optString("share_url");
					}
				});
	}
}
