/*
 * Edits one profile field, chosen by the int extra "ExtraEditFieldName" and prefilled from
 * "ExtraRawFieldValue". The submit button hides the keyboard, then reads the input and passes it
 * to saveField after a short delay. Type 2 is validated and saved to the server by SaveFieldTask.
 * Every other type is validated locally and returned to the caller as a result extra, with no
 * network call.
 */
package com.lordalio.module.user.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserProfileFieldEditActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private EditText fieldInput;
	private ImageView backButton;
	private ImageView submitButton;
	private TextView titleView;
	
	/**
	 * Defaults to 0 when the extra is absent, and that falls through to the nickname title in
	 * setupEditor.
	 */
	private int fieldType = 0;
	private String rawValue = null;
	
	private void initView(){
		backButton = (ImageView) findViewById(R.id.btn_user_profile_edit_back);
		submitButton = (ImageView) findViewById(R.id.btn_user_profile_edit_submit);
		titleView = (TextView)findViewById(R.id.tv_user_profile_edit_title);
		fieldInput = (EditText) findViewById(R.id.edit_user_profile_field);
	}
	
	/**
	 * Picks the title from fieldType and places the cursor after any prefilled text, so typing
	 * appends to the old value.
	 */
	private void setupEditor() {
		String title;
		if(1 > fieldType && 7 < fieldType){
			ToastUtil.show(UserProfileFieldEditActivity.this, "未知的字段编辑信息!!!");
			return;
		}
		if(2 == fieldType){
			title = "修改个性签名";
		}else if(3 == fieldType){
			title = "更改姓名";
		}else if(4 == fieldType){
			title = "更改邮箱";
		}else if(5 == fieldType){
			title = "更改手机号";
		}else if(6 == fieldType){
			title = "更改QQ号";
		}else if(7 == fieldType){
			title = "更改通讯地址";
		}else if(8 == fieldType){
			title = "预计完本字数";
		}else{
			title = "更改昵称";
		}
		titleView.setText(title);
		
		if (StringUtil.isNotEmpty(rawValue)) {
			fieldInput.setText(rawValue);
			fieldInput.setSelection(rawValue.length());
		}
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile_field_edit);
		fieldType = getIntent().getIntExtra("ExtraEditFieldName", 0);
		rawValue = getIntent().getStringExtra("ExtraRawFieldValue");
		initView();
		setupEditor();
		setActionListener();
	}
	
	/**
	 * Type 2 goes to the server and finishes only once the task succeeds. Every other type
	 * finishes at once with RESULT_OK and a type-specific extra, unless a check fails. In that
	 * case a toast is shown and the screen stays open.
	 */
	private void saveField(String value) {
		if(2 == fieldType){
			int wordLength = StringUtil.getWordLength(value);
			// Only this path measures with getWordLength; the nickname and word-count checks use
			// StringUtil.length.
			if(wordLength>50){
				ToastUtil.show(UserProfileFieldEditActivity.this, "个性签名不能超过50个字哦！");
				return;
			}
			new SaveFieldTask(value).execute();
		}else{
			Intent intentResult = new Intent(UserProfileFieldEditActivity.this,UserProfileDetailActivity.class);
			if(1 == fieldType){
				// Trimmed before the length check, so surrounding spaces neither count nor get
				// returned.
				value = StringUtil.trimSpace(value);
				// Accepts only a StringUtil.length from 4 to 24 inclusive; 3 or 25 is rejected.
				if(StringUtil.length(value) < 4 || StringUtil.length(value) > 24){
					ToastUtil.show(UserProfileFieldEditActivity.this, "昵称要求2-12个汉字哦！");
					return;
				}
				intentResult.putExtra("UserNickname",value);
			}else if(3 == fieldType){
				intentResult.putExtra("UserRealname",value);
			}else if(4 == fieldType){
				intentResult.putExtra("UserEmail",value);
			}else if(5 == fieldType){
				if (StringUtil.isBlank(value)) {
					ToastUtil.show(UserProfileFieldEditActivity.this, "手机号不能为空");
					return;
				} else if (!StringUtil.isNumeric(value)) {
					ToastUtil.show(UserProfileFieldEditActivity.this, "不是一个正确的手机号");
					return;
				}
				intentResult.putExtra("UserMobile",value);
			}else if(6 == fieldType){
				// Unlike the mobile case, a blank QQ value is allowed and returned as is, so the
				// field can be cleared.
				if (StringUtil.isNotBlank(value)) {
					if (!StringUtil.isNumeric(value)) {
						ToastUtil.show(UserProfileFieldEditActivity.this, "不是一个正确的QQ号");
						return;
					}
				}
				intentResult.putExtra("UserQQ",value);
			}else if(7 == fieldType){
				intentResult.putExtra("UserAddress",value);
			}else if(8 == fieldType){
				value = StringUtil.trimSpace(value);
				// A blank value skips the numeric check and is returned, so the count can be
				// cleared.
				if (StringUtil.isNotBlank(value)) {
					if (!StringUtil.isNumeric(value)) {
						ToastUtil.show(UserProfileFieldEditActivity.this, "请输入数字");
						return;
					}
				}
				// A numeric value still fails above length 9, so "1234567890" is rejected.
				if (StringUtil.length(value)>9) {
					ToastUtil.show(UserProfileFieldEditActivity.this, "超过字数限制");
					return;
				}
				intentResult.putExtra("WordCount",value);
			}
			setResult(RESULT_OK, intentResult);
			finish();
		}
	}

	/**
	 * Shows a loading dialog, then runs the update off the main thread and reports the outcome on
	 * the main thread.
	 */
	public class SaveFieldTask extends AsyncTask<String, String, Boolean> {
		String fieldValue;
		String errorMessage;
		LoadingDialog progressDialog;
		
		private SaveFieldTask(String value) {
			fieldValue = value;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Account account = AccountManager.getInstance().getCurrentAccount();
				// The current account's nickname, gender and birthday are sent unchanged, so only
				// the fourth argument, the signature, carries the edit.
				boolean success = AccountManager.getInstance().updateProfile(account.getNickName(), String.valueOf(account.getGender()), account.getBirthday(), fieldValue);
				if(success) {
					// Refetches the account after a successful write, so the local copy holds the
					// saved signature.
					AccountManager.getInstance().fetchAccount();
				}
				return success;
			} catch (ErrorMsgException e) {
				// Only ErrorMsgException is caught here; its message becomes the toast text in
				// onPostExecute.
				errorMessage = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new LoadingDialog(UserProfileFieldEditActivity.this);
				progressDialog.setMessage("正在更新数据...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try
			{
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
			catch(Exception e)
			{
				
			}
			if (result) {
				ToastUtil.show(UserProfileFieldEditActivity.this, "修改成功!");
				Intent intentResult = new Intent(UserProfileFieldEditActivity.this,UserProfileDetailActivity.class);
				// The caller gets the saved signature under "UserStatusinfo", not under a key
				// named after the field.
				intentResult.putExtra("UserStatusinfo", fieldValue);
				setResult(RESULT_OK, intentResult);
				finish();
			} else {
				ToastUtil.show(UserProfileFieldEditActivity.this, errorMessage);
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_user_profile_edit_back) {
			finish();
		} else if (id == R.id.btn_user_profile_edit_submit) {
			ViewUtil.hideSoftInput(fieldInput);
			// The input is read 100 ms after the keyboard-hide request, not straight away.
			fieldInput.postDelayed(new Runnable() {
				public void run() {
					String fieldValue = fieldInput.getText().toString();
					saveField(fieldValue);
				}
			},100);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
