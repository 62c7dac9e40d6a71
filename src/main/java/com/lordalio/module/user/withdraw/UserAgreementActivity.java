/*
 * Shows an agreement screen whose content comes from one of two sources: fixed payment or
 * red-packet rules from string resources, or a bankcard policy loaded from the server on every
 * resume. The confirm button does one of three things: it just goes back, it submits agreement for
 * the loaded version in a background task, or it moves on to the withdraw, bank-info or input
 * screens. Owner and card data enter through intent extras and are kept across saved state.
 * Results with code 901 refresh them, and on back they are returned to the caller with result 907.
 */
package com.lordalio.module.user.withdraw;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.bean.withdraw.BankcardPolicy;
import com.lordalio.content.net.request.WithdrawRequest;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.withdraw.util.WithdrawEnvironmentChecker;
import com.lordalio.module.write.editor.HtmlTextUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 用户协议页面
 */
public class UserAgreementActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private TextView titleView;
	private TextView confirmButton;
	private TextView contentView;
	private View backButton;
	/** 进入本页面的入口来源 */
	private int whereComeFrom = 0;
	//银行卡信息数据
	private BankcardOwnerBasic ownerBasic;
	private BankcardBasic bankcardBasic;
	
	/**
	 * Set only by bindPolicy after LoadPolicyTask succeeds, so it stays null while loading or
	 * after a failed load.
	 */
	private BankcardPolicy policy;
	
	/** 用户是否已有绑定银行卡信息 */
	private boolean hasBankcardInfo;
	/** 是否同意服务协议 */
	private boolean agreed;
	/** 服务协议版本号 */
	private int version;
	/** 是否从会员订阅开通页面而来 */
	private boolean fromVipPay;
	/** 是否从红包页面而来 */
	private boolean fromRedPacket;
	
	private void initView() {
		backButton = findViewById(R.id.btn_user_agreement_back);
		titleView = (TextView) findViewById(R.id.tv_user_agreement_title);
		contentView = (TextView) findViewById(R.id.tv_user_agreement_content);
		confirmButton = (TextView) findViewById(R.id.tv_user_agreement_confirm);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so a 901 result from any launched screen
		// replaces the entry source and card data; other codes keep the current values.
		switch (resultCode) {
		case 901:
			//重新填写信息，处理上一页面可能修改的内容
			this.whereComeFrom = data.getIntExtra("WHERE_COME_FROM", 0);
			this.ownerBasic = data.getParcelableExtra("BankcardOwnerBasic");
			this.bankcardBasic = data.getParcelableExtra("BankcardBasic");
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("BankcardOwnerBasic", this.ownerBasic);
		intent.putExtra("BankcardBasic", this.bankcardBasic);
		// Set before super.onBackPressed() so the caller receives the latest owner and card data,
		// including edits made on the input screen.
		setResult(907, intent);
		super.onBackPressed();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_user_agreement_back:
			onBackPressed();
			break;
		case R.id.tv_user_agreement_confirm:
			// 从vip会员支付页面或红包页面进入时直接返回
			if (fromVipPay) {
				onBackPressed();
				break;
			}
			if (fromRedPacket) {
				onBackPressed();
				break;
			}
			//检测环境是否可用
			if(!WithdrawEnvironmentChecker.detectEnvironmentAvailable(this)){
				break;
			}
			if (policy == null) {
				ToastUtil.show(this, "协议内容异常，请退出重试");
				break;
			}
			// agreed and version reflect the last policy bound; when not agreed, the version is
			// submitted and navigation waits for SubmitAgreementTask.onPostExecute.
			if(agreed){
				//已经同意了这个版本的协议
				if(hasBankcardInfo){//有银行卡资料
					// Only entry source 1 opens AllWithDrawActivity; any other source just
					// finishes.
					if(whereComeFrom ==1){
						startActivity(new Intent(this, AllWithDrawActivity.class));
					}
					finish();
				}else {
					//用户没有填写过资料，需要跳转到填写资料页面
					Intent intent = new Intent(this, InputUserInformationActivity.class);
					intent.putExtra("BankcardOwnerBasic", this.ownerBasic);
					intent.putExtra("BankcardBasic", this.bankcardBasic);
					// Started with request code 906; if that screen returns result 901,
					// onActivityResult copies the edited data back into these fields.
					intent.putExtra("WHERE_COME_FROM", this.whereComeFrom);
					//跳转去保存信息，然后把结果带回本页面。
					startActivityForResult(intent, 906);
				}
			}else {
				//还没有同意这个版本的协议，提交同意这个版本协议给服务器端
				new SubmitAgreementTask().execute(version);
			}
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取得页面入口参数
		hasBankcardInfo = getIntent().getBooleanExtra("IF_USER_HAS_BANKCARD_INFO", false);
		fromVipPay = getIntent().getBooleanExtra("IF_USER_FROM_VIP_PAY", false);
		fromRedPacket = getIntent().getBooleanExtra("IF_USER_FROM_RED_PACKET", false);
		//定义由什么入口到此本页面的。
		whereComeFrom = getIntent().getIntExtra("WHERE_COME_FROM", 0);
		this.ownerBasic = getIntent().getParcelableExtra("BankcardOwnerBasic");
		this.bankcardBasic = getIntent().getParcelableExtra("BankcardBasic");
		
		// Must come before initView, otherwise findViewById would find no views.
		setContentView(R.layout.activity_user_agreement);
		
		initView();
		setActionListener();
		
		// In server-policy mode the title, content and button text are left unset here and filled
		// in by bindPolicy once the load finishes.
		if (fromVipPay) {
			// 从支付页面跳转过来
			confirmButton.setText("我知道了");
			titleView.setText("支付协议");
			String content = getResources().getString(
					R.string.pay_law);
			contentView.setText(HtmlTextUtil.fromHtml(content));
		} else if (fromRedPacket) {
			confirmButton.setText("我知道了");
			titleView.setText("红包书规则");
			String content = getResources().getString(
					R.string.red_packet_law);
			contentView.setText(HtmlTextUtil.fromHtml(content));
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		//取得什么入口进了本页面
		this.whereComeFrom = savedInstanceState.getInt("WHERE_COME_FROM", 0);
		this.ownerBasic = savedInstanceState.getParcelable("BankcardOwnerBasic");
		this.bankcardBasic = savedInstanceState.getParcelable("BankcardBasic");
	}

	@Override
	public void onResume() {
		// 若是在vip会员支付页面或者红包页面，则无需加载协议
		if (!fromVipPay && !fromRedPacket) {
			// Runs on every resume, including the return from the input screen, so agreed and
			// version are refreshed from the server.
			new LoadPolicyTask().execute();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("WHERE_COME_FROM", this.whereComeFrom);
		outState.putParcelable("BankcardOwnerBasic", this.ownerBasic);
		outState.putParcelable("BankcardBasic", this.bankcardBasic);
	}
	
	/**
	 * 显示协议内容方法
	 */
	private void bindPolicy(BankcardPolicy policy) {
		this.policy = policy;
		agreed = policy.isAgreed();
		// The version string must parse as an int, otherwise NumberFormatException is thrown; for
		// example "3" becomes 3 and is what SubmitAgreementTask sends.
		version = Integer.parseInt(policy.getVersion());
		titleView.setText(policy.getTitle());
		contentView.setText(policy.getContent());
		if (agreed) {
			confirmButton.setText("我知道了");
		} else {
			confirmButton.setText("我同意《用户协议》");
		}
	}
	
	/**
	 * 用户同意提现协议。
	 */
	class SubmitAgreementTask extends AsyncTask<Integer, Integer, Void> {
		
		private LoadingDialog loadingDialog;
		private String errorMsg;

		@Override
		protected Void doInBackground(Integer... params) {
			
			try {
				// params[0] is the policy version passed to execute().
				WithdrawRequest.getInstance().agreeBankcardPolicy(params[0]);
			} catch (ErrorMsgException emex) {
				emex.printStackTrace();
				errorMsg = emex.getErrorMsg();
			}
			
			return null;
		}

		@Override
		protected void onPreExecute() {
			if(loadingDialog==null){
				loadingDialog = new LoadingDialog(UserAgreementActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			// A null errorMsg means the request threw no ErrorMsgException. Navigation then
			// matches the already-agreed branch, except that sources other than 1 open
			// InspectUserBankInfoActivity instead of only finishing.
			if(errorMsg == null){
				if(hasBankcardInfo){
					if(whereComeFrom ==1){
						Intent intent = new Intent(UserAgreementActivity.this, AllWithDrawActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(UserAgreementActivity.this, InspectUserBankInfoActivity.class);
						startActivity(intent);
					}
					finish();
				}else {
					// 用户没有填写过资料，需要跳转到填写资料页面
					Intent intent = new Intent(UserAgreementActivity.this, InputUserInformationActivity.class);
					intent.putExtra("BankcardOwnerBasic", UserAgreementActivity.this.ownerBasic);
					intent.putExtra("BankcardBasic", UserAgreementActivity.this.bankcardBasic);
					intent.putExtra("WHERE_COME_FROM", UserAgreementActivity.this.whereComeFrom);
					startActivityForResult(intent, 906);
				}
			}else {
				//显示服务器端返回的错误提示。
				ToastUtil.show(UserAgreementActivity.this, errorMsg);
			}
		}
	}
	
	/**
	 * 获取当前服务协议内容。
	 */
	class LoadPolicyTask extends AsyncTask<Void, Integer, BankcardPolicy> {

		private LoadingDialog loadingDialog;
		private String errorMsg;

		@Override
		protected BankcardPolicy doInBackground(Void... params) {
			
			BankcardPolicy result = null;
			try {
				result = WithdrawRequest.getInstance().getBankcardPolicy();
			} catch (ErrorMsgException emex) {
				emex.printStackTrace();
				errorMsg = emex.getErrorMsg();
			}
			// Stays null when the request failed; onPostExecute uses null to choose the toast over
			// bindPolicy.
			return result;
		}

		@Override
		protected void onPreExecute() {
			if(loadingDialog==null){
				loadingDialog = new LoadingDialog(UserAgreementActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(BankcardPolicy result) {

			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			if (result != null) {
				bindPolicy(result);
			} else {
				//显示服务器端返回的错误提示。
				ToastUtil.show(UserAgreementActivity.this, errorMsg);
			}
		}
	}
}
