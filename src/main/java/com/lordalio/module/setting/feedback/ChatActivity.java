/*
 * Shows the feedback conversation in a list and lets the user send a new message. Loading and
 * sending both go through ChatTask. Without an argument the task only fetches the conversation;
 * with one it sends first and then fetches. onPostExecute then replaces the list with lines
 * prefixed by who wrote them.
 */
package com.lordalio.module.setting.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.net.request.FeedbackRequest;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.List;

/**
 * 意见反馈：显示与客服的对话，发送新的反馈后刷新
 */
public class ChatActivity extends AnalyticsSupportActivity {
	private ArrayAdapter<String> adapter;
	private EditText input;

	public static void start(Context context) {
		context.startActivity(new Intent(context, ChatActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_chat);
		titleBar.setTitle("意见反馈");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.list_feedback_chat)).setAdapter(adapter);
		input = (EditText) findViewById(R.id.edit_feedback_chat);
		findViewById(R.id.btn_feedback_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = input.getText().toString().trim();
				if (StringUtil.isBlank(content)) {
					ToastUtil.show(ChatActivity.this, "请输入反馈内容");
					return;
				}
				new ChatTask().execute(content);
			}
		});
		// Loads the existing conversation when the screen opens.
		new ChatTask().execute();
	}

	/** 有参数时先发送，再加载对话 */
	class ChatTask extends AsyncTask<String, Integer, List<FeedbackRequest.FeedbackMessage>> {
		private String errorMessage;
		private boolean sent;

		@Override
		protected List<FeedbackRequest.FeedbackMessage> doInBackground(String... params) {
			try {
				if (params.length > 0) {
					FeedbackRequest.getInstance().send(params[0]);
					// Set only after send returns, so a failed send keeps the typed text.
					sent = true;
				}
				return FeedbackRequest.getInstance().getMessages();
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<FeedbackRequest.FeedbackMessage> messages) {
			if (sent) {
				// If sending worked but loading failed, the field is still cleared before the
				// error toast appears.
				input.setText("");
			}
			if (messages == null) {
				ToastUtil.show(ChatActivity.this, errorMessage);
				return;
			}
			// The whole list is rebuilt on every successful load instead of being appended to.
			adapter.clear();
			for (FeedbackRequest.FeedbackMessage message : messages) {
				adapter.add((message.mine ? "我：" : "客服：") + message.content);
			}
		}
	}
}
