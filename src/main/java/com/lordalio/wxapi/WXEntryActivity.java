/*
 * Activity that WeChat calls back into, and that also runs content sharing, WeChat login and
 * notification-push routing. onCreate branches on the intent. A "platformId" extra routes an
 * extInfo link and finishes. A "sharedata" bundle sets up the WeChat handler, loads share content
 * through ShareDataLoader and either starts ShareTask at once or shows an edit screen. No bundle
 * with WX_TYPE "login" sends a SendAuth request. Share results arrive through onResp,
 * ShareCallbackListener or ShareTask's own return value, and most of them end in
 * notifyShareResult, which posts a JSShareToSNSMessage on EventBus and shows a toast through
 * resultHandler.
 */
package com.lordalio.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.shareclient.ShareWXListener;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.request.UserSearchApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.user.withdraw.WeiXinLoginMessage;
import com.lordalio.module.common.task.ShareRecordTask;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.share.ShareDataLoader;
import com.lordalio.module.share.ShareHelper;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementing IWXAPIEventHandler lets wxApi.handleIntent pass WeChat requests to onReq and
 * responses to onResp.
 */
public class WXEntryActivity extends AnalyticsSupportActivity implements
		IWXAPIEventHandler{

	/**
	 * Set in onCreate only on the share branch or the login branch; onNewIntent uses it without a
	 * null check.
	 */
	private IWXAPI wxApi;
	private TextView titleView = null;
	private EditText contentEdit = null;
	/**
	 * Copied into every result bundle built by notifyShareResult, so whoever receives
	 * JSShareToSNSMessage can match the result to its request.
	 */
	private String callbackId = null;
	/**
	 * Replaced with a new listener on each ShareTask run, so onActivityResult always forwards
	 * Tencent results to the most recent share.
	 */
	private ShareCallbackListener shareListener;
	/**
	 * Shared by ShareTask and ShareSubmitTask, created lazily once and reused; every result path
	 * dismisses it inside a try block.
	 */
	ProgressDialog progressDialog;
	/**
	 * Filled only when the data_key entry is a ReadBook; reportShareRecord then prefers it over
	 * the bundle's book ids.
	 */
	private ReadBook readBook;
	/**
	 * The value "login" selects the login layout and makes onResp treat the response as a
	 * SendAuth.Resp.
	 */
	private String wxType = "";
	/**
	 * Only ShareTask sets it, for share type 262, after share_wx has been called.
	 */
	private boolean finishOnResume = false; //标识是否需要在onResume时结束自己.

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these request codes go to the Tencent SDK with the current shareListener.
		if (requestCode == 10103
				|| requestCode == 10104
				|| requestCode == 10105
				|| requestCode == 10107) {
			Tencent.onActivityResultData(requestCode, resultCode, data,shareListener);
		}
		// Runs for every result code, including the ones already forwarded above.
		ShareClient.getInstance().getSina_share().authcallback(requestCode, resultCode, data);
	}

	Bundle shareData = null;
	private String shareContent = null;
	private String customTitle = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means this is not a share launch; only the WX_TYPE "login" case then
		// continues, and any other launch finishes.
		shareData = getIntent().getBundleExtra("sharedata");
		if(shareData != null){
			mDataKey = shareData.getString("data_key");
		}
		// The instanceof check guards the cast; any other stored type leaves readBook null.
		if(IntentDataManger.Companion.getInstance().getData(mDataKey) instanceof ReadBook){
			readBook = (ReadBook) IntentDataManger.Companion.getInstance().getData(mDataKey);
		}
		wxType = getIntent().getStringExtra("WX_TYPE");

		// Defaults to 0 when there is no bundle, and 0 matches none of the share-type cases below.
		int sharetype = shareData != null ? shareData.getInt("share_type") : 0;
		if(wxType !=null&&wxType.equals("login")){
			setContentView(R.layout.activity_wxentry_login);
		}else{
			// Only types 265 and 257 get the editable layout; other types show no content view and
			// share as soon as their data has loaded.
			if(sharetype == 265||sharetype == 257){
				setContentView(R.layout.activity_share_content_edit);
				initViews();
			}
		}
		if(shareData!=null){
			callbackId = shareData.getString("callbackid");
			// A platformId extra marks a notification-push launch, which routes to a link or to
			// home and finishes without sharing.
			String NitificationPushTarget =  getIntent().getStringExtra("platformId");
			if(NitificationPushTarget != null){
				Bundle bu = getIntent().getExtras();
				// Scans the extras for the first key containing "extInfo" whose value is
				// non-blank; only that one link is opened.
				Iterator<String> its =bu.keySet().iterator();
				boolean openbm = false;
				while (its.hasNext()) {
					String key = its.next();
					Object values = bu.get(key);
					if(StringUtil.isNotBlank(key)&&key.contains("extInfo")){
						if(values!=null){
							String valueString = values.toString();
							if(StringUtil.isNotBlank(valueString)){

								if(valueString.startsWith("typ://chapter/")){
									String ids =valueString.substring("typ://chapter/".length(), valueString.length());
									String[] strs= ids.split("/");
									AppSharedPrefs.getInstance().setReadBookId(strs[0], strs[1], 0);
								}
								LinkRouter.open(getApplicationContext(),valueString,true);
								openbm = true;
								break;
							}
						}
					}
				}
				// With no usable extInfo link, HomeActivity opens with NEW_TASK and SINGLE_TOP
				// set, because the start comes from the application context.
				if(!openbm){//跳转至首页
					Intent tempIntent =new Intent(getApplicationContext(),HomeActivity.class);
					tempIntent.putExtra("NitificationPushTarget", true);
					tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(tempIntent);
				}
				finish();
			}else{
				// handleIntent delivers the launch intent to onReq or onResp when WeChat started
				// this activity.
				wxApi = WXShare.getinsetnce(this).getwxapi();
				wxApi.handleIntent(getIntent(), this);
				new ShareHelper(this);
				if(shareData!=null){
					// These four types need no editing: once the content has loaded, ShareTask
					// runs straight away with the same type.
					if(sharetype == 258
							||sharetype == 259
							||sharetype == 261
							||sharetype == 262){
						ShareDataLoader.getInstance(this).load(shareData,new ShareDataLoader.ShareDataCallback() {
							@Override
							public void onDataLoaded(String content,String title) {
								shareContent = content;
								customTitle = title;

								new ShareTask().execute(sharetype);
							}
						});
					}else{
						// Type 265 skips loading because the user writes the text; other types,
						// such as 257, get contentEdit pre-filled with the loaded content.
						if(sharetype != 265){
							ShareDataLoader.getInstance(this).load(shareData, new ShareDataLoader.ShareDataCallback() {

								@Override
								public void onDataLoaded(String content,String title) {
									shareContent = content;
									customTitle = title;
									contentEdit.setText(shareContent);
								}
							});
						}
					}
				}else{
					finish();
				}
			}
		}else{
			if(wxType !=null&&wxType.equals("login")){
				// Requests the snsapi_userinfo scope; the app must be registered with
				// OAuth2Config.WX_APPID before sendReq, and the answer arrives in onResp.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "123";
				wxApi = WXAPIFactory.createWXAPI(this, null);
				wxApi.registerApp(OAuth2Config.WX_APPID);
				wxApi.handleIntent(WXEntryActivity.this.getIntent(), this);
				wxApi.sendReq(req);
			}else{
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same push routing as in onCreate, for an instance that is already running and receives a
		// new intent.
		String NitificationPushTarget =  intent.getStringExtra("platformId");
		if(NitificationPushTarget != null){
			Bundle bu = intent.getExtras();
			Iterator<String> its =bu.keySet().iterator();
			boolean openbm = false;
			while (its.hasNext()) {
				String key = its.next();
				Object values = bu.get(key);
				if(StringUtil.isNotBlank(key)&&key.contains("extInfo")){
					if(values!=null){
						String valueString = values.toString();
						if(StringUtil.isNotBlank(valueString)){

							if(valueString.startsWith("typ://chapter/")){
								String ids =valueString.substring("typ://chapter/".length(), valueString.length());
								String[] strs= ids.split("/");
								AppSharedPrefs.getInstance().setReadBookId(strs[0], strs[1], 0);
							}
							LinkRouter.open(getApplicationContext(),valueString,true);
							openbm = true;
							break;
						}
					}
				}
			}
			if(!openbm){//跳转至首页
				Intent tempIntent =new Intent(getApplicationContext(),HomeActivity.class);
				tempIntent.putExtra("NitificationPushTarget", true);
				tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(tempIntent);
			}
		}
		// setIntent makes later getIntent calls see the new intent, and handleIntent then passes
		// any WeChat callback it carries to this handler.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming WeChat requests are not handled here; they are sent back out through the
		// WXShare API.
		IWXAPI api = WXShare.getinsetnce(this).getwxapi();
		api.sendReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Dismissal is wrapped so that an exception, for example when the window is already gone,
		// cannot stop the result from being reported.
		try{
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}catch(Exception e){

		}
		boolean isSuccess = false;
		// Only ERR_OK counts as success; sent-failed, auth-denied, user-cancel and every other
		// code all report failure.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_OK:
			isSuccess = true;
			break;
		default:
			break;
		}
		// Login responses are posted as WeiXinLoginMessage even on error, with errCode carried
		// along, so the subscriber decides what to do.
		if(wxType !=null&&wxType.equals("login")){
			WeiXinLoginMessage message = new WeiXinLoginMessage();
			message.code = ((SendAuth.Resp)resp).code;
			message.country = ((SendAuth.Resp)resp).country;
			message.errCode = ((SendAuth.Resp)resp).errCode;
			EventBus.getDefault().post(message);
		}else{
			//通知js
			notifyShareResult(isSuccess);
		}
		// The activity finishes after every WeChat response, whether login or share.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		//分享给朋友后回到此页面时直接结束
		if (finishOnResume){
			this.finish();
		}
	}

	/**
	 * Receives results from the Tencent SDK (IUiListener) and from ShareWXListener; source and
	 * type feed only the "share_ok" analytics event.
	 */
	class ShareCallbackListener implements IUiListener,ShareWXListener{
		String source;
		String type;

		public ShareCallbackListener(String source,String type){
			this.source = source;
			this.type = type;
		}

		@Override
		public void onCancel() {

			try{
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}catch(Exception e){

			}

			// On cancel, share type 265 keeps the edit screen open; every other type finishes.
			if(shareData.getInt("share_type") != 265){
				finish();
			}

		}

		@Override
		public void onComplete(Object arg0) {
			// The event parameters are the app channel id, the share source and the share title
			// passed in as type.
			String channelCode = ((TangYuanApp)getApplication()).getChannelId();
			HashMap<String,String> umenparam = new HashMap<String,String>();
			umenparam.put("渠道", channelCode);
			umenparam.put("来源", source);
			umenparam.put("类型", type);
			UmengEventTracker.onEvent(WXEntryActivity.this, "share_ok", umenparam);
			try{
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}catch(Exception e){

			}
			notifyShareResult(true);
			finish();
		}

		@Override
		public void onError(UiError arg0) {
			// Reports failure but neither dismisses the dialog nor finishes, so the activity stays
			// on screen.
			notifyShareResult(false);
		}

		@Override
		public void shareok() {
			notifyShareResult(true);
			try{
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}catch(Exception e){

			}
			finish();
		}

		@Override
		public void sharefail(String msg) {
			// Like onError, this leaves the activity open after reporting failure; it only
			// dismisses the dialog.
			notifyShareResult(false);
			try{
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}catch(Exception e){

			}
		}
	}

	/**
	 * Built during construction with that thread's looper, so the toast shows there even when
	 * notifyShareResult runs on another thread; msg.obj holds the Boolean flag.
	 */
	Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean flag = Boolean.parseBoolean(msg.obj.toString());
			ToastUtil.show(WXEntryActivity.this, flag?"分享成功":"分享失败");
		}
	};

	/**
	 * Starts the share for the chosen platform off the main thread. Only type 257 returns a
	 * Boolean; every other type returns null and reports through shareListener or ShareSubmitTask.
	 */
	class ShareTask extends AsyncTask<Integer,Integer,Boolean>{
		String source;
		String shareTitle;

		@Override
		protected void onPreExecute() {
			try{
				if(progressDialog == null){
					progressDialog = new ProgressDialog(WXEntryActivity.this);
					progressDialog.setMessage("正在分享...");
				}
				progressDialog.show();
			}catch(Exception e){

			}
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// isForApp is true for share position 531 and is passed on to the share_qq_friend and
			// share_wx calls.
			boolean isForApp = shareData.getInt("share_position") == 531;
			int sharetype = params[0];
			// A non-empty customTitle from ShareDataLoader takes priority; otherwise the bundle's
			// share_title is used.
			String title = StringUtil.isEmpty(customTitle)?shareData.getString("share_title"):customTitle;
			String shareurl = shareData.getString("shareurl");
			String imagelocalpath = shareData.getString("imagelocalpath");
			String imageurl = shareData.getString("imageurl");
			int sharePosition = shareData.getInt("share_position");
			String chapterId = shareData.getString("chapterid");
			String bookId = shareData.getString("bookid");
			source = shareData.getString("shareuisource");
			shareTitle = title;
			shareListener = new ShareCallbackListener(source,shareTitle);
			switch (sharetype) {
				case 257:
					return ShareClient.getInstance().share_sina_weibo(contentEdit.getText().toString(), shareurl, imagelocalpath, imageurl);
				case 258:
					ShareClient.getInstance().share_qq_qz(title, shareContent, shareurl, imageurl, imagelocalpath, shareListener);
					break;
				case 259:
					ShareClient.getInstance().share_qq_friend(title, shareContent, shareurl, imagelocalpath, imageurl, shareListener,isForApp);
					break;
				case 261://分享到朋友圈
					ShareClient.getInstance().share_wx(true, title, shareContent, shareurl, imagelocalpath, imageurl, shareListener,isForApp);
					break;
				case 262://分享给朋友
					ShareClient.getInstance().share_wx(false, title, shareContent, shareurl, imagelocalpath, imageurl, shareListener,isForApp);
					finishOnResume = true;
					break;
				case 265:
					// Arguments are read by index in ShareSubmitTask: 0 is the position, 1 the
					// bookId, 2 the chapterId and 3 the edited text.
					new ShareSubmitTask().execute(String.valueOf(sharePosition),bookId,chapterId,contentEdit.getText().toString());
					break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Null means the result will come later through a callback; a non-null result, true or
			// false, is recorded here and the activity finishes.
			if(result != null){
				String channelCode = ((TangYuanApp)getApplication()).getChannelId();
				HashMap<String,String> umenparam = new HashMap<String,String>();
				umenparam.put("渠道", channelCode);
				umenparam.put("来源", source);
				umenparam.put("类型", shareTitle);
				UmengEventTracker.onEvent(WXEntryActivity.this, "share_ok", umenparam);
				notifyShareResult(result);
				finish();
			}
			// The dialog is dismissed in both cases, even when a callback result is still pending.
			try{
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}catch(Exception e){
			}
		}
	}

	/**
	 * Cancel finishes the activity. Submit hides the keyboard, rejects blank text with a toast,
	 * and otherwise runs ShareTask with the bundle's share_type.
	 */
	public void onclick(View v) {
		switch(v.getId()){
			case R.id.btn_share_cancal:
				finish();
				break;
			case R.id.btn_share_submit:
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if(StringUtil.isBlank(contentEdit.getText().toString())){
					ToastUtil.show(this, "内容不能是空哦!");
					return;
				}
				new ShareTask().execute(shareData.getInt("share_type"));
				break;
		}
	}

	/**
	 * Binds the title and text views and sets the title by share type; types missing from the
	 * switch keep the layout's own title.
	 */
	private void initViews(){
		findViewById(R.id.layout_share_root);
		findViewById(R.id.layout_share_top_title_bar);
		titleView = (TextView) findViewById(R.id.tv_share_title);
		contentEdit = (EditText) findViewById(R.id.edit_share_content);

		// Checked only after the views are bound, because every later step reads shareData.
		if(shareData == null) {
			finish();
			return;
		}

		int sharetype = shareData.getInt("share_type");
		switch (sharetype) {
			case 258:
				titleView.setText("分享QQ空间");
				break;
			case 261:
				titleView.setText("分享微信朋友圈");
				break;
			case 262:
				titleView.setText("分享微信好友");
				break;
			case 257:
				titleView.setText("分享新浪微博");
				break;
			case 260:
				titleView.setText("分享腾讯微博");
				break;
			case 259:
				titleView.setText("分享QQ好友");
				break;
			case 265:
				titleView.setText("分享书友动态");
				break;
		}


		// Same load-then-share or load-then-prefill split as in onCreate.
		if(sharetype == 258
				||sharetype == 259
				||sharetype == 261
				||sharetype == 262){
			ShareDataLoader.getInstance(this).load(shareData,new ShareDataLoader.ShareDataCallback() {
				@Override
				public void onDataLoaded(String content,String title) {
					shareContent = content;
					customTitle = title;

					new ShareTask().execute(sharetype);
				}
			});
		}else{
			if(sharetype != 265){
				ShareDataLoader.getInstance(this).load(shareData, new ShareDataLoader.ShareDataCallback() {

					@Override
					public void onDataLoaded(String content,String title) {
						shareContent = content;
						customTitle = title;
						contentEdit.setText(shareContent);
					}
				});
			}
		}
	}

	/**
	 * Posts the user's text for share type 265 and shows its own result instead of going through
	 * notifyShareResult.
	 */
	class ShareSubmitTask extends AsyncTask<String,Integer,Boolean>{
		private String errorMessage = null;

		@Override
		protected void onPreExecute() {
			try{
				ViewUtil.hideSoftInput(contentEdit);
				if(progressDialog == null){
					progressDialog = new ProgressDialog(WXEntryActivity.this);
					progressDialog.setMessage("正在分享...");
				}
				progressDialog.show();
			}catch(Exception e){

			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			try{
				int sharePosition = Integer.parseInt(params[0]);
				// Positions 520 and 521 call shareBook(bookId, text), and 514, 519, 513 and 529
				// call shareChapter(bookId, chapterId, text); any other position leaves success
				// false and errorMessage null.
				if(sharePosition == 520
						|| sharePosition == 521){
					success = UserSearchApi.getInstance().shareBook(params[1],params[3]);
				}else if(sharePosition == 514
						|| sharePosition == 519
						|| sharePosition == 513
						|| sharePosition == 529){
					success = UserSearchApi.getInstance().shareChapter(params[1],params[2],params[3]);
				}
			} catch (ErrorMsgException e) {
				// Only ErrorMsgException is caught, and its message becomes the failure toast.
				errorMessage = e.getErrorMsg();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try{
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}catch(Exception e){

			}

			// Success posts JSShareToSNSMessage(true) directly, so no callbackId bundle is
			// attached, then records the share and finishes; failure keeps the screen open so the
			// text can be changed.
			if(result){
				EventBus.getDefault().post(new JSShareToSNSMessage(true));
				reportShareRecord();
				ToastUtil.show(WXEntryActivity.this, "分享成功");
				finish();
			}else{//分享失败
				ToastUtil.show(WXEntryActivity.this, errorMessage);
			}
		}
	}

	/**
	 * Sends a share record only for the listed share positions and returns quietly when there is
	 * no bundle.
	 */
	private void reportShareRecord(){
		if(shareData == null) {
			return;
		}
		int sharePosition = shareData.getInt("share_position");
		if(sharePosition == 520
				|| sharePosition == 514
				|| sharePosition == 521
				|| sharePosition == 529
				|| sharePosition == 519
				|| sharePosition == 513
				|| sharePosition == 516){
			int shareType = shareData.getInt("share_type");
			String bookId = shareData.getString("bookid");
			String chapterId = shareData.getString("chapterid");
			String bookName = shareData.getString("bookname");
			String chapterName = shareData.getString("chapterName");
			String bookTag = shareData.getString("bookTag");
			String readbackid = shareData.getString("from_page");
			// readBook, when present, takes priority. Otherwise a blank bookId records nothing,
			// and a non-blank chapterId decides between a chapter record and a book record.
			if(readBook != null){
				new ShareRecordTask(shareType,readBook,chapterId,chapterName,readbackid).execute();
			}else{
				if(StringUtil.isNotBlank(bookId)){
					if(StringUtil.isNotBlank(chapterId)){
						new ShareRecordTask(shareType, bookId, bookName,bookTag, chapterId, chapterName).execute();
					}else{
						new ShareRecordTask(shareType, bookId, bookName,bookTag).execute();
					}
				}
			}
		}
	}

	/**
	 * Shared result path: builds a bundle with callbackid and respoData ("true" or "false"), posts
	 * it on EventBus, records the share only on success, then queues the toast on resultHandler.
	 */
	private void notifyShareResult(Boolean flag){
		Bundle callbackData = new Bundle();
		callbackData.putString("callbackid", callbackId);
		callbackData.putString("respoData", flag?"true":"false");
		EventBus.getDefault().post(new JSShareToSNSMessage(flag,callbackData));
		if(flag){
			reportShareRecord();
		}
		Message msg = new Message();
		msg.obj = flag;
		resultHandler.sendMessage(msg);
	}

}
