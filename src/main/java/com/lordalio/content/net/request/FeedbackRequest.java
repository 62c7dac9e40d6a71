/*
 * Reads the feedback conversation and sends new feedback messages; each is a blocking call on one
 * shared instance.
 */
package com.lordalio.content.net.request;

import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.remote.BaseRequest;

import java.util.List;

/**
 * 意见反馈：与客服的对话记录、发送反馈
 */
public class FeedbackRequest extends BaseRequest {
	private static final String URL = "https://api.novel.example/feedback/messages.json";
	private static final String SEND_URL = "https://api.novel.example/feedback/send.json";
	private static FeedbackRequest instance;

	public static synchronized FeedbackRequest getInstance() {
		if (instance == null) {
			instance = new FeedbackRequest();
		}
		return instance;
	}

	/**
	 * Target type for Gson when it reads each element of the messages array.
	 */
	public static class FeedbackMessage {
		public String content;
		/** 是否用户自己发的 */
		public boolean mine;
		public long time;
	}

	public List<FeedbackMessage> getMessages() throws ErrorMsgException {
		return requestData(RequestHelper.get(URL, null), object -> RequestHelper.GSON.fromJson(
				RequestHelper.array(object, "messages"), new TypeToken<List<FeedbackMessage>>() {
				}.getType()));
	}

	public void send(String content) throws ErrorMsgException {
		// The callback does nothing, so the reply's contents are dropped.
		request(RequestHelper.post(SEND_URL, RequestHelper.params("content", content)), object -> {
		});
	}
}
