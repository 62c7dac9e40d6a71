/*
 * Gives screens one point of access to the signed-in user. It stores the account as JSON in shared
 * preferences and parses it back on every query. It answers login and membership questions from
 * that copy together with the cookie table. Login, binding, profile and social calls are passed to
 * UserApiClient, and its ErrorMsgException is let through. Login state comes from cookies rather
 * than from the stored account, so checks such as canComment and canChat require both a stored
 * account and a cookie.
 */
package com.lordalio.content.manager;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.Version;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.CookieDao;
import com.lordalio.content.db.model.LocalCookie;
import com.lordalio.content.util.json.AccountSerializer;
import com.lordalio.content.net.request.UserApiClient;
import com.lordalio.content.prefs.AppSharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountManager extends BaseManager{
	
	/**
	 * Created by getInstance on its first call and reused afterwards.
	 */
	private static AccountManager instance = null;
	
	private AppSharedPrefs preferences = AppSharedPrefs.getInstance();
	
	private UserApiClient userRequest =UserApiClient.getInstance();
	
	
	/**
	 * Grades returned by getVipGrade; SVIP outranks writer, which outranks none.
	 */
	public static int VIP_NONE=0;
	public static int VIP_WRITER=1;
	public static int VIP_SVIP=2;
	
	private AccountManager(){
		
	}
	
	public static AccountManager getInstance(){
		if(instance == null){
			instance = new AccountManager();
		}
		return instance;
	}
	
	/**
	 * Serializes the account to JSON under key account_v1. A null account writes an empty string
	 * there instead of removing the key, and getCurrentAccount later hands that string to
	 * AccountSerializer.
	 */
	public void saveAccount(Account account){
		if(account!=null){
			String json=AccountSerializer.toJson(account);
			preferences.putString("account_v1",json);
		}else{
			preferences.putString("account_v1","");
		}
	}

	
	/**
	 * The Auto methods pass true as loginByOAuth's last argument and the others pass false; apart
	 * from that, only the provider name and the two tokens differ.
	 */
	public boolean loginWechatAuto(String access,String openid) throws ErrorMsgException{
		return userRequest.loginByOAuth("wechat", access,openid, true);
	}
	
	public boolean loginSinaAuto(String access,String openid) throws ErrorMsgException{
		return userRequest.loginByOAuth("sina", access,openid, true);
	}	
	public boolean loginHuawei(String access,String openid) throws ErrorMsgException{
		return userRequest.loginByOAuth("huawei", access,openid,false);
	}

	public boolean loginQq(String access,String openid) throws ErrorMsgException{
		return userRequest.loginByOAuth("qq", access,openid, false);
	}

	public boolean loginWechat(String code1,String code2) throws ErrorMsgException{
		return userRequest.loginByOAuth("wechat", code1, code2, false);
	}
	public boolean loginSina(String access,String openid) throws ErrorMsgException{
		return userRequest.loginByOAuth("sina", access, openid, false);
	}
	public boolean loginWithCredentials(String username,String password) throws ErrorMsgException{
		return userRequest.login(username, password);
	}
	

	/**
	 * SVIP wins when its info exists with a grade above zero; otherwise the writer grade decides.
	 * Example: SVIP grade 0 and writer grade 1 give VIP_WRITER, and SVIP grade 2 gives VIP_SVIP
	 * whatever the writer grade is.
	 */
	public int getVipGrade(){
		TagUser user=getCurrentAccount();
		if(user==null){
			return VIP_NONE;
		}else{
			return (user.getSvipInfo()!=null&&user.getSvipInfo().grade>0)?VIP_SVIP:(user.getVip_writer_info().grade>0)?VIP_WRITER:VIP_NONE;
		}		
	}
	
	/**
	 * Relies on getUserId returning 0 when no account is stored, so signed-out users get false
	 * without the web login flag being read.
	 */
	public boolean isPkinEnabled(){
		long userid=getUserId();
		if(userid>0){
			return AppSharedPrefs.getInstance().isWebLoggedIn(String.valueOf(userid));	
		}else{
			return false;
		}
		
	}
	
	/**
	 * Reads the cookie table rather than the stored account. A ty_id or a ty_se cookie counts as
	 * logged in, and ty_se is checked only when ty_id is absent.
	 */
	public boolean isLoggedIn() {
		CookieDao<LocalCookie, String > dao=DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao();
		if(dao.checkCookieItemExist("ty_id")){
			return true;
		}
		return dao.checkCookieItemExist("ty_se");
	}
	
	/**
	 * All three must hold: a login cookie, SVIP info reporting VIP, and getVipGrade returning
	 * VIP_SVIP, which needs an SVIP grade above zero.
	 */
	public boolean isSvip() {
		Account account=getCurrentAccount();
		boolean isVip=account!=null&&account.getSvipInfo()!=null&&account.getSvipInfo().isVip();
		return isLoggedIn()&&isVip&&getVipGrade()==VIP_SVIP;
	}
	
	/**
	 * Reads the stored account only after the cookie check. Writer VIP with any grade other than
	 * none passes, so a user with SVIP grade also qualifies when the writer info reports VIP.
	 */
	public boolean isVipWriter(){
		if(!isLoggedIn()){
			return false;
		}else{
			boolean isVip=getCurrentAccount().getVip_writer_info().isVip();
			return isVip&&getVipGrade()!=VIP_NONE;	
		}
	}
	
	public boolean hasBoundPhone() throws ErrorMsgException{
		return userRequest.hasBoundPhone();
	}

	
	/**
	 * Parses the stored JSON on each call, so every caller gets a new Account object. The pkin
	 * count is then filled from preferences under the account id as a string.
	 */
	public Account getCurrentAccount(){
		String json=preferences.getString("account_v1");
		Account account=AccountSerializer.fromJson(json,null,true);
		if(account!=null){
			account.setpPkinNum(preferences.getIntOrZero(account.getId()+""));
		}
		return account;
	}
	
	public Account fetchAccount() throws ErrorMsgException{
		return userRequest.fetchAccount();
	}

	
	
	public boolean unbindQq() throws ErrorMsgException{
		return userRequest.unbind("qq");
	}
	

	public boolean unbindWechat() throws ErrorMsgException{
		return userRequest.unbind("wechat");
	}
	public boolean unbindSina() throws ErrorMsgException{
		return userRequest.unbind("sina");
	}

	public boolean unbindPhone() throws ErrorMsgException{
		return userRequest.unbindPhone();
	}
	
	
	public boolean checkPhoneAvailable(String phone) throws ErrorMsgException{
		return userRequest.checkPhoneAvailable(phone);
	}
	
	public boolean checkNameAvailable(String name) throws ErrorMsgException{
		return userRequest.checkNameAvailable(name);
	}
	
	public OAuth2BindData getBindData() throws ErrorMsgException{
		return userRequest.getBindData();
	}

	public void setNickname(String nickname) throws ErrorMsgException{
		userRequest.setNickname(nickname);
	}

	public void setQqNumber(String qq) throws ErrorMsgException{
		userRequest.updateInfo("qqnumber", qq);
	}

	public void setTelphone(String telphone) throws ErrorMsgException{
		userRequest.updateInfo("telphone", telphone);
	}
	
	public boolean verifyPassword(String password) throws ErrorMsgException{
		return userRequest.verifyPassword(password);
	}

	
	/**
	 * Returns 0 when there is no login cookie; otherwise it reads the balance from the stored
	 * account.
	 */
	public int getEnergyBalance2(){
		if(!isLoggedIn()){
			return 0;
		}
		return getCurrentAccount().getEnergyBalance();
	}

	public HashMap<String,ArrayList<HomeBg>> getHomeBackgrounds() throws ErrorMsgException{
		return userRequest.getHomeBackgrounds();
	}
	

	public boolean loginQqAuto(String access,String openid) throws ErrorMsgException{
		return userRequest.loginByOAuth("qq", access,openid, true);
	}

	public boolean followAuthor(long id) throws ErrorMsgException{
		return userRequest.followAuthor(id);
	}
	
	public boolean unfollowAuthor(long id) throws ErrorMsgException{
		return userRequest.unfollowAuthor(id);
	}
	
	
	
	
	public void updateAvatar(String path) throws ErrorMsgException{
		userRequest.updateAvatar(path);
	}

	/**
	 * Returns null when no account is stored.
	 */
	public String getAvatar() {
		TagUser user=getCurrentAccount();
		return user ==null? null :user.getAvatar();
	}

	public long getUserId() {
		TagUser user=getCurrentAccount();
		return user ==null? 0 :user.getId();
	}

	/**
	 * Returns true whenever the client call completes; a failure shows up only as the thrown
	 * exception.
	 */
	public boolean updateProfile(String name,String sex,String birthday,String bio) throws ErrorMsgException{
		userRequest.updateProfile(name, sex, birthday, bio);
		return true;
	}

	/**
	 * can_comment is an int flag, and only the value 1 allows commenting.
	 */
	public boolean canComment() {
		Account account=getCurrentAccount();		
		return account != null && isLoggedIn() && account.isCan_comment()==1;
	}
	

	
	public Version getVersion() throws ErrorMsgException{
		return userRequest.getVersion();
	}

	public boolean sendGift(String gift_id, int number) throws ErrorMsgException{
		return userRequest.sendGift(gift_id, number);
	}
	/**
	 * 生成订单
	 * @param isPay
	 * @param model_id 
	 * @param target_id
	 * @param message
	 * @param model
	 * @param type
	 * @param address_id
	 * @param name
	 * @param phone
	 * @param address
	 * @return 是否生成了订单
	 */
	public boolean createOrder(boolean isPay,String model_id,int target_id,
			String message,String model,String type,
			String address_id,String name,String phone,String address) throws ErrorMsgException{
		// Any non-null response from the client counts as an order created.
		return userRequest.createOrder(isPay, model_id, target_id, message, model, type, address_id, name, phone, address)!=null;
	}
	
	
	public String getSessionKey(String to) throws ErrorMsgException{
		return userRequest.getSessionKey(to);
	}

	/**
	 * False when no account is stored; otherwise compares the stored id with the given one.
	 */
	public boolean isCurrentUser(long user_id) {
		TagUser user=getCurrentAccount();
		if(user ==null){
			return false;
		}else{
			return user.getId()==user_id;		
		}	
	}

	public boolean canChat() {
		Account account=getCurrentAccount();		
		return account != null && isLoggedIn() && account.getCan_chat();		
	}



}
