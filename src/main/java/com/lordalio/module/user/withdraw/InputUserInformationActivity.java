/*
 * Form for the card holder's name, id number and phone, plus bank name, card number and branch.
 * Fields are prefilled from optional BankcardOwnerBasic and BankcardBasic extras. submit trims
 * every field, validates it locally, then sends the data in a background task. On success it
 * returns result 901 carrying the entered data, opens the next screen chosen by WHERE_COME_FROM,
 * and finishes.
 */
package com.lordalio.module.user.withdraw;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.bean.withdraw.BankcardTag;
import com.lordalio.content.net.request.WithdrawRequest;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

/**
 * 填写提现资料：持卡人姓名、身份证号、手机号，开户银行、卡号、开户支行。
 * 提交成功后返回结果901；从提现入口（WHERE_COME_FROM为1）进入的直接去提现，否则查看银行卡
 */
public class InputUserInformationActivity extends AnalyticsSupportActivity {
	private EditText nameInput, idcardInput, phoneInput, bankInput, numberInput, branchInput;
	private int whereComeFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_user_information);
		titleBar.setTitle("填写提现资料");
		// Read once and echoed back in the result; value 1 sends the user to AllWithDrawActivity
		// after submitting.
		whereComeFrom = getIntent().getIntExtra("WHERE_COME_FROM", 0);
		nameInput = (EditText) findViewById(R.id.edit_input_user_name);
		idcardInput = (EditText) findViewById(R.id.edit_input_user_idcard);
		phoneInput = (EditText) findViewById(R.id.edit_input_user_phone);
		bankInput = (EditText) findViewById(R.id.edit_input_user_bank_name);
		numberInput = (EditText) findViewById(R.id.edit_input_user_card_number);
		branchInput = (EditText) findViewById(R.id.edit_input_user_branch);
		BankcardOwnerBasic owner = getIntent().getParcelableExtra("BankcardOwnerBasic");
		if (owner != null) {
			nameInput.setText(owner.getName());
			idcardInput.setText(owner.getIdcardNum());
			phoneInput.setText(owner.getPhone());
		}
		BankcardBasic card = getIntent().getParcelableExtra("BankcardBasic");
		// Bank fields are filled only when the card carries a tag; missing bank info leaves the
		// bank name empty.
		if (card != null && card.getBankcardTag() != null) {
			BankcardTag tag = card.getBankcardTag();
			bankInput.setText(tag.getBankInfo() == null ? null : tag.getBankInfo().getName());
			numberInput.setText(tag.getNumber());
			branchInput.setText(card.getBranch());
		}
		findViewById(R.id.btn_input_user_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private String text(EditText input) {
		// Trimming means surrounding spaces neither pass the blank checks nor count toward length
		// limits.
		return input.getText().toString().trim();
	}

	private void submit() {
		final BankcardOwnerBasic owner = new BankcardOwnerBasic(text(nameInput), text(idcardInput), text(phoneInput));
		final String bank = text(bankInput), number = text(numberInput), branch = text(branchInput);
		// Checks run in order and stop at the first failure with its own toast; the request is
		// sent only when all of them pass.
		if (StringUtil.isBlank(owner.getName()) || StringUtil.isBlank(bank) || StringUtil.isBlank(branch)) {
			ToastUtil.show(this, "请填写完整的资料");
			return;
		}
		// Only the length is checked here: exactly 18 characters after trimming.
		if (owner.getIdcardNum().length() != 18) {
			ToastUtil.show(this, "请输入18位身份证号");
			return;
		}
		// Eleven characters that pass StringUtil.isNumeric.
		if (owner.getPhone().length() != 11 || !StringUtil.isNumeric(owner.getPhone())) {
			ToastUtil.show(this, "请输入有效的手机号码");
			return;
		}
		// At least 12 characters, passing StringUtil.isNumeric.
		if (number.length() < 12 || !StringUtil.isNumeric(number)) {
			ToastUtil.show(this, "请输入正确的银行卡号");
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					WithdrawRequest.getInstance().submitBankcard(owner, bank, number, branch);
					return null;
				} catch (ErrorMsgException e) {
					// Null means success, so a failure without a message still returns non-null
					// text and is never taken for success.
					return e.getErrorMsg() == null ? "提交失败" : e.getErrorMsg();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				if (error != null) {
					ToastUtil.show(InputUserInformationActivity.this, error);
					return;
				}
				Intent result = new Intent();
				result.putExtra("WHERE_COME_FROM", whereComeFrom);
				result.putExtra("BankcardOwnerBasic", owner);
				// Builds the card result from the form values, since the request returns nothing
				// to read back.
				BankcardTag tag = new BankcardTag();
				tag.ownerName = owner.getName();
				tag.number = number;
				tag.bankInfo = new BankcardTag.BankInfo();
				tag.bankInfo.name = bank;
				result.putExtra("BankcardBasic", new BankcardBasic(tag, branch));
				// setResult comes before finish so the caller receives 901 with this data.
				setResult(901, result);
				startActivity(new Intent(InputUserInformationActivity.this,
						whereComeFrom == 1 ? AllWithDrawActivity.class : InspectUserBankInfoActivity.class));
				finish();
			}
		}.execute();
	}
}
