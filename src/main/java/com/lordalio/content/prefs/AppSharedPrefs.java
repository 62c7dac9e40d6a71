/*
 * Keeps app-wide settings and per-account caches in one private SharedPreferences file named
 * "TyAppPrefs", through a single shared instance that initSharePref creates from a Context;
 * getInstance returns null until that call has run. Most members are thin getter and setter pairs
 * over the inherited put and get helpers, and each pair fixes one key and one default.
 * Account-scoped values build their keys from the current user id from AccountManager, or from an
 * account, book or licensee string passed in by the caller. Lists and beans are stored as JSON
 * text through Gson or org.json and parsed back on read, and the readers catch parse errors
 * instead of throwing them.
 */
package com.lordalio.content.prefs;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ixneren.gluepudding.ad.ADLimit;
import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lordalio.ad.AdConfig;
import com.lordalio.content.bean.HolidayActivity;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.forum.LocalThreadDraft;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorPageData;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.bean.user.GetEnergyData;
import com.lordalio.content.net.parser.BeanJsonParser;
import com.lordalio.content.manager.AccountManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * APP全局配置信息保存工具类
 * 
 */
public class AppSharedPrefs extends SharedPrefUtil{
	/**
	 * The one shared instance. It stays null until initSharePref runs, so a caller that reaches
	 * getInstance() first gets null back.
	 */
	private static AppSharedPrefs instance = null;
	/**
	 * The preferences file is opened with MODE_PRIVATE. Renaming it would point the app at a new,
	 * empty store and leave every earlier value behind.
	 */
	private static String prefsFileName = "TyAppPrefs";
	
