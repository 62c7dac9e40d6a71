/*
 * Client for the reward and author-income endpoints on a single HTTPS host, reached through a
 * lazily created singleton. Each call builds a request with RequestHelper, runs it through the
 * inherited execute and takes the response's data object, using an empty object when data is
 * absent. get() then maps that object to a bean type and page() maps it to a Pagination.
 * fetchUserBalance is the only method that changes local state: it updates and saves the current
 * account.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.incom.AwardIncome;
import com.lordalio.content.bean.incom.GuardIncome;
import com.lordalio.content.bean.incom.RewardIncome;
import com.lordalio.content.bean.incom.SubscriptIncome;
import com.lordalio.content.bean.incom.UserIncome;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.content.bean.reward.BookRewardGifts;
import com.lordalio.content.bean.reward.BookRewardIncome;
import com.lordalio.content.bean.reward.BookRewardsSummary;
import com.lordalio.content.bean.reward.PumpkinContributorRank;
import com.lordalio.content.bean.reward.RewardContributorRank;
import com.lordalio.content.bean.reward.RewardPannel;
import com.lordalio.content.bean.reward.RewardResult;
import com.lordalio.content.bean.reward.SummonGift;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.remote.BaseRequest;

import org.json.JSONObject;

/**
 * 打赏与作者收入的接口
 */
public class ApiRequest2 extends BaseRequest {

	private static final String HOST = "https://api.novel.example";

	private static ApiRequest2 instance;

	public static synchronized ApiRequest2 getInstance() {
		if (instance == null) {
			instance = new ApiRequest2();
		}
		return instance;
	}

