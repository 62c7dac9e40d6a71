/*
 * Loads one withdrawal record, chosen by the id passed in the intent, and fills a detail screen
 * with it. onCreate binds the views and starts a background task, whose result goes to showDetail
 * or, on failure, to an error toast. showDetail decides whether the amount is shown and clickable,
 * whether the bank card section appears, and fills the type, note, serial number and progress
 * list. Tapping an enabled amount opens a breakdown screen for the same id, but only after the
 * environment check passes.
 */
package com.lordalio.module.user.income;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.withdraw.BankcardTag;
import com.lordalio.content.bean.withdraw.WithdrawProcess;
import com.lordalio.content.bean.withdraw.WithdrawTradeDetail;
import com.lordalio.content.net.request.WithdrawRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.income.adapter.WithdrawProcessAdapter;
import com.lordalio.module.user.withdraw.WithdrawAmountDetailActivity;
import com.lordalio.module.user.withdraw.util.WithdrawEnvironmentChecker;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 提现详情
 */
public class UserWithDrawDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private View backButton;
	private TextView amountView;
	private TextView typeView;
	private TextView noteView;
	private TextView serialView;
	private View checkingLayout;
	private View bankLayout;
	private ImageView payeeImage;
	private TextView bankNameView;
	private TextView bankInfoView;
	private WrapContentListView processList;
	private WithdrawProcessAdapter processAdapter;
	private int withdrawId;
	
	private void initView() {
		backButton = findViewById(R.id.btn_user_withdraw_detail_back);
		amountView = (TextView) findViewById(R.id.tv_user_withdraw_detail_amount);
		typeView = (TextView) findViewById(R.id.tv_user_withdraw_deatil_type);
		noteView = (TextView) findViewById(R.id.tv_user_withdraw_detail_description);
		serialView = (TextView) findViewById(R.id.tv_user_withdraw_detial_serial_number);
		checkingLayout = findViewById(R.id.layout_user_withdraw_detail_checking_amount);
		bankLayout = findViewById(R.id.layout_user_withdraw_detail_bank_info);
		payeeImage = (ImageView) findViewById(R.id.iv_user_withdraw_detail_payee);
		bankNameView = (TextView) findViewById(R.id.tv_user_withdraw_detail_payee_bank_name);
		bankInfoView = (TextView) findViewById(R.id.tv_user_withdraw_detail_payee_bank_info);
		processList = (WrapContentListView) findViewById(R.id.list_user_withdraw_detial_process);
	
		processAdapter = new WithdrawProcessAdapter(UserWithDrawDetailActivity.this, null);
		processList.setAdapter(processAdapter);
	}
	
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
		// The amount view is listened to here, but showDetail decides whether it is enabled and so
		// whether the tap can do anything.
		amountView.setOnClickListener(this);
	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_user_withdraw_detail_back:
			onBackPressed();
			break;
		case R.id.tv_user_withdraw_detail_amount:
			// A failed check only skips opening the breakdown screen; the click is still tracked
			// below.
			if(!WithdrawEnvironmentChecker.detectEnvironmentAvailable(UserWithDrawDetailActivity.this)){
				break;
			}
			Intent intent = new Intent(UserWithDrawDetailActivity.this, WithdrawAmountDetailActivity.class);
			intent.putExtra("withdrawId", withdrawId);
			startActivity(intent);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_withdraw_detail);
		
		// A missing extra gives id 0, which is still sent to the server and passed on to the
		// breakdown screen.
		withdrawId = getIntent().getIntExtra("withdrawId", 0);
	
		initView();
		setActionListener();
		
		new WithdrawDetailLoadTask().execute(withdrawId);
	}
		
		
	class WithdrawDetailLoadTask extends AsyncTask<Integer, Integer, WithdrawTradeDetail>{
		private LoadingDialog loadingDialog;
		private String errorMessage;
		@Override
		protected WithdrawTradeDetail doInBackground(Integer... params) {
			WithdrawTradeDetail detail = null;
			try {
				int withdrawId = params[0];
				// Any ErrorMsgException leaves the result null and keeps its message for the toast
				// in onPostExecute.
				detail = WithdrawRequest.getInstance().getWithdrawTradeDetail(withdrawId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return detail;
		}
		
		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(UserWithDrawDetailActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		
		@Override
		protected void onPostExecute(WithdrawTradeDetail detail) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if(detail != null){
				showDetail(detail);
			}else{
				ToastUtil.show(UserWithDrawDetailActivity.this, errorMessage);
			}
		}
	}
	
	
	private void showDetail(WithdrawTradeDetail detail) {
		//显示金额
		if (detail.getAmount() == Integer.MAX_VALUE) {
			// An amount equal to Integer.MAX_VALUE selects this branch: the checking layout
			// replaces the amount, and the amount view is hidden and disabled so it cannot open
			// the breakdown.
			checkingLayout.setVisibility(View.VISIBLE);
			amountView.setVisibility(View.GONE);
			amountView.setEnabled(false);
		}else {
			checkingLayout.setVisibility(View.GONE);
			amountView.setVisibility(View.VISIBLE);
			if (detail.isItemsViewable()) {
				amountView.setEnabled(true);
			}else {
				amountView.setEnabled(false);
				// Removing the compound drawables takes away the view's drawn icons so the
				// disabled amount looks inert.
				amountView.setCompoundDrawables(null, null, null, null);
			}
			// Divides by 100 and drops the sign, e.g. -12345 becomes 123.45, then it is formatted
			// to two fraction digits.
			double amount = Math.abs(Double.valueOf(detail.getAmount())/100);
			amountView.setText(""+StringUtil.formatNumberFractionDigits(amount, 2));
		}
		
		//显示银行卡
		BankcardTag tag = detail.getBankcard();
		// The bank section is hidden when there is no card, no bank info, or a bank id of 0.
		if (tag == null || tag.getBankInfo() == null || tag.getBankInfo().getId() == 0 ) {
			bankLayout.setVisibility(View.GONE);
		}else {
			bankLayout.setVisibility(View.VISIBLE);
			ImageLoadUtil.displayImage(payeeImage, tag.getBankInfo().getLogoUrl(),R.drawable.icon_default_bank_logo, R.drawable.icon_default_bank_logo, false, false);
			bankNameView.setText(tag.getBankInfo().getName());
			
			String number = tag.getNumber();
			// Shows the last four characters of the card number, e.g. a number ending in 1234
			// gives "尾号 1234" followed by the owner name; a number shorter than four characters
			// would make substring throw.
			String bankinfo = "尾号 "+number.substring(number.length() - 4)+" "+tag.getOwnerName();
			bankInfoView.setText(bankinfo);
		}
		
		typeView.setText(detail.getType());
		
		noteView.setText(detail.getNote());
		
		//显示订单号
		serialView.setText(detail.getSerialNumber());
		
		//显示进度
		List<WithdrawProcess> processes = detail.getProcesses();
		// Replaces the adapter's progress entries with this record's list.
		processAdapter.setProcesses(processes);
	}
	
}