	public static AppSharedPrefs getInstance(){
		return instance;
	}
	/**
	 * Creates the instance and binds it to the file only on the first call. Later calls do
	 * nothing, so the Context passed first is the one whose preferences are used.
	 */
	public static void initSharePref(Context context){
		if(instance == null){
			instance = new AppSharedPrefs();
			instance.sharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Gives null when nobody is logged in. Otherwise it reads a key that embeds the user id, so
	 * user 42 with key "abc" reads "leave_message_42_abc".
	 */
	public String getLeaveMessage(String leaveMsgKey){
		String msg = null;
		if(AccountManager.getInstance().isLoggedIn()){
			msg = getString(String.format("leave_message_%s_%s", AccountManager.getInstance().getUserId(),leaveMsgKey));
		}
		return msg;
	}
	/**
	 * Unlike the getter, this does not check login; it builds the key from whatever getUserId()
	 * returns. An empty or null msg removes the entry instead of saving an empty string.
	 */
	public void setLeaveMessage(String leaveMsgKey, String msg){
		String key = String.format("leave_message_%s_%s", AccountManager.getInstance().getUserId(),leaveMsgKey);
		if(TextUtils.isEmpty(msg)){
			clearValue(key);
		}else{
			putString(key, msg);
		}
	}
	/**
	 * Follows the leave-message pattern under the "post_new_message_" prefix, so drafts for
	 * different post keys and users sit under separate keys.
	 */
	public String getPostNewMessage(String postKey){
		String msg = null;
		if(AccountManager.getInstance().isLoggedIn()){
			msg = getString(String.format("post_new_message_%s_%s", AccountManager.getInstance().getUserId(),postKey));
		}
		return msg;
	}
	public void setPostNewMessage(String postKey, String msg){
		String key = String.format("post_new_message_%s_%s", AccountManager.getInstance().getUserId(),postKey);
		if(TextUtils.isEmpty(msg)){
			clearValue(key);
		}else{
			putString(key, msg);
		}
	}
	/**
	 * Holds one draft per user with no extra item key, and gives null while logged out.
	 */
	public String getRevertMessage(){
		String msg = null;
		if(AccountManager.getInstance().isLoggedIn()){
			msg = getString(String.format("revert_message_%s", AccountManager.getInstance().getUserId()));
		}
		return msg;
	}
	public void setRevertMessage(String msg){
		// An empty msg clears the user's entry, so the next getRevertMessage call reads no stored
		// draft.
		String key = String.format("revert_message_%s", AccountManager.getInstance().getUserId());
		if(TextUtils.isEmpty(msg)){
			clearValue(key);
		}else{
			putString(key, msg);
		}
	}
	
	/**
	 * storeIntByKey, setIntByKey and saveIntByKey all call putInt the same way. Values from any of
	 * them read back through getIntOrZero or getIntByKey, and both of those default to 0.
	 */
	public void storeIntByKey(String key, int value) {
		this.putInt(key, value);
	}
	public int getIntOrZero(String key){
		return this.getInt(key, 0);
	}
	public void setIntByKey(String key, int value){
		this.putInt(key, value);
	}
	public int getIntByKey(String key){
		return this.getIntWithDefault(key, 0);
	}
	public void saveIntByKey(String key, int value) {
		this.putInt(key,value);
	}
	/**
	 * An unset key reads as 540 here, not 0 as in the other int readers.
	 */
	public int getMinutesByKey(String key) {
		return this.getInt(key,540);
	}
	public void setStringByKey(String key, String value) {
		this.putString(key, value);
	}
	/**
	 * Gives "" rather than null for an unset key. getBooleanByKey likewise falls back to false.
	 */
	public String getStringByKey(String key) {
		return this.getString(key,"");
	}
	public boolean getBooleanByKey(String key) {
		return this.getBoolean(key, false);
	}
	
	/**
	 * Progress is kept per book and chapter pair. Book "7" with chapter "3" uses
	 * "read_progress_7_3", and an unknown pair reads 0.
	 */
	public int getReadProgress(String bookId,String chapterId) {
		return this.getInt("read_progress_"+bookId+"_"+chapterId,0);
	}
	public void setReadProgress(String bookId,String chapterId, int progress) {
		this.putInt("read_progress_"+bookId+"_"+chapterId,progress);
	}
	/**
	 * Stores one string per book that joins chapter and progress with a pipe. Chapter "3" at
	 * progress 50 becomes "3|50" under "readbookid_7".
	 */
	public void setReadBookId(String bookId,String chapterId, int progress) {
		this.putString("readbookid_"+bookId,chapterId+"|"+progress);
	}
	
	public void setHasTasteRead(boolean has) {
		putBoolean("has_taste_read",has);
	}
	
	/**
	 * Goes through the static getInstance(), which is this same object once initSharePref has run.
	 */
	public boolean isUserDecomposeActivityShown() {
		return this.getInstance().getBoolean("IsShowUserDecomposeActivity",false);
	}
	public void setIsShowUserDecomposeActivity(boolean isShow) {
		this.getInstance().putBoolean("IsShowUserDecomposeActivity",isShow);
	}
	
	/**
	 * The account string is appended with no separator, so account "bob" uses "save_load_uid" +
	 * "bob".
	 */
	public boolean isSaveLoadUid(String acount){
		return getBoolean("save_load_uid"+acount,false);
	}
	
	public void setSaveLoadUid(String acount ,boolean bool){
		 putBoolean("save_load_uid"+acount,bool);
	}
	/**
	 * Reads 0 for an account that has no stored count.
	 */
	public int getFirstShowFavCount(String acount){
		return getInt("first_showfav_"+acount,0);
	}
	
	/**
	 * The account comes first in this key, as in "bob_is_web_login". An unset account reads false.
	 */
	public boolean isWebLoggedIn(String acount){
		return getBoolean(acount+"_is_web_login", false);
	}
	
	public void setWebLogin(String acount, boolean isWebLogin){
		putBoolean(acount+"_is_web_login", isWebLogin);
	}

	/**
	 * 上次登录用的账号，登录页预先填入；没有时为空字符串
	 */
	public String getLastLoginAccount() {
		return getString("last_login_account", "");
	}

	/**
	 * Stores the account as given. The getter turns an absent value into "" so the login field can
	 * be filled in directly.
	 */
	public void setLastLoginAccount(String account) {
		putString("last_login_account", account);
	}
	
	/**
	 * Only ever writes true and returns the result of putBoolean.
	 */
	public boolean markSubscribedTags(){
		return putBoolean("has_subscribed_tags",true);
	}
	
	public boolean hasSubscribedTags(){
		return getBoolean("has_subscribed_tags",false);
	}
	
	/**
	 * Uses a different key from has_subscribed_tags, so the two flags are set and read
	 * independently.
	 */
	public boolean markSubscribedTagsMe(){
		return putBoolean("has_subscribed_tags_me",true);
	}
	
	public boolean hasSubscribedTagsMe(){
		return getBoolean("has_subscribed_tags_me",false);
	}
	
	/**
	 * Returns the object that setSubribeTags saved through saveObject. The cast assumes this key
	 * only ever holds a SubribeTags.
	 */
	public SubribeTags getSubribeTags(){
		return (SubribeTags)getObject("subribe_tags_info");
	}
	
	public void setSubribeTags(SubribeTags tags){
		saveObject("subribe_tags_info", tags);
	}
	
	public int getUserFaveCount(String acount){
		return getInt("user_favecount_id"+acount,0);
	}
	
	public void setUserFaveCount(String acount ,int count){
		putInt("user_favecount_id"+acount,count);
	}
	
	/**
	 * Gives null both when nothing is stored and when Gson fails to parse; the error is printed.
	 * The TypeToken makes Gson build LeaveMsg elements instead of generic maps.
	 */
	public ArrayList<LeaveMsg> getLeaveMsgList(String acount){
		String str = this.getString("leavemsglist_uid_"+acount,"");
		ArrayList<LeaveMsg> listLeaveMsgs = null;
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<LeaveMsg>>() { }.getType();
		try {
			if(str.length()>0) {
				listLeaveMsgs = gson.fromJson(str, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listLeaveMsgs;
	}
	
	/**
	 * Replaces the account's whole list on each call, so callers read the list, change it and save
	 * it back.
	 */
	public void saveLeaveMsgList(String acount,ArrayList<LeaveMsg> listLeaveMsgs){
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<LeaveMsg>>() { }.getType();
		String str = gson.toJson(listLeaveMsgs,type);
		this.putString("leavemsglist_uid_"+acount, str);
	}
	
	/**
	 * A blank value gives null. On a parse failure the stored value is removed, so the next call
	 * sees "" and returns null without parsing the same bad text again.
	 */
	public ArrayList<FriendStatus> getFriendStatusList(String acount){
		ArrayList<FriendStatus> result = null;
		String str = this.getString("userinfo_friendstatus_"+acount,"");
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<FriendStatus>>() { }.getType();
		try {
			if(StringUtil.isNotBlank(str)) {
				result = gson.fromJson(str, type);
			}
		} catch (Exception e) {
			clearValue("userinfo_friendstatus_"+acount);
		}
		return result;
	}
	
	public void saveFriendStatusList(String acount, ArrayList<FriendStatus> result){
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<FriendStatus>>() { }.getType();
		String str = gson.toJson(result,type);
		this.putString("userinfo_friendstatus_"+acount, str);
	}
	
	/**
	 * Any failure while reading or parsing is swallowed and gives null, the same result as an
	 * empty stored string.
	 */
	public ArrayList<ReadBook> getUserBooks(String acount){
		ArrayList<ReadBook> listBooks = null;
		try {
			String str = this.getString("userinfo_books_"+acount,"");
			if(str.length()>0) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<ReadBook>>() { }.getType();
				listBooks = gson.fromJson(str, type);
			}
		} catch (Exception e) {
		}
		return listBooks;
	}
	
	/**
	 * Overwrites the cached book list for that account as a single JSON string.
	 */
	public void saveUserBooks(String acount, ArrayList<ReadBook> listBooks){
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<ReadBook>>() { }.getType();
		String str = gson.toJson(listBooks,type);
		this.putString("userinfo_books_"+acount, str);
	}
	
	public void setNeedShowVipMask(boolean isNeed){
		putBoolean("is_need_show_vip_mask",isNeed);
	}
	
	/**
	 * Defaults to true, so the mask counts as needed until something stores false.
	 */
	public boolean isNeedShowVipMask(){
		return getBoolean("is_need_show_vip_mask",true);
	}
	
	public void setShowEssayContestTip(boolean isShow){
		putBoolean("is_show_essaycontest_tip",isShow);
	}
	
	/**
	 * The essay contest title and id are stored under separate keys. Only the id has a reader
	 * here, through getEssayContestId.
	 */
	public void setEssayContestTitle(String essayContestTitle){
		putString("essaycontest_title", essayContestTitle);
	}
	
	public void setEssayContestId(int essayContestId){
		putInt("essaycontest_id", essayContestId);
	}
	
	public int getEssayContestId(){
		return getInt("essaycontest_id");
	}
	
	/**
	 * 保存用户上次阅读书籍信息。（书名 bookid  chapterid）
	 * @param book
	 * @param chapterId
	 */
	public void saveLastReadBookInfo(ReadBook book,String chapterId){
		// A null book clears the entry. Otherwise it stores a three-element array in the order
		// name, id, chapterId, and getLastReadBookInfo returns it in that same order.
		if(book == null)
			this.clearValue("last_read_book_info");
		else
			this.putArray("last_read_book_info", new String[]{book.getName(),book.getId(),chapterId});
	}
	/**
	 * 获取上次阅读书籍信息。（数据结构：书名 bookid  chapterid）
	 * @return
	 */
	public String[] getLastReadBookInfo(){
		return this.getArray("last_read_book_info");
	}
	public void setSystemConfig(String systemConfig) {
		this.putString("systemconfig", systemConfig);
	}
	public String getSystemConfig(){
		return getString("systemconfig");
	}
	/**
	 * The timestamp is read back by getDiagnoseLastValidTime. setDiagnoseLastValidCode keeps the
	 * matching code under its own key.
	 */
	public void	saveDiagnoseLastValidCode(long timestamp){
		this.putLong("diagnose_last_valid_time", timestamp);
	}
	
	/**
	 * Parses the JSON that setSuperRoomJson saved, using BeanJsonParser. An empty string gives
	 * null, and any exception inside the try, including one from a missing value, also ends in
	 * null.
	 */
	public SuperStarRoom getSuperStarRoom() {
		SuperStarRoom room = null;
		
		String str = this.getString("saveSuperRoom_");
		try {
			if(str.length()==0) return null;
			JSONObject json = new JSONObject(str);
			room = BeanJsonParser.parseSuperStarRoom(json);  
		} catch (Exception e) {
		}
		
		return room;
	}
	/**
	 * Keeps the raw JSON string; it is parsed only when getSuperStarRoom reads it.
	 */
	public void setSuperRoomJson(String json) {
		this.putString("saveSuperRoom_", json);
	}
	
	public void setSuperRoomListJson(String json) {
		this.putString("saveSuperRoomList_", json);
	}
	/**
	 * Expects an object that holds an "authors" array. It returns null when the value is blank or
	 * when "authors" is absent or JSON null. If a later element fails to parse, the exception is
	 * swallowed and the list keeps the authors parsed before it.
	 */
	public ArrayList<HotAuthor> getWeekAuthorList() {
		ArrayList<HotAuthor> list = null;
		String json = this.getString("saveweekAuthorList_");
		try {
			if(!StringUtil.isNotBlank(json)){
				return null;
			}
			JSONObject jobj = new JSONObject(json);
			if(jobj.isNull("authors")){
				return null;
			}
			list = new ArrayList<HotAuthor>();
			JSONArray arr = jobj.getJSONArray("authors");
			int length = arr.length();
			for(int i = 0; i < length; i++){
				JSONObject obj = arr.getJSONObject(i);
				HotAuthor author = BeanJsonParser.parseHotAuthor(obj);  
				list.add(author);
			}
		} catch (Exception e) {
		}
		return list;
	}
	public void setWeekAuthorList(String json) {
		this.putString("saveweekAuthorList_", json);
	}
	
	/**
	 * Parses the same way as getWeekAuthorList but reads the key that setAustroListJson writes, so
	 * the two author lists never overwrite each other.
	 */
	public ArrayList<HotAuthor> getAustroList() {
		ArrayList<HotAuthor> list = null;
		String json = this.getString("saveAustroList_");
		try {
			if(!StringUtil.isNotBlank(json)){
				return null;
			}
			JSONObject jobj = new JSONObject(json);
			if(jobj.isNull("authors")){
				return null;
			}
			list = new ArrayList<HotAuthor>();
			JSONArray arr = jobj.getJSONArray("authors");
			int length = arr.length();
			for(int i = 0; i < length; i++){
				JSONObject obj = arr.getJSONObject(i);
				HotAuthor author = BeanJsonParser.parseHotAuthor(obj);  
				list.add(author);
			}
		} catch (Exception e) {
		}
		return list;
	}
	public void setAustroListJson(String json) {
		this.putString("saveAustroList_", json);
	}
	
	/**
	 * Creates the list before parsing and lets BeanJsonParser fill it. A throw partway through
	 * returns the partly filled list; an empty stored string returns null.
	 */
	public ArrayList<NewAuthorRecmmend> getSaveDakaList() {
		ArrayList<NewAuthorRecmmend> list = null;
		String str = this.getString("savedaka_");
		try {
			if(str.length()==0) return null;
			JSONObject json = new JSONObject(str);
			list = new ArrayList<NewAuthorRecmmend>();  
			BeanJsonParser.parseNewAuthorRecommends(list,json);
		} catch (Exception e) {
		}
		return list;
	}
	public void setDakaListJson(String json) {
		this.putString("savedaka_", json);
	}
	
	/**
	 * Accepts the cached JSON either wrapped or unwrapped. When a non-null "data" member exists,
	 * that inner object is parsed; otherwise the whole object is. Nothing stored, or any parse
	 * error, gives null.
	 */
	public HotAuthorPageData getHotAuthorPageData() {
		try {
			String jsonStr = this.getString("hotauthor","");
			if(jsonStr.length()>0) {
				JSONObject json =  new JSONObject(jsonStr);
				if(!json.isNull("data")){
					return BeanJsonParser.parseHotAuthorPageData(json.getJSONObject("data"));
				}else{
					return BeanJsonParser.parseHotAuthorPageData(json);
				}
			}
		} catch (Exception e) {}
		return null;
	}
	public void setHotAuthor(String json) {
		this.putString("hotauthor", json);
	}
	
	public void setFunsList(String lStr){
		this.putString("_FunsList", lStr);
	}
	
	public String getConfigAccountRiskType() {
		return this.getString("config_account_risk_typ", "");
	}
	public void setConfigAccountRiskType(String value) {
		this.putString("config_account_risk_typ",value);
	}
	
	public String getServerHomeTabImage() {
		return getString("server_home_tab_image");
	}
	public void setServerHomeTabImage(String imageJson) {
		putString("server_home_tab_image", imageJson);
	}
	/**
	 * The show_bullet flag defaults to true, so bullets count as shown until false is stored.
	 */
	public boolean isShowBullet(String key) {
		return this.getBoolean("show_bullet",true);
	}
	public void setShowBullet(String key, boolean value) {
		this.putBoolean("show_bullet",value);
	}
	
	/**
	 * Both the agreement and device-info flags default to false, so a fresh install reads them as
	 * not done yet.
	 */
	public boolean hasShowAgreement() {
		return getBoolean("has_show_agreement", false);
	}
	public void setHasShowAgreement(boolean hasShow) {
		putBoolean("has_show_agreement", hasShow);
	}
	
	public boolean hasPostDeviceInfo() {
		return getBoolean("has_post_device_info", false);
	}
	public void setHasPostDeviceInfo(boolean hasPost) {
		putBoolean("has_post_device_info", hasPost);
	}
	
	/**
	 * The caller supplies the default, so the value for an unset key depends on which caller asks.
	 */
	public String getWriteEditorSkinCode(String defaultCode){
		return getString("write_editor_skin_code",defaultCode);
	}
	public void setWriteEditorSkinCode(String code){
		putString("write_editor_skin_code",code);
	}
	/**
	 * Kept under its own key apart from write_editor_skin_code, so writing one skin code never
	 * changes the other.
	 */
	public String getWriteEditorSkinCodeBeforeNight(String defaultCode){
		return getString("write_editor_skin_code_before_night",defaultCode);
	}
	public void setWriteEditorSkinCodeBeforeNight(String code){
		putString("write_editor_skin_code_before_night",code);
	}
	
	public int getWriteEditorFontSize(int defaultSize) {
		return getInt("write_editor_font_size", defaultSize);
	}
	public void setWriteEditorFontSize(int fontSize) {
		putInt("write_editor_font_size", fontSize);
	}
	
	/**
	 * The punctuation bar defaults to on until false is stored.
	 */
	public boolean isWriteEditorFastPunctuationBar() {
		return getBoolean("write_editor_fast_punctuation_bar", true);
	}
	public void setWriteEditorFastPunctuationBar(boolean fastPunctuationBar) {
		putBoolean("write_editor_fast_punctuation_bar", fastPunctuationBar);
	}
	
	public boolean isForumDoubleClickNotice() {
		return getBoolean("forum_double_click_notice", false);
	}
	public void setForumDoubleClickNotice(boolean forumDoubleClickNotice) {
		putBoolean("forum_double_click_notice", forumDoubleClickNotice);
	}
	
	/**
	 * Uses the same login guard and user-id key as getRevertMessage, but under the
	 * "boo_revert_message_" prefix, so the two drafts never collide.
	 */
	public String getBooRevertMessage(){
		String msg = null;
		if(AccountManager.getInstance().isLoggedIn()){
			msg = getString(String.format("boo_revert_message_%s", AccountManager.getInstance().getUserId()));
		}
		return msg;
	}
	
	/**
	 * An empty msg removes the entry rather than saving "".
	 */
	public void setBooRevertMessage(String msg){
		String key = String.format("boo_revert_message_%s", AccountManager.getInstance().getUserId());
		if(TextUtils.isEmpty(msg)){
			clearValue(key);
		}else{
			putString(key, msg);
		}
	}

	/**
	 * The map is kept per licensee id, with the id appended to the prefix without a separator. The
	 * cast back to a String map is unchecked.
	 */
	public Map<String, String> getOnlineSignInputInfo(String licenseeId){
		return (Map<String, String>)getMap("online_sign_input_info" + licenseeId);
	}
	/**
	 * A null map clears the entry. An empty map is still saved through saveMap.
	 */
	public void setOnlineSignInputInfo(String licenseeId, Map<String, String> onlineSignInputInfo){
		if(onlineSignInputInfo == null){
			clearValue("online_sign_input_info" + licenseeId);
		}else{
			saveMap("online_sign_input_info" + licenseeId, onlineSignInputInfo);
		}
	}
	/**
	 * Uses a prefix separate from online_sign_input_info, so the two input maps for one licensee
	 * are stored apart.
	 */
	public Map<String, String> getOnlineSignGuardInputInfo(String licenseeId){
		return (Map<String, String>)getMap("online_sign_guard_input_info" + licenseeId);
	}
	public void setOnlineSignGuardInputInfo(String licenseeId, Map<String, String> onlineSingGuardInputInfo){
		if(onlineSingGuardInputInfo == null){
			clearValue("online_sign_guard_input_info" + licenseeId);
		}else{
			saveMap("online_sign_guard_input_info" + licenseeId, onlineSingGuardInputInfo);
		}
	}
	public boolean needShowGiftDialog(){
		return this.getBoolean("need_show_gift_dialog",true);
	}
	public void setNeedShowGiftDialog(boolean show){
		this.putBoolean("need_show_gift_dialog",show);
	}
	/**
	 * The retry counter is kept per licensee by appending the id to the key.
	 */
	public void setVipGestureErrorTryCount(String licenseeId, int count){
		putInt("vip_gesture_error_trycount" + licenseeId, count);
	}
	public int getVipGestureErrorTryCount(String licenseeId){
		return getInt("vip_gesture_error_trycount" + licenseeId);
	}
	
	/**
	 * An empty or null lock removes the stored value instead of saving an empty string.
	 */
	public void setVipGestureLock(String licenseeId, String lockStr){
		if(StringUtil.isEmpty(lockStr)){
			clearValue("vip_gesture_lock" + licenseeId);
		}else{
			putString("vip_gesture_lock" + licenseeId, lockStr);
		}
	}
	public String getVipGestureLock(String licenseeId){
		return getString("vip_gesture_lock" + licenseeId);
	}
	
	/**
	 * Sets a one-way true flag under any key the caller picks. getBooleanByKey reads it back, with
	 * false for keys never marked.
	 */
	public void markKeyAsShown(String key){
		putBoolean(key, true);
	}
	
	/**
	 * Defaults to true until setWriteErrorGuide stores otherwise.
	 */
	public boolean	isWriteErrorGuide(){
		return getBoolean("write_error_guide", true);
	}
	
	public void setWriteErrorGuide(boolean hasShow) {
		putBoolean("write_error_guide", hasShow);
	}
	
	/**
	 * Sets one flag per work id: id 12 becomes "sync_bookid_12". isBookSynced reads false for ids
	 * never marked.
	 */
	public void markBookSynced(long workId){
		this.putBoolean("sync_bookid_"+workId, true);
	}
	
	public boolean isBookSynced(long workId){
		return getBoolean("sync_bookid_"+workId, false);
	}
	
	/**
	 * Goes through getInstance(), which is this same object. The upper-case key must stay as
	 * written to find values already saved.
	 */
	public int getWaitedTime(){
		return getInstance().getInt("WAITED_TIME",0);
	}
	public void setWaitedTime(int waitedTime){
		getInstance().putInt("WAITED_TIME", waitedTime);
	}
	
	/**
	 * Reads 0 when no time has been stored yet.
	 */
	public long getGoBackTime(){
		return getLong("GOBACKTIME", 0L);
	}
	public void setGoBackTime(long time){
		putLong("GOBACKTIME", time);
	}
	
	public int getChapterSortGuideFlag(){
		return getInt("chapterSort_guideflag", 0);
	}
	public void setChapterSortGuideFlag(int count){
		putInt("chapterSort_guideflag", count);
	}
	
	public boolean isAgreeWriteProtocal() {
		return getBoolean("agree_write_protocal", false);
	}
	public void setAgreeWriteProtocal(boolean agreed) {
		putBoolean("agree_write_protocal", agreed);
	}
	/**
	 * The reader font size uses key "get_font_size", which is separate from the editor's
	 * "write_editor_font_size".
	 */
	public int getFontSize(int defaultValue) {
		return getInt("get_font_size",defaultValue);
	}
	public void setFontSize(int value) {
		putInt("get_font_size",value);
	}

	public int getShowImageType(int defaultValue) {
		return getInt("show_image_type", defaultValue);
	}
	
	public void setShowImageType(int value) {
		putInt("show_image_type", value);
	}

	/**
	 * The brightness value and the is_app_alone_bright flag are separate keys. The flag defaults
	 * to false.
	 */
	public int getAppBright(int defaultValue) {
		return getInt("app_bright", defaultValue);
	}
	
	public void setAppBright(int value) {
		putInt("app_bright", value);
	}
	
	public boolean isAppAloneBright() {
		return getBoolean("is_app_alone_bright", false);
	}
	
	public void setAppAloneBright(boolean aloneBright) {
		putBoolean("is_app_alone_bright", aloneBright);
	}
	
	/**
	 * Falls back to a built-in address when no server value has been stored under
	 * config_system_activity.
	 */
	public String getSystemActivityUrl(){
		return getString("config_system_activity","http://static.reading.example/activity/");
	}
	
	public void setConfigSystemActivity(String value){
		putString("config_system_activity", value);
	}
	
	/**
	 * 获取阅读模式
	 */
	public int getReaderSceneMode(int defaultValue){
		return getInt("readscenemode", defaultValue);
	}
	/**
	 * 设置阅读模式
	 */
	public void setReaderSceneMode(int value){
		putInt("readscenemode", value);
	}
	
	public int getReadDaytimeThemeId(int defaultValue){
		return getInt("read_daytime_theme_id", defaultValue);
	}
	
	public void setReadDaytimeThemeId(int value){
		putInt("read_daytime_theme_id", value);
	}
	
	public int getReadLineGap(int defaultValue){
		return getInt("read_line_gap", defaultValue);
	}
	
	public void setReadLineGap(int value){
		putInt("read_line_gap", value);
	}
	
	public int getReaderPageOrientation(int defaultValue){
		return getInt("Reader_Page_Orientation", defaultValue);
	}
	
	public void setReaderPageOrientation(int value){
		putInt("Reader_Page_Orientation", value);
	}
	
	public int getReaderPagerAnim(int defaultValue){
		return getInt("Reader_Pager_Anim", defaultValue);
	}
	
	public void setReaderPagerAnim(int value){
		putInt("Reader_Pager_Anim", value);
	}
	
	/**
	 * The book id sits in the middle of the key: id 5 becomes "write_book_5_last_modify_time". An
	 * unknown book reads 0.
	 */
	public long getWriteBookLastModifyTime(long bookId){
		return getLong("write_book_"+bookId+"_last_modify_time", 0);
	}
	
	public void setWriteBookLastModifyTime(long bookId, long modifyTime){
		putLong("write_book_"+bookId+"_last_modify_time", modifyTime);
	}
	
	/**
	 * Sets one flag per book. It can only be marked true here, and unknown books read false.
	 */
	public boolean hasBookInfoReplenishChecked(long bookId){
		return getBoolean("write_book_"+bookId+"_info_replenish_checked", false);
	}
	
	public void markBookInfoReplenishChecked(long bookId){
		putBoolean("write_book_"+bookId+"_info_replenish_checked", true);
	}
	
	/**
	 * 推送保存的主题设置
	 * @return
	 */
	public String getPushSettingSwitch() {
		return getString("push_setting_switch");
	}
	
	/**
	 * 设置推送，保存主题设置
	 */
	public void setPushSettingSwitch(String pushSettingSwitch) {
		putString("push_setting_switch", pushSettingSwitch);
	}
	
	public String getWriteGuide() {
		return getString("writeguide");
	}
	
	public void setWriteGuide(String writeGuide) {
		putString("writeguide", writeGuide);
	}
	
	public void setWriteFuli(String writeFuli) {
		putString("writefuli", writeFuli);
	}
	
	public String getAdvert() {
		return getString("advert");
	}
	
	public void setAdvert(String advert) {
		putString("advert", advert);
	}
	
	public String getFamousWisdom(){
		return getString("famouswisdom");
	}	
	
	public int getOfflineLoadFlag(){
		return getInt("offlineloadflag", 0);
	}
	public void setOfflineLoadFlag(int flag){
		putInt("offlineloadflag", flag);
	}
	/**
	 * Returns whatever map setAppReactiveTimePeriods last saved, cast without a check.
	 */
	public Map<Integer, String> getAppReactiveTimePeriods(){
		return (Map<Integer, String>)getMap("app_reactive_time_periods");
	}
	public void setAppReactiveTimePeriods(Map<Integer, String> timePeriods){
		saveMap("app_reactive_time_periods", timePeriods);
	}
	
	/**
	 * A null page clears the entry, and a non-null map replaces any earlier one.
	 */
	public void setLastPage(Map<String, Object> page){
		if(page == null){
			clearValue("lastPage");
		}else{
			saveMap("lastPage", page);
		}
	}
	public Map<String, Object> getLastPage(){
		return (Map<String, Object>)getMap("lastPage");
	}
	
	public void setIsFirstWriteGuide(String isFirstGuide) {
		putString("is_first_writeguide", isFirstGuide);
	}
	public String getIsFirstWriteGuide() {
		return getString("is_first_writeguide");
	}
	
	public String getIsFirstSolicitArticleGuide() {
		return getString("is_first_solicitArticle_guide");
	}
	/**
	 * The key is spelled "onlywifsync" and has to stay that way so values already saved are found.
	 * It defaults to false.
	 */
	public boolean isOnlyWifiSync(){
		return getBoolean("onlywifsync",false);
	}
	public void setOnlyWifiSync(boolean onlyWifiSync){
		putBoolean("onlywifsync", onlyWifiSync);
	}
	/**
	 * Keeps one template per type: type 2 uses "sharetemplate_2". It returns "" when absent.
	 */
	public String getShareTemplate(int type){
		return getString("sharetemplate_"+type,"");
	}
	public void setShareTemplate(int type, String template){
		putString("sharetemplate_"+type,template);
	}
	
	/**
	 * Stores the running count for today. getTodayEditWordCount reads 0 until something is stored.
	 */
	public void setTodayEditWordCount(int todayEditword){
		putInt("today_edit_wordcount", todayEditword);
	}
	
	public int getTodayEditWordCount() {
		return getInt("today_edit_wordcount", 0);
	}
	
	public void setRecordRunningLogs(boolean record){
		putBoolean("is_record_running_logs", record);
	}
	
	public boolean isRecordRunningLogs(){
		return getBoolean("is_record_running_logs", false);
	}
	
	public void setRewardPropsToken(String token){
		putString("reward_props_token", token);
	}
	
	public String getRewardPropsToken(){
		return getString("reward_props_token");
	}
	
	public void setDiagnoseLastValidCode( String code){
		putString("diagnose_last_valid_code", code);
	}
	
	public void setBankDistrictVersion(String version){
		putString("bank_district_version", version);
	}
	
	public String getBankDistrictVersion() {
		return getString("bank_district_version", "");
	}
	
	public long getDiagnoseLastValidTime(){
		return getLong("diagnose_last_valid_time");
	}
	
	public String getDiagnoseLastValidCode(){
		return getString("diagnose_last_valid_code");
	}
	
	/**
	 * Backs getIntByKey. It is getInt with a default chosen by the caller.
	 */
	public int getIntWithDefault(String key,int value){
		return getInt(key,value);
	}
	
	/**
	 * Volume-key paging defaults to on.
	 */
	public boolean isVolumeKeyPager(){
		return getBoolean("is_volume_key_pager",true);
	}
	
	public void setVolumeKeyPager(boolean value){
		putBoolean("is_volume_key_pager",value);
	}
	
	public String getAppVersionCode() {
		return getString("app_version_code");
	}
	
	public void setAppVersionCode(String versionCode) {
		putString("app_version_code",versionCode);
	}
	
	public void markWriteDraftEditGuideShown(){
		putBoolean("write_draft_edit_guide", true);
	}
	
	public boolean isWriteDraftEditGuide(){
		return getBoolean("write_draft_edit_guide", false);
	}
	
	public void markWriteDraftEditAuthorSay(){
		putBoolean("write_draft_edit_author_say", true);
	}
	
	public boolean isWriteDraftEditAuthorSay(){
		return getBoolean("write_draft_edit_author_say", false);
	}
	
	public boolean hasShowHomeGuideLogin(){
		return getBoolean("has_show_home_guide_login", false);
	}
	
	/**
	 * Stores whatever value it is given, so passing false resets the flag. It returns the result
	 * of putBoolean.
	 */
	public boolean markHomeGuideLogin(boolean isShown){
		return putBoolean("has_show_home_guide_login", isShown);
	}
	
	public void setLastClickIncomeTime(long date){
		putLong("last_click_income_time", date);
	}
	
	public long getLastClickIncomeTime(){
		return getLong("last_click_income_time");
	}
	
	public void setLastGetIncomeTime(long date){
		putLong("last_get_income_time", date);
	}
	
	public long getLastGetIncomeTime(){
		return getLong("last_get_income_time");
	}
	
	/**
	 * Falls back to "mandarin" when no preference has been saved.
	 */
	public String getIatLanguagePreference(){
		return getString("iat_language_preference","mandarin");
	}
	
	public void setIatLanguagePreference(String preference){
		putString("iat_language_preference",preference);
	}
	
	public String getSexPreference(){
		return getString("sex_preference");
	}
	
	public void setSexPreference(String preference){
		putString("sex_preference",preference);
	}
	
	public void setFirstRun(boolean isFirstRun){
		putBoolean("is_first_run", isFirstRun);
	}
	
	/**
	 * Reads true until setFirstRun(false) has been stored.
	 */
	public boolean isFirstRun(){
		return getBoolean("is_first_run",true);
	}
	
	public void setFirstHotWord(String hotword){
		putString("first_hot_word", hotword);
	}
	
	public boolean hasShowDeepLinkTarget(){
		return getBoolean("has_show_deep_link_target", false);
	}
	
	public void setHasShowDeepLinkTarget(boolean hasShow){
		putBoolean("has_show_deep_link_target", hasShow);
	}
	
	public void setBiBiShareDownloaded(boolean isDownloaded){
		putBoolean("is_bibi_share_downloaded", isDownloaded);
	}
	
	public void setLastShowForceAd(long lastShowTime){
		putLong("last_show_force_ad", lastShowTime);
	}
	
	/**
	 * Reads 0 when no forced ad time has been recorded.
	 */
	public long getLastShowForceAd(){
		return getLong("last_show_force_ad", 0);
	}
	
	public void setLastThreadEditContent(String content){
		putString("last_thread_edit_content", content);
	}
	
	public String getLastThreadEditContent(){
		return getString("last_thread_edit_content");
	}
	
	/**
	 * Removes the key, whereas the clear methods below overwrite their keys with "".
	 */
	public void clearLastThreadEditContent(){
		clearValue("last_thread_edit_content");
	}
	
	/**
	 * Writes an empty string rather than removing the key, so readers of "weibo_v1" see "" instead
	 * of an absent value.
	 */
	public void clearWeiboV1(){
		putString("weibo_v1", "");
	}
	
	public void clearAccountV1(){
		putString("account_v1", "");
	}
	
	public void clearWechat(){
		putString("wechat", "");
	}
	
	public void clearQqLogin(){
		putString("qq_v1", "");
	}
	
	/**
	 * Blanks the four login caches. They are independent keys, so the order of the calls has no
	 * effect on the result.
	 */
	public void resetAccountCaches(){
		clearAccountV1();
		clearWeiboV1();
		clearQqLogin();
		clearWechat();
	}
	
	/**
	 * 保存帖子回复草稿，按帖子id和回复对象id区分
	 * @param draft
	 */
	public void saveThreadDraft(LocalThreadDraft draft){
		// The key comes from the draft's thread id and reply target: thread 10 replying to post 0
		// uses "thread_draft_10_0". The draft must be non-null because its fields are read to
		// build the key.
		saveObject(String.format("thread_draft_%s_%s", draft.threadId, draft.replyToPostId), draft);
	}
	
	public LocalThreadDraft getThreadDraft(long threadId, long replyToPostId) {
		// Looks up the same key form that saveThreadDraft writes. The cast assumes the stored
		// object is a LocalThreadDraft.
		return (LocalThreadDraft)getObject(String.format("thread_draft_%s_%s", threadId, replyToPostId));
	}
	
	public long getStatisticEditWordDate(){
		return getLong("statistic_edit_word_date", 0);
	}
	
	public void setStatisticEditWordDate(long statisticEditWordDate){
		 putLong("statistic_edit_word_date", statisticEditWordDate);
	}
	
	/**
	 * 写作统计
	 * @return
	 */
	public synchronized String getWriteStatistics(){
		return getString("write_statistics");
	}
	
	public synchronized void setWriteStatistics(String statistics){
		putString("write_statistics", statistics);
	}
	
	public ArrayList<String> getWriteBookNotice(){
		Object obj = getObject("write_book_notice");
		// Never returns null. A missing object becomes a new empty list, so callers can iterate
		// without a null check.
		return obj == null ? new ArrayList<String>() : (ArrayList<String>)obj;
	}
	
	/**
	 * Adds noticeId at most once and rewrites the whole list on every call. On an empty list the
	 * loop does not run, so the id is appended.
	 */
	public void addWriteBookNotice(String noticeId){
		ArrayList<String> shownNoticeIds =  getWriteBookNotice();
		if (shownNoticeIds == null) shownNoticeIds  = new ArrayList<String>();
		boolean isExist = false;
		for(int i = 0 ; i < shownNoticeIds.size() ; i++){
			if(shownNoticeIds.contains(noticeId)){
				isExist = true;
				break;
			}
		}
		if(!isExist) shownNoticeIds.add(noticeId);
		saveObject("write_book_notice", shownNoticeIds);
	}
	
	public void setBookPublishText7(String text7) {
		putString("book_publish_text_7", text7);
	}
	public String getBookPublishText7() {
		return getString("book_publish_text_7");
	}
	
	public void setBookPublishText14(String text14) {
		putString("book_publish_text_14", text14);
	}
	public String getBookPublishText14() {
		return getString("book_publish_text_14");
	}
	
	public void setBookPublishText28(String text28) {
		putString("book_publish_text_28", text28);
	}
	public String getBookPublishText28() {
		return getString("book_publish_text_28");
	}
	
	public void saveAdLimitList(String position,String location,
			List<ADLimit> limitList) {
		// Stores the list as JSON under a key made from position and location. Position "top" with
		// location "home" uses "adlimitcount_date_location_top_home".
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<LeaveMsg>>() {
		}.getType();
		String str = gson.toJson(limitList, type);
		this.putString("adlimitcount_date_location_" + position + "_"
				+ location, str);
	}
	
	/**
	 * When nothing is stored yet, it takes the defaults from AdConfig.getAdLimits(location) and
	 * saves them if they are non-null, so the next call reads from preferences. It then returns
	 * those defaults directly. A parse error is printed and gives null.
	 */
	public List<ADLimit> getAdLimitList(String position, String location) {
		List<ADLimit> result = null;
		String str = this.getString("adlimitcount_date_location_" + position
				+ "_" + location, "");
		try {
			if (str.length() > 0) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<ADLimit>>() {
				}.getType();
				result = gson.fromJson(str, type);
			} else {
				List<ADLimit> limitList = AdConfig.getAdLimits(location);
				if (limitList != null) {
					saveAdLimitList(position, location, limitList);
				}
				return limitList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void setPhoneNumber(String phonenumber){
		putString("phonenumber", phonenumber);
	}
	public String getPhoneNumber(){
		return getString("phonenumber");
	}
	
	/**
	 * 存储领取能量 的时间
	 * @param getEnergyData
	 */
	public void saveEnergyWaitTimes(GetEnergyData getEnergyData){
		saveObject("energy_wait_times", getEnergyData);
	}
	/**
	 * 得到领取能量的时间
	 */
	public GetEnergyData getEnergyWaitTimes(){
		// When no object is stored, or its data time is not today by DateUtils.isToday, it returns
		// a fresh GetEnergyData(0L, 0) so each new day starts from zero. The old stored value
		// stays in place until saveEnergyWaitTimes overwrites it.
		GetEnergyData energy = (GetEnergyData)getObject("energy_wait_times");
		 if( null == energy || !DateUtils.isToday(energy.data)){//日期不一样
			energy = new GetEnergyData(0L, 0);
		}
		return energy;
	}
	
	public String getReadFontTypeface(){
		return getString("read_font_typeface");
	}
	
	public void setHolidayActivities(String holidayActivities){
		putString("holiday_activies", holidayActivities);
	}
	
	/**
	 * A blank value gives null. Only JsonSyntaxException is caught, and it is printed and also
	 * gives null.
	 */
	public List<HolidayActivity> getHolidayActivities(){
		String holidayActivitiesJson = getString("holiday_activies");
		if(StringUtil.isBlank(holidayActivitiesJson)) return null;
		List<HolidayActivity> holidayActivies = null;
		try {
			holidayActivies = new Gson().fromJson(holidayActivitiesJson, new TypeToken<List<HolidayActivity>>() {}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return holidayActivies;
	}
	
	/**
	 * Rebuilds the id list on each call by parsing the stored JSON again, and reports true once
	 * 4098 appears in it.
	 */
	public boolean hasRedPacketActivity(){
		List<Integer> activityIds = getRedPacketActivityIds();
		for(int i=0; activityIds!=null && i<activityIds.size(); i++){
			if(4098==activityIds.get(i)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds 4098 once for each activity whose id is "red_packet", so repeated entries give repeated
	 * ids. A missing or unparsable list gives an empty result.
	 */
	public List<Integer> getRedPacketActivityIds(){
		List<HolidayActivity> activityList = getHolidayActivities();
		List<Integer> redPackActivity = new ArrayList<Integer>();
		for(int i=0; activityList!=null && i<activityList.size(); i++){
			HolidayActivity activity = activityList.get(i);
			if("red_packet".equals(activity.getId())){
				redPackActivity.add(4098);
			}
		}
		return redPackActivity;
	}
}