	/**
	 * Callers never receive null here: a response without data yields an empty object for the
	 * parsers below.
	 */
	private JSONObject data(ServerRequestWrapper request) throws ErrorMsgException {
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	/**
	 * params is a flat key, value, key, value list for RequestHelper.params, as in the
	 * contributor-rank calls ("offset", offset, "count", count).
	 */
	private <T> T get(String path, Class<T> type, Object... params) throws ErrorMsgException {
		return RequestHelper.parse(data(RequestHelper.get(HOST + path, RequestHelper.params(params))), type);
	}

	/**
	 * Paged GET: offset and count are the only query parameters, and the data object becomes a
	 * Pagination of type.
	 */
	private <T> Pagination<T> page(String path, Class<T> type, int offset, int count) throws ErrorMsgException {
		return RequestHelper.page(data(RequestHelper.get(HOST + path, RequestHelper.params("offset", offset, "count", count))), type);
	}

	/**
	 * 取回当前用户的金币、银币余额，写入本地账号
	 */
	public void fetchUserBalance(long userId) throws ErrorMsgException {
		JSONObject data = data(RequestHelper.get(HOST + "/user/balance/" + userId + ".json", null));
		Account account = AccountManager.getInstance().getCurrentAccount();
		// The balances are applied only when the logged-in account is userId; for any other user,
		// or when no one is logged in, the response is fetched and nothing is saved.
		if (account != null && account.getId() == userId) {
			// Each value falls back to the account's current figure when its key is missing, so a
			// partial response leaves the other balance alone; data {"coin_balance": 50} sets
			// coins to 50 and keeps silver_total as it was.
			account.setCoinBalance(data.optLong("coin_balance", account.getCoinBalance()));
			account.silver_total = data.optLong("silver_total", account.getSilver_total());
			// Saved only after both fields are set, so one save covers both changes.
			AccountManager.getInstance().saveAccount(account);
		}
	}

	public RewardPannel getRewardPanel(String bookId) throws ErrorMsgException {
		return get("/reward/panel/" + bookId + ".json", RewardPannel.class);
	}

	/**
	 * 送出道具，sign 为请求参数的签名
	 */
	public RewardResult sendProps(String bookId, int propsId, int coins, int silverCoins, int count, long timestamp,
			String nonce, String sign) throws ErrorMsgException {
		// timestamp, nonce and sign are sent exactly as given; this method computes none of them,
		// so the caller must sign over the same values that are posted here.
		return RequestHelper.parse(data(RequestHelper.post(HOST + "/reward/props/" + bookId + ".json",
				RequestHelper.params("props_id", propsId, "coins", coins, "silver_coins", silverCoins, "count", count,
						"timestamp", timestamp, "nonce", nonce, "sign", sign))), RewardResult.class);
	}

	/**
	 * 打赏金币
	 */
	public RewardResult reward(String bookId, int well, int amount, long timestamp, String nonce, String sign,
			String propId) throws ErrorMsgException {
		// Same signed POST as sendProps, but it sends well, amount and prop_id in place of the
		// props fields.
		return RequestHelper.parse(data(RequestHelper.post(HOST + "/reward/book/" + bookId + ".json",
				RequestHelper.params("well", well, "amount", amount, "timestamp", timestamp, "nonce", nonce,
						"sign", sign, "prop_id", propId))), RewardResult.class);
	}

	public BookRewardGifts getRewardGifts(String bookId) throws ErrorMsgException {
		return get("/reward/gifts/" + bookId + ".json", BookRewardGifts.class);
	}

	public SummonGift summonGift(String bookId, String propId, String giftId) throws ErrorMsgException {
		return RequestHelper.parse(data(RequestHelper.post(HOST + "/reward/summon/" + bookId + ".json",
				RequestHelper.params("prop_id", propId, "gift_id", giftId))), SummonGift.class);
	}

	public BookRewardsSummary getBookRewardsSummary(String bookId) throws ErrorMsgException {
		return get("/reward/summary/" + bookId + ".json", BookRewardsSummary.class);
	}

	public Pagination<BookReward> getBookRewardRecords(String bookId, int offset, int count) throws ErrorMsgException {
		return page("/reward/records/" + bookId + ".json", BookReward.class, offset, count);
	}

	public RewardContributorRank getRewardContributorRank(String bookId, int offset, int count) throws ErrorMsgException {
		// The rank endpoints take offset and count as plain query parameters and return their own
		// bean, not a Pagination.
		return get("/reward/contributors/" + bookId + ".json", RewardContributorRank.class, "offset", offset, "count", count);
	}

	public PumpkinContributorRank getPumpkinContributorRank(String bookId, int offset, int count) throws ErrorMsgException {
		return get("/pumpkin/contributors/" + bookId + ".json", PumpkinContributorRank.class, "offset", offset, "count", count);
	}

	/**
	 * 作者的收入总览
	 */
	public UserIncome getUserIncome(long userId) throws ErrorMsgException {
		return get("/user/income/" + userId + ".json", UserIncome.class);
	}

	public RewardIncome getRewardIncome(int id) throws ErrorMsgException {
		return get("/user/income/reward/" + id + ".json", RewardIncome.class);
	}

	public AwardIncome getAwardIncome(int id) throws ErrorMsgException {
		return get("/user/income/award/" + id + ".json", AwardIncome.class);
	}

	public GuardIncome getGuardIncome(int id) throws ErrorMsgException {
		return get("/user/income/guard/" + id + ".json", GuardIncome.class);
	}

	public SubscriptIncome getSubscriptIncome(int id) throws ErrorMsgException {
		return get("/user/income/subscript/" + id + ".json", SubscriptIncome.class);
	}

	/**
	 * 广告收入（与订阅收入的结构相同）
	 */
	public SubscriptIncome getAdIncome(int id) throws ErrorMsgException {
		return get("/user/income/ad/" + id + ".json", SubscriptIncome.class);
	}

	/**
	 * 作品 bookId 的打赏收入明细
	 */
	public Pagination<BookRewardIncome> getBookRewardIncomes(int bookId, int offset, int count) throws ErrorMsgException {
		// Unlike the reward endpoints above, which take a String, this one takes an int book id.
		return page("/user/income/book/reward/" + bookId + ".json", BookRewardIncome.class, offset, count);
	}
}
