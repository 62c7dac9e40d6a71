/*
 * Lets the user replace the nickname and book names that a withdrawal application rejected, then
 * sends all of them in one request. The launching intent decides which inputs appear. The nickname
 * box shows only when isInformalUserAtFirst is set, and one generated EditText is built per id in
 * informBookIds only when hasInformalBookAtFirst is set. submit checks the visible inputs, then a
 * background task calls WithdrawRequest.rectify with the apply_sn extra. On success the screen
 * closes; an ErrorMsgException shows its message and keeps the screen open.
 */
package com.lordalio.module.user.withdraw;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.net.request.WithdrawRequest;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提现前修改含特殊字符的昵称或作品名：不合规的昵称和每个不合规作品各有一个输入框
 */
public class ModifyNicknameOrBooknameActivity extends AnalyticsSupportActivity {
	private EditText nicknameInput;
	/**
	 * Maps each book id to its input in insertion order, so names are gathered in the order the
	 * ids arrived. It stays empty when no book inputs were built.
	 */
	private final Map<Long, EditText> bookInputs = new LinkedHashMap<Long, EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname_or_bookname);
		titleBar.setTitle("修改昵称或作品名");
		nicknameInput = (EditText) findViewById(R.id.edit_modify_nickname);
		nicknameInput.setVisibility(getIntent().getBooleanExtra("isInformalUserAtFirst", false) ? View.VISIBLE : View.GONE);
		LinearLayout booksLayout = (LinearLayout) findViewById(R.id.layout_modify_books);
		long[] bookIds = getIntent().getLongArrayExtra("informBookIds");
		if (getIntent().getBooleanExtra("hasInformalBookAtFirst", false) && bookIds != null) {
			for (long bookId : bookIds) {
				EditText input = new EditText(this);
				input.setHint("作品" + bookId + "的新名称");
				booksLayout.addView(input);
				bookInputs.put(bookId, input);
			}
		}
		findViewById(R.id.btn_modify_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// A hidden box yields null rather than an empty string, so only a shown box is checked for
		// blankness.
		final String nickname = nicknameInput.getVisibility() == View.VISIBLE ? nicknameInput.getText().toString().trim() : null;
		if (nickname != null && StringUtil.isBlank(nickname)) {
			ToastUtil.show(this, "请输入新昵称");
			return;
		}
		final Map<Long, String> names = new LinkedHashMap<Long, String>();
		// One blank book name stops the whole submit before any request is made; names is only
		// sent once every input has passed.
		for (Map.Entry<Long, EditText> entry : bookInputs.entrySet()) {
			String name = entry.getValue().getText().toString().trim();
			if (StringUtil.isBlank(name)) {
				ToastUtil.show(this, "请输入新的作品名");
				return;
			}
			names.put(entry.getKey(), name);
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					WithdrawRequest.getInstance().rectify(getIntent().getStringExtra("apply_sn"), nickname, names);
					return null;
				} catch (ErrorMsgException e) {
					// A failure without its own message falls back to a generic text; a null
					// result from doInBackground means success.
					return e.getErrorMsg() == null ? "修改失败" : e.getErrorMsg();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				if (error != null) {
					ToastUtil.show(ModifyNicknameOrBooknameActivity.this, error);
				} else {
					ToastUtil.show(ModifyNicknameOrBooknameActivity.this, "已提交修改");
					finish();
				}
			}
		}.execute();
	}
}
