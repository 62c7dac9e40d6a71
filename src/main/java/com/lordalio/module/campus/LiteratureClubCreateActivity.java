/*
 * Runs the form for creating a literature club, either a school-bound one or an online one, and
 * submits it to the server in the background. onCreate builds the logo picker, binds the views and
 * wires the listeners. Taps on the type, school and introduction rows open child screens with
 * request codes 100, 101 and 102, and onActivityResult copies their answers back into the form.
 * Other activity results go to the logo view, which reports a usable logo file through
 * hasLogoFile. createClub validates the fields, picks the school or online API call, and shows the
 * server's reply in a dialog or the error in a toast.
 */
package com.lordalio.module.campus;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.campus.School;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.common.ClubLogoPicker;
import com.lordalio.module.campus.common.LiteratureClubLogoView;
import com.lordalio.module.campus.common.MessageDialog.MessageDialogBuilder;
import com.lordalio.module.common.CommonTextEditBoxActivity;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LiteratureClubCreateActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private ScrollView rootScrollView;
	private TextView createClubText;
	private TextView clubTypeText;
	private TextView schoolNameText;
	private LinearLayout schoolNameLayout;
	private View schoolNameLine;
	private EditText clubNameEdit;
	private TextView clubLogoText;
	private EditText realNameEdit;
	private EditText memberQqEdit;
	private TextView introductionText;
	private LinearLayout introductionLayout;

	/**
	 * Set only from the request-101 result. It must be non-null when the school row is visible,
	 * because createClub reads its id into school_id.
	 */
	private School selectedSchool;
	/**
	 * Null until the type screen returns. createClub rejects a null value even if the label no
	 * longer shows the prompt text.
	 */
	private String clubType;
	private LiteratureClubLogoView clubLogoView;
	private ClubLogoPicker logoPicker;
	/**
	 * Written only by the logo view's callback. The upload tasks also check that the file at
	 * ClubLogoPicker.LOGO_PATH still exists before attaching it.
	 */
	private boolean hasLogoFile = false;
	
	/**
	 * Must run after setContentView, or findViewById finds no views and the later calls on these
	 * fields fail.
	 */
	private void initView(){
		rootScrollView = (ScrollView)findViewById(R.id.sv_root);
		createClubText = (TextView)findViewById(R.id.tv_create_club);
		schoolNameText = (TextView)findViewById(R.id.tv_school_name);
		schoolNameLayout = (LinearLayout)findViewById(R.id.llayout_school_name);
		schoolNameLine = findViewById(R.id.iv_school_name_line);
		clubTypeText = (TextView)findViewById(R.id.tv_club_type_name);
		clubNameEdit = (EditText)findViewById(R.id.et_club_name);
		clubLogoText = (TextView)findViewById(R.id.tv_club_logo);
		clubLogoView = (LiteratureClubLogoView) findViewById(R.id.lclv_club_logo);
		clubLogoView.setHeadImgClickable(true); // 允许用户点击修改logo
		realNameEdit = (EditText)findViewById(R.id.et_real_name);
		memberQqEdit = (EditText)findViewById(R.id.et_member_qq);
		introductionLayout = (LinearLayout) findViewById(R.id.ll_literature_club_info_introduce);
		introductionText = (TextView)findViewById(R.id.tv_club_introduction);
		//限制社团简介最多能显示2行
        introductionText.setMaxLines(2);
        //已省略号结尾
        introductionText.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	/**
	 * Depends on initView having filled every field it dereferences, so onCreate calls it second.
	 */
	private void setListener(){
		createClubText.setOnClickListener(this);
		clubTypeText.setOnClickListener(this);
		schoolNameText.setOnClickListener(this);
		clubLogoText.setOnClickListener(this);
		// The logo view, not this activity, decides whether a logo file was written. This callback
		// only mirrors that result so the background task can choose between a logo upload and the
		// default logo.
		clubLogoView.setOnCreateLogoFileSuccessListener(new LiteratureClubLogoView.OnCreateLogoFileSuccessListener() {
			@Override
			public void onLogoCreated(boolean createSucceed) {
				// 由子控件标记
				hasLogoFile = createSucceed;
			}
		});
		introductionLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 100 to 102 match the ones passed to startActivityForResult in onClick. They are
		// checked before resultCode, so only a null data intent stops an update.
		if(requestCode == 100){
			if(data != null){
				clubType = data.getStringExtra("clubType");
				clubTypeText.setText(clubType);
				// The school row is shown only for "实体文学社". Hiding it for any other type also
				// makes createClub skip the school check, because that check tests the row's
				// visibility.
				if(clubTypeText.getText().equals("实体文学社")){
					schoolNameLayout.setVisibility(View.VISIBLE);
					schoolNameLine.setVisibility(View.VISIBLE);
				}else{
					schoolNameLayout.setVisibility(View.GONE);
					schoolNameLine.setVisibility(View.GONE);
				}
			}
		}else if(requestCode == 101){
			if(data != null){
				selectedSchool = (School) data.getSerializableExtra("school");
				schoolNameText.setText(selectedSchool.getName());
			}
		}else if(requestCode == 102) {
			if(data != null){
				String text = data.getStringExtra("EditContent");
				introductionText.setText(text);
			}
		}else{
			// Results with any other request code, such as those from the logo picker, are ignored
			// unless they report RESULT_OK.
			if (resultCode != RESULT_OK) {
				return;
			}
			// 由子控件自己处理
			if (requestCode == 2) {
				clubLogoText.setVisibility(View.GONE);
			} 
			clubLogoView.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// One handler serves every registered view and dispatches on the view id. The tracking
		// call after the switch runs for every id, including unmatched ones.
		switch (v.getId()) {
			case R.id.btn_create_club_back:
				onBackPressed();
				break;
			case R.id.tv_create_club:
				createClub();
				break;
			case R.id.tv_club_type_name:
				Intent intent = new Intent(LiteratureClubCreateActivity.this,LiteratureClubTypeActivity.class);
				intent.putExtra("Type_Name_Color",clubTypeText.getText());
				//在startActivityForResult(intent,requestCode);中的requestCode是 请求码，用于回调的时候判断数据来源     
				startActivityForResult(intent, 100);
				break;
			case R.id.tv_school_name:
				Intent intent1 = new Intent(LiteratureClubCreateActivity.this,LiteratureClubSearchSchoolActivity.class);
				startActivityForResult(intent1, 101);
				break;
			case R.id.ll_literature_club_info_introduce:
				Intent intent2 =new Intent();
				intent2.setClass(this, CommonTextEditBoxActivity.class);
				intent2.putExtra("TopTitleText", "社团简介");
				// The editor is told not to accept blank text. Its 300 limit equals the
				// introduction limit that createClub enforces, and its result returns under the
				// key EditContent on code 102.
				intent2.putExtra("IsCanBeBlank", false);
				intent2.putExtra("MaxLength", 300);
				intent2.putExtra("RawContent", introductionText.getText().toString().trim());
				startActivityForResult(intent2, 102);
				break;
			case R.id.tv_club_logo: {
				//隐藏键盘
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		// The soft keyboard is closed first, so it is not left open over the picker that
        		// is anchored to rootScrollView.
        		if(imm.isActive()){
        			imm.hideSoftInputFromWindow(clubLogoText.getWindowToken(), 0);
        		}
        		// The camera permission result arrives asynchronously. The picker opens only when
        		// onNext receives true; otherwise a dialog reports the missing camera permission.
        		PermissionRequester.request((FragmentActivity)mContext, new MyObserver<Boolean>(){
        			@Override
        			public void onNext(Boolean granted) {
        				if(granted){
        					logoPicker.showPicker(rootScrollView);
        				}else{
        					DialogHelper.showPermissionDialog(mContext, getResources().getString(R.string.no_camera_permission));
        				}
        			}
        		}, Manifest.permission.CAMERA);
				break;
			}
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_create);
		// The picker is created before any view exists, so it is ready by the time a click on
		// tv_club_logo can reach showPicker.
		logoPicker = new ClubLogoPicker(this);
		initView();
		setListener();
	}

	@Override
	public void onResume(){
		super.onResume();

	}
	/**
	 * 创建文学社
	 */
	private void createClub(){
		// Checks run in a fixed order and stop at the first failure, showing one toast. A QQ value
		// of "01234" passes the 5 to 20 length check but fails on its leading "0", so nothing is
		// sent.
		String name = clubNameEdit.getText().toString();
		String real_name = realNameEdit.getText().toString();
		String qq = memberQqEdit.getText().toString();
		String introduction = introductionText.getText().toString();
		if("请选择社团类型".equals(clubTypeText.getText()) || clubType == null){
			ToastUtil.show(LiteratureClubCreateActivity.this, "必须选择社团类型");
		}else if(schoolNameLayout.getVisibility() == View.VISIBLE &&
				("请选择所属学校".equals(schoolNameText.getText()) || selectedSchool == null)){
			ToastUtil.show(LiteratureClubCreateActivity.this, "必须选择学校");
		}else if(StringUtil.isBlank(name) || StringUtil.getWordLength(name) > 15){
			ToastUtil.show(LiteratureClubCreateActivity.this, "社团名长度必须为1~15个字");
		}else if(StringUtil.isBlank(real_name) || StringUtil.getWordLength(real_name) > 10){
			ToastUtil.show(LiteratureClubCreateActivity.this, "您输入的姓名长度必须为1~10个字");
		}else if(StringUtil.isBlank(qq) ||StringUtil.length(qq)<5 
				|| StringUtil.length(qq)>20 || qq.startsWith("0")){
			ToastUtil.show(LiteratureClubCreateActivity.this, "你的联系QQ长度必须为5-20个数字,并且第一位不能是0");
		}else if(StringUtil.length(introduction) <= 0 || StringUtil.getWordLength(introduction) > 300){
			ToastUtil.show(LiteratureClubCreateActivity.this, "社团简介的字数必须为1-300个字");
		}else{
			if(clubTypeText.getText().equals("实体文学社")){
				// The school form is the online form plus school_id. When the type label matches
				// neither known type, nothing is submitted.
				final Map<String, String> formFields = new HashMap<String, String>();
				formFields.put("school_id",  selectedSchool.getId() + "");
				formFields.put("name", name);
				formFields.put("real_name", real_name);
				formFields.put("qq", qq + "");
				formFields.put("introduction", introduction);
				
				// Login is checked only after validation passes. A logged-out user gets the login
				// dialog and no request is made.
				if(AccountManager.getInstance().isLoggedIn()){
						new AsyncTask<String, Integer, String>(){
							private Dialog dialog;
							// Set on the background thread only when the API throws
							// ErrorMsgException. onPostExecute reads it on the UI thread after
							// doInBackground returns.
							private String errorMsg = null;
							@Override
							protected String doInBackground(String... params) {
								String resultMessage = null;
								try {
									File file = new File(ClubLogoPicker.LOGO_PATH);
									// The logo is attached only when the logo view reported
									// success and the file is still present; a stale or missing
									// file falls back to the call without a file map.
									if (hasLogoFile && file.isFile() && file.exists()) {
										Map<String, File> fileParams = new HashMap<String, File>();
										fileParams.put("logo_file", file);
										// 带logo
										resultMessage = LiteratureClubApi.getInstance().createSchoolClub(formFields, fileParams);
									} else {
										// 默认logo
										resultMessage = LiteratureClubApi.getInstance().createSchoolClub(formFields, null);
									}
									
								} catch (ErrorMsgException e) {
									e.printStackTrace();
									// This leaves resultMessage null, so onPostExecute shows this
									// message as a toast.
									errorMsg = e.getErrorMsg();
								}
								return resultMessage;
							}

							@Override
							protected void onPreExecute() {
								// Runs on the UI thread before doInBackground. The dialog is
								// cancelable but has no cancel listener, so cancelling it only
								// closes the dialog while the request keeps running.
								dialog = new Dialog(LiteratureClubCreateActivity.this, R.style.progress_dialog);
								dialog.setContentView(R.layout.dialog_common_loading);
								dialog.setCancelable(true);
								dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
								TextView msg = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
								msg.setText("正在获取信息...");
								dialog.show();
							}

							@Override
							protected void onPostExecute(String resultMessage) {
								// The user may already have cancelled the dialog, so it is
								// dismissed only if it is still showing.
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								
								// A non-null reply means the API call returned normally. Null
								// means an ErrorMsgException was caught and errorMsg holds its
								// text.
								if (resultMessage != null) {
									showResultDialog(resultMessage);
								} else {
									ToastUtil.show(LiteratureClubCreateActivity.this, errorMsg);
								}
							}
							
						}.execute();
						
					
				}else{
					//跳转登陆
					LoginDialogHelper.showLoginDialog(LiteratureClubCreateActivity.this);
				}
			}else if(clubTypeText.getText().equals("网络文学社")){
				// This is the same flow as the school branch, but without school_id, using
				// createNetworkClub and a LoadingDialog.
				final Map<String, String> formFields = new HashMap<String, String>();
				formFields.put("name", name);
				formFields.put("real_name", real_name);
				formFields.put("qq", qq + "");
				formFields.put("introduction", introduction);
				
				if(AccountManager.getInstance().isLoggedIn()){
						new AsyncTask<String, Integer, String>(){
							private LoadingDialog loadingDialog;
							private String errorMsg = null;

							@Override
							protected String doInBackground(String... params) {
								String resultMessage = null;
								try {
									File file = new File(ClubLogoPicker.LOGO_PATH);
									if (hasLogoFile && file.isFile() && file.exists()) {
										Map<String, File> fileParams = new HashMap<String, File>();
										fileParams.put("logo_file", file);
										// 带logo
										resultMessage = LiteratureClubApi.getInstance().createNetworkClub(formFields, fileParams);
									} else {
										// 默认logo
										resultMessage = LiteratureClubApi.getInstance().createNetworkClub(formFields, null);
									}
									
								} catch (ErrorMsgException e) {
									// The caught message is kept for onPostExecute, and
									// resultMessage stays null so the toast path is taken.
									e.printStackTrace();
									errorMsg = e.getErrorMsg();
								}
							
								return resultMessage;
							}

							@Override
							protected void onPreExecute() {
								loadingDialog = new LoadingDialog(LiteratureClubCreateActivity.this);
								loadingDialog.setMessage("正在获取信息...");
							}

							@Override
							protected void onPostExecute(String resultMessage) {
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
								}
								
								// This mirrors the school branch: the server reply goes to the
								// result dialog, and the stored error text goes to a toast.
								if(resultMessage != null){
									showResultDialog(resultMessage);
								}else{
									ToastUtil.show(LiteratureClubCreateActivity.this, errorMsg);
								}
							}
							
						}.execute();
						
					
				}else{
					//跳转登陆
					LoginDialogHelper.showLoginDialog(LiteratureClubCreateActivity.this);
				}
			}
			
		}
	}

	/**
	 * Confirming dismisses the dialog and finishes this activity. When isActivityDestroyed() is true
	 * the dialog is not shown, and the activity stays open.
	 */
	private void showResultDialog(String message) {
		MessageDialogBuilder dialog = new MessageDialogBuilder(this);
		dialog.setMessage(message);
		dialog.setConfirmButton(null, new DialogInterface.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog,which);
			}
		});
		// onPostExecute can run after the user has left and the activity has been destroyed, so
		// the dialog is shown only while the activity is alive.
		if (!isActivityDestroyed()) {
			dialog.create().show();
		}
	}

}
