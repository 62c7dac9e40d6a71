/*
 * Sends one reading-time record, the book id and the seconds from a ReaderTimeAnalysisMessage, as
 * a POST through ApiRequest from the task's background method. The task returns null, so
 * onPostExecute gets no result.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.lordalio.message.reader.ReaderTimeAnalysisMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报一段阅读时长
 */
public class ReaderTimeAnalysisTask extends AsyncTask<Void, Void, Void> {
	private final ReaderTimeAnalysisMessage message;

	public ReaderTimeAnalysisTask(Context context, ReaderTimeAnalysisMessage message) {
		this.message = message;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		Map<String, String> params = new HashMap<>();
		params.put("book_id", message.bookId);
		// The seconds value travels as decimal text, so 95 is sent as "95".
		params.put("seconds", String.valueOf(message.seconds));
		new ApiRequest("http://api.novel.example/user/book/read/time.json").post(params, new TYJsonResponseHandler<BaseBean>() {
			@Override
			public void success(String result, BaseBean data) {
			}
		});
		return null;
	}
}
