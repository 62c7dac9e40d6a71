/*
 * Account API: password, OAuth and SMS login, account fetch, binding and unbinding, profile edits,
 * avatar upload, home backgrounds, following, version, gifts, orders, and chat session keys.
 * Unlike its sibling classes, it builds requests itself: get and post call send, which fills a
 * ServerRequestWrapper, runs execute, and returns the data object or an empty one. Parameters come
 * from params, which pairs string arguments and drops null values. Each login path ends in
 * saveLoginAccount, which stores the account through AccountManager and fetches it first when the
 * login data has no id.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.Version;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.remote.BaseRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 账号相关接口：登录（登录成功后保存账号）、账号信息、绑定、资料修改、关注
 */
public class UserApiClient extends BaseRequest {

	private static UserApiClient instance;

	/**
	 * Shared by saveLoginAccount, fetchAccount, getHomeBackgrounds, and getVersion to map data
	 * objects onto beans.
	 */
	private final Gson gson = new Gson();

	public static synchronized UserApiClient getInstance() {
		if (instance == null) {
			instance = new UserApiClient();
		}
		return instance;
	}

	private JSONObject get(String url, Map<String, String> params) throws ErrorMsgException {
		return send(url, params, NetworkService.HttpRequestMethod.GET);
	}

	private JSONObject post(String url, Map<String, String> params) throws ErrorMsgException {
		return send(url, params, NetworkService.HttpRequestMethod.POST);
	}

