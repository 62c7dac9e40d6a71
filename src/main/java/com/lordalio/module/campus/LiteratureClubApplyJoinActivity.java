/*
 * Collects a name, a QQ number and a reason, checks the first two locally, and sends all three
 * with ApplyTask to LiteratureClubApi.applyJoin. A successful call toasts the returned message and
 * finishes the screen; a failure toasts the error and keeps the form open for another try.
 */
package com.lordalio.module.campus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

/**
 * 申请加入文学社：填写姓名、QQ和申请理由（literatureClubId）
 */
public class LiteratureClubApplyJoinActivity extends AnalyticsSupportActivity {

	private long clubId;
	private EditText nameEdit;
	private EditText qqEdit;
	private EditText reasonEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_apply_join);
		// The extra key here is literatureClubId with a lower-case l; keys are case-sensitive, so
		// callers must use this exact spelling or clubId stays 0.
		clubId = getIntent().getLongExtra("literatureClubId", 0);
		((TextView) findViewById(R.id.tv_title)).setText("申请加入");
		nameEdit = (EditText) findViewById(R.id.et_real_name);
		qqEdit = (EditText) findViewById(R.id.et_member_qq);
		reasonEdit = (EditText) findViewById(R.id.et_apply_reason);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String name = nameEdit.getText().toString().trim();
		String qq = qqEdit.getText().toString().trim();
		// The checks run in order and stop at the first failure, so a bad name is reported even
		// when the QQ is also bad.
		if (StringUtil.isBlank(name) || StringUtil.getWordLength(name) > 10) {
			ToastUtil.show(this, "您输入的姓名长度必须为1~10个字");
		} else if (StringUtil.length(qq) < 5 || StringUtil.length(qq) > 20 || qq.startsWith("0")) {
			ToastUtil.show(this, "你的联系QQ长度必须为5-20个数字,并且第一位不能是0");
		} else {
			// The reason is trimmed but not validated, so it may be empty.
			new ApplyTask(this, name, qq, reasonEdit.getText().toString().trim()).execute();
		}
	}

	class ApplyTask extends ContextAsyncTask<Void, Integer, String> {
		private final String name;
		private final String qq;
		private final String reason;

		ApplyTask(Context context, String name, String qq, String reason) {
			super(context, true);
			this.name = name;
			this.qq = qq;
			this.reason = reason;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return LiteratureClubApi.getInstance().applyJoin(clubId, name, qq, reason);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ToastUtil.show(LiteratureClubApplyJoinActivity.this, result != null ? result : errorMsg);
			if (result != null) {
				finish();
			}
		}
	}
}
