/*
 * Covers the withdrawal flow: reading and agreeing to the bank-card policy, submitting card holder
 * data, fetching and correcting an application, submitting it, and reading trade details, item
 * pages and the income breakdown. Getters go through requestData and map the data object. Action
 * calls use request with an empty callback, so their success is only the absence of
 * ErrorMsgException from the base class's code check. Every URL is built on HOST.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.bean.withdraw.BankcardPolicy;
import com.lordalio.content.bean.withdraw.IncomeDecompose;
import com.lordalio.content.bean.withdraw.WithdrawApply;
import com.lordalio.content.bean.withdraw.WithdrawDetail;
import com.lordalio.content.bean.withdraw.WithdrawDetailItem;
import com.lordalio.content.bean.withdraw.WithdrawTradeDetail;
import com.lordalio.content.remote.BaseRequest;

import java.util.Map;

/**
 * 提现：用户协议、银行卡资料、提现申请与明细、收入构成
 */
public class WithdrawRequest extends BaseRequest {
	/**
	 * Ends with "/" so each method can append a relative path such as "policy.json".
	 */
	private static final String HOST = "https://api.novel.example/withdraw/";
	private static WithdrawRequest instance;

	public static synchronized WithdrawRequest getInstance() {
		if (instance == null) {
			instance = new WithdrawRequest();
		}
		return instance;
	}

	public BankcardPolicy getBankcardPolicy() throws ErrorMsgException {
		return requestData(RequestHelper.get(HOST + "policy.json", null),
				object -> RequestHelper.parse(object, BankcardPolicy.class));
	}

	/**
	 * The callback is empty because this call only needs the base class to throw on a non-zero
	 * code.
	 */
	public void agreeBankcardPolicy(int version) throws ErrorMsgException {
		request(RequestHelper.post(HOST + "policy/agree.json", RequestHelper.params("version", version)), object -> {
		});
	}

	/** 提交持卡人与银行卡资料，持卡人为owner本人 */
	public void submitBankcard(BankcardOwnerBasic owner, String bankName, String cardNumber, String branch) throws ErrorMsgException {
		// Holder fields come from owner and are sent with the card fields as one POST form, so
		// owner must not be null.
		request(RequestHelper.post(HOST + "bankcard/submit.json", RequestHelper.params(
				"name", owner.getName(), "idcard_num", owner.getIdcardNum(), "phone", owner.getPhone(),
				"bank_name", bankName, "number", cardNumber, "branch", branch)), object -> {
		});
	}

	public WithdrawApply getWithdrawApply(long userId) throws ErrorMsgException {
		return requestData(RequestHelper.get(HOST + "apply/" + userId + ".json", null),
				object -> RequestHelper.parse(object, WithdrawApply.class));
	}

	/** 修改不合规的昵称与作品名，bookNames的键为作品id */
	public void rectify(String applySn, String nickname, Map<Long, String> bookNames) throws ErrorMsgException {
		// The loop below calls put on the map returned by params, so that map must accept
		// additions.
		Map<String, String> params = RequestHelper.params("apply_sn", applySn, "nickname", nickname);
		for (Map.Entry<Long, String> entry : bookNames.entrySet()) {
			// Each book becomes its own indexed key, for example id 7 named "X" becomes
			// book_name[7]=X. An empty bookNames sends only apply_sn and nickname.
			params.put("book_name[" + entry.getKey() + "]", entry.getValue());
		}
		request(RequestHelper.post(HOST + "rectify.json", params), object -> {
		});
	}

	/** 提交提现申请，返回服务端的提示 */
	public String submitWithdraw(long userId, String applySn) throws ErrorMsgException {
		// A one-element array lets the lambda store the message, since a lambda can only capture
		// effectively final locals.
		final String[] message = new String[1];
		request(RequestHelper.post(HOST + "submit/" + userId + ".json", RequestHelper.params("apply_sn", applySn)),
				object -> message[0] = object.optString("msg", ""));
		return message[0];
	}

	public WithdrawTradeDetail getWithdrawTradeDetail(int withdrawId) throws ErrorMsgException {
		return requestData(RequestHelper.get(HOST + "trade/" + withdrawId + ".json", null),
				object -> RequestHelper.parse(object, WithdrawTradeDetail.class));
	}

	/** data形如{amount, items:{offset, count, has_more, dataset}} */
	public WithdrawDetail getWithdrawDetail(int withdrawId) throws ErrorMsgException {
		// Unlike the other getters, this lambda returns null for a null data object. Otherwise a
		// missing amount reads as 0 and items is parsed as a page.
		return requestData(RequestHelper.get(HOST + "detail/" + withdrawId + ".json", null),
				object -> object == null ? null : new WithdrawDetail(object.optInt("amount"),
						RequestHelper.page(object.optJSONObject("items"), WithdrawDetailItem.class)));
	}

	public Pagination<WithdrawDetailItem> getWithdrawItems(int withdrawId, int offset, int count) throws ErrorMsgException {
		// Pages through one withdrawal's items by offset and count.
		return requestData(RequestHelper.get(HOST + "items/" + withdrawId + ".json",
				RequestHelper.params("offset", offset, "count", count)),
				object -> RequestHelper.page(object, WithdrawDetailItem.class));
	}

	public IncomeDecompose getIncomeDecompose(long userId) throws ErrorMsgException {
		return requestData(RequestHelper.get(HOST + "decompose/" + userId + ".json", null),
				object -> RequestHelper.parse(object, IncomeDecompose.class));
	}
}