	/**
	 * 返回响应的 data（没有时为空对象）
	 */
	private JSONObject send(String url, Map<String, String> params, NetworkService.HttpRequestMethod method)
			throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		// A null params map is replaced by an empty HashMap, so setParams always receives a map.
		request.setParams(params == null ? new HashMap<String, String>() : params);
		request.setHttpMethod(method);
		// Only data is returned, not code or msg; a missing data yields an empty object, so
		// callers' opt lookups fall back to their defaults.
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	private static Map<String, String> params(String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Walks the arguments as key/value pairs; a trailing key without a value is ignored and
		// null values are skipped, e.g. ("a","1","b",null,"c") gives {a=1}.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				params.put(keyValues[i], keyValues[i + 1]);
			}
		}
		return params;
	}

	/**
	 * 登录成功：响应中带账号时直接保存，否则从服务端取回账号再保存
	 */
	private boolean saveLoginAccount(JSONObject data) throws ErrorMsgException {
		// A data object holding an id is taken as the account itself; otherwise fetchAccount
		// queries userInfoUrl, which saves the account too, so on that path saveAccount runs
		// twice.
		Account account = data.has("id") ? gson.fromJson(data.toString(), Account.class) : fetchAccount();
		AccountManager.getInstance().saveAccount(account);
		// Returns whether an account was obtained.
		return account != null;
	}

	public boolean login(String username, String password) throws ErrorMsgException {
		return saveLoginAccount(post(ApiUrls.loginPhoneUrl, params("account", username, "password", password)));
	}

	/**
	 * 第三方账号登录。type：qq、wechat、sina、huawei；auto 为true时是已绑定账号的自动登录
	 */
	public boolean loginByOAuth(String type, String accessToken, String openId, boolean auto) throws ErrorMsgException {
		String url;
		// Any type other than qq, wechat, or sina, null included, falls through to the Huawei
		// login URL.
		if ("qq".equals(type)) {
			url = ApiUrls.loginQqUrl;
		} else if ("wechat".equals(type)) {
			url = ApiUrls.loginWechatUrl;
		} else if ("sina".equals(type)) {
			url = ApiUrls.loginWeiboUrl;
		} else {
			url = ApiUrls.loginHuaweiUrl;
		}
		// The auto flag is sent as "1" or "0"; a null token or openid drops that parameter.
		return saveLoginAccount(post(url, params("access_token", accessToken, "openid", openId, "auto", auto ? "1" : "0")));
	}

	/**
	 * 用手机验证码注册或找回密码（isVerify），成功后即登录
	 */
	public boolean verifySmsCode(String phone, String code, String password, String sig, String clientId,
			boolean isVerify) throws ErrorMsgException {
		// verify is "1" when isVerify is true and "0" otherwise; a null sig or clientId is left
		// out of the post.
		return saveLoginAccount(post(ApiUrls.loginPhoneSetPasswordUrl, params("phone", phone, "code", code,
				"password", password, "sig", sig, "client_id", clientId, "verify", isVerify ? "1" : "0")));
	}

	/**
	 * 从服务端取回当前登录用户的账号并保存
	 */
	public Account fetchAccount() throws ErrorMsgException {
		// Gson maps the whole data object onto Account, and the result is saved before it is
		// returned.
		Account account = gson.fromJson(get(ApiUrls.userInfoUrl, null).toString(), Account.class);
		AccountManager.getInstance().saveAccount(account);
		return account;
	}

	public boolean hasBoundPhone() throws ErrorMsgException {
		// Asks the server instead of cached state and, through fetchAccount, saves the fetched
		// account as a side effect.
		Account account = fetchAccount();
		return account != null && StringUtil.isNotEmpty(account.getPhone());
	}

	/**
	 * 解除绑定第三方账号：qq、wechat、sina
	 */
	public boolean unbind(String type) throws ErrorMsgException {
		// Any type other than qq or wechat selects the Weibo unbind URL; the data is ignored and
		// true is returned once post returns.
		post("qq".equals(type) ? ApiUrls.unbindQqUrl : "wechat".equals(type) ? ApiUrls.unbindWechatUrl : ApiUrls.unbindWeiboUrl, null);
		return true;
	}

	/**
	 * 解除绑定手机号
	 */
	public boolean unbindPhone() throws ErrorMsgException {
		post(ApiUrls.unbindPhoneUrl, null);
		return true;
	}

	public boolean verifyPassword(String password) throws ErrorMsgException {
		// optBoolean is given a default of true, so a response lacking verified counts as
		// verified.
		return post("https://api.novel.example/user/verify/password.json", params("password", password)).optBoolean("verified", true);
	}

	public boolean checkPhoneAvailable(String phone) throws ErrorMsgException {
		// optBoolean without a default gives false, so a missing available field reads as not
		// available; checkNameAvailable behaves the same.
		return get("https://api.novel.example/phone/available.json", params("phone", phone)).optBoolean("available");
	}

	public boolean checkNameAvailable(String name) throws ErrorMsgException {
		return get("https://api.novel.example/user/nickname/available.json", params("nickname", name)).optBoolean("available");
	}

	/**
	 * 当前账号绑定的第三方账号的授权信息
	 */
	public OAuth2BindData getBindData() throws ErrorMsgException {
		JSONObject data = get("https://api.novel.example/user/bind/data.json", null);
		// Missing fields come through as optString and optLong defaults instead of exceptions.
		return new OAuth2BindData(data.optString("type"), data.optString("access_token"), data.optString("openid"),
				data.optLong("expires_in"), data.optString("name"));
	}

	public void setNickname(String nickname) throws ErrorMsgException {
		post(ApiUrls.updateUserInfoUrl, params("nickname", nickname));
	}

	/**
	 * 修改资料中的单项(如 qqnumber、telphone)
	 */
	public void updateInfo(String field, String value) throws ErrorMsgException {
		// field is used as the parameter key exactly as given; a null value leaves the posted map
		// empty.
		post(ApiUrls.updateUserInfoUrl, params(field, value));
	}

	/**
	 * sex：1 男，0 女；bio 为个人签名
	 */
	public void updateProfile(String name, String sex, String birthday, String bio) throws ErrorMsgException {
		// params drops null arguments, so only the supplied fields are posted.
		post(ApiUrls.updateUserInfoUrl, params("nickname", name, "gender", sex, "birthday", birthday, "status_info", bio));
	}

	public void updateAvatar(String path) throws ErrorMsgException {
		// Built here rather than through send because the file goes through uploadFile; the
		// callback ignores the response, so finishing without an exception is the only result.
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.uploadAvatarUrl);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		uploadFile(request, "avatar", new File(path), new UploadCallback<Boolean>() {
			@Override
			public Boolean onUploaded(JSONObject response) {
				return true;
			}
		});
	}

	/**
	 * 可用的个人主页背景，按分组
	 */
	public HashMap<String, ArrayList<HomeBg>> getHomeBackgrounds() throws ErrorMsgException {
		JSONObject data = get(ApiUrls.permissionHomebgListUrl, null);
		HashMap<String, ArrayList<HomeBg>> groups = new HashMap<String, ArrayList<HomeBg>>();
		// Each key of data is a group name holding an array of backgrounds, e.g.
		// {"a":[...],"b":[...]} gives two groups.
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// The TypeToken keeps the ArrayList<HomeBg> element type that erasure would otherwise
			// lose.
			ArrayList<HomeBg> bgs = gson.fromJson(data.optJSONArray(key).toString(), new TypeToken<ArrayList<HomeBg>>() {
			}.getType());
			groups.put(key, bgs);
		}
		return groups;
	}

	public boolean followAuthor(long id) throws ErrorMsgException {
		// friendFollowUrl is formatted with the id; as in unfollowAuthor, true is returned once
		// post returns.
		post(String.format(ApiUrls.friendFollowUrl, id), null);
		return true;
	}

	public boolean unfollowAuthor(long id) throws ErrorMsgException {
		post(String.format(ApiUrls.friendUnfollowUrl, id), null);
		return true;
	}

	public Version getVersion() throws ErrorMsgException {
		// The whole data object is mapped onto Version.
		return gson.fromJson(get(ApiUrls.androidVersionUrl, null).toString(), Version.class);
	}

	public boolean sendGift(String giftId, int number) throws ErrorMsgException {
		// number is stringified and sent as count; the gift id goes in the path.
		post("https://api.novel.example/user/send/gift/" + giftId + ".json", params("count", String.valueOf(number)));
		return true;
	}

	/**
	 * 生成订单，返回订单信息
	 */
	public JSONObject createOrder(boolean isPay, String modelId, int targetId, String message, String model, String type,
			String addressId, String name, String phone, String address) throws ErrorMsgException {
		// pay becomes "1" or "0" and targetId is stringified; null fields are omitted, and the
		// data object is returned unparsed.
		return post("https://api.novel.example/order/create.json", params("pay", isPay ? "1" : "0", "model_id", modelId,
				"target_id", String.valueOf(targetId), "message", message, "model", model, "type", type,
				"address_id", addressId, "name", name, "phone", phone, "address", address));
	}

	/**
	 * 与用户 to 私信用的会话密钥
	 */
	public String getSessionKey(String to) throws ErrorMsgException {
		// Reads session_key from the data object with optString.
		return get("https://api.novel.example/chat/session/key.json", params("to", to)).optString("session_key");
	}
}
