/*
 * Loads the current user's withdraw application in the background. It shows the owner name as is,
 * and the id number, phone, bank and card number after passing them through
 * WithdrawEnvironmentChecker's mask methods. The modify button opens the input form, prefilled
 * with the owner details once they are loaded, and finishes this screen.
 */
package com.lordalio.module.user.withdraw;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.withdraw.WithdrawApply;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.WithdrawRequest;
import com.lordalio.module.user.withdraw.util.WithdrawEnvironmentChecker;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

/**
 * 我的银行卡：已提交的持卡人与银行卡资料（打码显示），可重新填写
 */
public class InspectUserBankInfoActivity extends AnalyticsSupportActivity {
	private WithdrawApply apply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspect_user_bank_info);
		titleBar.setTitle("我的银行卡");
		findViewById(R.id.btn_inspect_bank_modify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InspectUserBankInfoActivity.this, InputUserInformationActivity.class);
				// Before the load completes, or after it fails, apply is null and the form opens
				// without owner data. Only owner data is passed, never the card.
				if (apply != null) {
					intent.putExtra("BankcardOwnerBasic", apply.getBankcardOwnerBasic());
				}
				startActivity(intent);
				// No WHERE_COME_FROM extra is sent, so after a successful submit the form starts a
				// fresh instance of this screen rather than returning here.
				finish();
			}
		});
		new AsyncTask<Long, Void, WithdrawApply>() {
			private String errorMessage;

			@Override
			protected WithdrawApply doInBackground(Long... params) {
				try {
					return WithdrawRequest.getInstance().getWithdrawApply(params[0]);
				} catch (ErrorMsgException e) {
					// Written on the worker thread; onPostExecute reads it when the result is
					// null.
					errorMessage = e.getErrorMsg();
					return null;
				}
			}

			@Override
			protected void onPostExecute(WithdrawApply result) {
				if (result == null) {
					ToastUtil.show(InspectUserBankInfoActivity.this, errorMessage);
					return;
				}
				// Stored so the modify button can pass the loaded owner details.
				apply = result;
				((TextView) findViewById(R.id.tv_inspect_bank_owner)).setText(result.getBankcardOwnerBasic().getName());
				((TextView) findViewById(R.id.tv_inspect_bank_idcard)).setText(
						WithdrawEnvironmentChecker.maskIdentityId(result.getBankcardOwnerBasic().getIdcardNum(), true));
				((TextView) findViewById(R.id.tv_inspect_bank_phone)).setText(
						WithdrawEnvironmentChecker.maskPhone(result.getBankcardOwnerBasic().getPhone()));
				((TextView) findViewById(R.id.tv_inspect_bank_deposit)).setText(
						WithdrawEnvironmentChecker.maskBankcard(result.getBankcard()));
				((TextView) findViewById(R.id.tv_inspect_bank_number)).setText(WithdrawEnvironmentChecker
						.maskBankcardNumber(result.getBankcard().getBankcardTag().getNumber(), true));
			}
		}.execute(AccountManager.getInstance().getUserId());
	}
}
