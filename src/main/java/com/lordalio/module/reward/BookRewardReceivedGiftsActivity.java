/*
 * Shows the gifts a book has received and lets a logged-in reader reward it or summon a gift.
 * onCreate reads the book id, builds the views, and starts GiftsLoadTask, whose result showGifts
 * renders. Tapping an unobtained gift either runs SummonGiftTask, whose result showSummonDialog
 * displays and stores in summonGift, or opens the reward dialog. The activity's own onClick then
 * runs RewardTask, which signs the reward with that stored summonGift and reloads the gifts on
 * success. The reward button shows a looping birthday animation or a static icon, depending on the
 * locally stored book record.
 */
package com.lordalio.module.reward;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.pay.weixin.MD5Util;
import com.ixneren.gluepudding.util.BlurUtils;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.ad.DrawableIntEvaluator;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.reward.BookRewardGifts;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.RewardGift;
import com.lordalio.content.bean.reward.RewardResult;
import com.lordalio.content.bean.reward.SummonGift;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ApiRequest2;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.guard.BecomeGuardActivity;
import com.lordalio.module.reward.adapter.BookRewardGiftAdapter;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.reward.dialog.SummonGiftDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** 
 *  收到的礼物列表
 */
public class BookRewardReceivedGiftsActivity extends AnalyticsSupportActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private View receivedGiftRoot;//根视图
	private TextView shareButton;//分享按钮
	private ImageView btnReward;//打赏按钮
	private ImageButton btnBack;//返回
	private TextView titleView;//标题
	private WrapContentListView giftList;//礼物列表
	private BookRewardGiftAdapter giftAdapter;//礼物适配器
	private PullToRefreshScrollView refreshScrollView;
	private ImageView bookBgView;//背景图
	private ImageView bookCoverView;//封面
	private TextView bookNameView;//书名
	private TextView coinsView;//收到XXX金币礼物
	private BitmapDrawable noCoverDrawable;
	private RewardDialog rewardDialog;
	private SummonGiftDialog summonDialog;
	private SummonGift summonGift;
	private String bookId;
	private ObjectAnimator birthdayAnimator;


	
	/**                                       
	 * 初始化控件
	 */
	private void initView(){
		// The root view is kept because the reward dialog is built against it later.
		receivedGiftRoot=findViewById(R.id.received_gift_root);
		btnReward=(ImageView)findViewById(R.id.btn_reward);
		// refreshRewardButton looks up the book by bookId, so onCreate must assign bookId before
		// initView runs.
		refreshRewardButton();
		
		btnBack=(ImageButton)findViewById(R.id.btn_back_reward_gift);
		titleView=(TextView)findViewById(R.id.tv_reward_gift_title);
		shareButton=(TextView)findViewById(R.id.btn_share_reward_gift);
		titleView.setText("收到的礼物");
		
		List<RewardGift> list=new ArrayList<RewardGift>();
		giftAdapter=new BookRewardGiftAdapter(BookRewardReceivedGiftsActivity.this);
		giftList=(WrapContentListView)findViewById(R.id.list_book_reward_gift);
		giftList.setAdapter(giftAdapter);
		
		bookBgView=(ImageView)findViewById(R.id.iv_reward_received_gift_book_bg);
		bookCoverView=(ImageView)findViewById(R.id.iv_reward_received_gift_book_cover);
		bookNameView=(TextView)findViewById(R.id.tv_reward_received_gift_book_name);
		coinsView=(TextView)findViewById(R.id.tv_reward_received_gift_coins);
		
		// The no-cover bitmap is set as the background but is replaced at once by the dark colour
		// resource. A blurred cover later goes in as the image on top of that colour.
		Bitmap bm=BitmapFactory.decodeResource(this.getResources(), R.drawable.nocover320_200);       
		noCoverDrawable=new BitmapDrawable(bm);
		bookBgView.setBackgroundDrawable(noCoverDrawable);
		bookBgView.setBackgroundResource(R.color.tangyuan_text_black);
		bookBgView.setAlpha((float)0.7);
		
		refreshScrollView=(PullToRefreshScrollView)findViewById(R.id.pull_refresh_book_reward_gifts);
		// Only the labels for pulling from the end are replaced. With the PULL_FROM_START mode set
		// later, pull-up is never offered.
		refreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
	}
	
	/**
	 * 设置事件监听
	 */
	private void setActionListener(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// Guests get the login dialog instead. Passing 0 to showRewardDialog opens the reward
		// dialog without a preselected prop.
		btnReward.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(!AccountManager.getInstance().isLoggedIn()){
					LoginDialogHelper.showLoginDialog(BookRewardReceivedGiftsActivity.this);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				showRewardDialog(0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Each pull-down starts a fresh GiftsLoadTask for the same book. The pull-up callback
		// stays empty because pull-up is disabled.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GiftsLoadTask().execute(bookId);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		
				
	}
	

	/**
	 * Starts the reward request for the gift held in summonGift. RewardTask reads that field, and
	 * only showSummonDialog assigns it, so this must follow a summon result. The empty second
	 * argument is not read by RewardTask.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(!AccountManager.getInstance().isLoggedIn()){
			LoginDialogHelper.showLoginDialog(this);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		new RewardTask().execute(bookId,"");
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_reward_gifts);
		
		Intent intent = getIntent();
		bookId = intent.getStringExtra("BookId");
		
		initView();
		setActionListener();
		
		//加载收到的礼物情况
		new GiftsLoadTask().execute(bookId);
	}
	
	//显示收到的礼物
	private void showGifts(BookRewardGifts bookRewardGifts){

		// A null result leaves the screen as it was. The book name, cover URL and gift list are
		// read without null checks, so the response must carry a tag book and a gift list.
		if (bookRewardGifts!= null) {
			long coins = bookRewardGifts.getCoins();
			String bookName = bookRewardGifts.getTagBook().getName();
			TagBook tagBook = bookRewardGifts.getTagBook();
			if (!TextUtils.isEmpty(tagBook.getCoverUrl())) {
				ImageLoadUtil.displayImage(bookCoverView, tagBook
						.getCoverUrl(),
						R.drawable.nocover320_200);
				
				String bookImageUri = null;
				if (tagBook.getCoverUrl().startsWith("http")) {
					bookImageUri = ImageUrlUtil.getSizedUrl(tagBook.getCoverUrl(),
							ImageUrlUtil.TargetSize.BOOK_COVER_M);
				} else {
					bookImageUri = "file://" + tagBook.getCoverUrl();
				}
				if (bookImageUri != null) {
					ImageLoader.getInstance().loadImage(bookImageUri,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// The loaded cover is blurred with radius 20 and shown over
									// the dark background. Failed or cancelled loads leave the
									// plain dark background.
									bookBgView.setImageBitmap(BlurUtils.fastBlur(loadedImage,
											20));
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}
			}

			bookNameView.setText(bookName);
			coinsView.setText("收到" + NumberFormatUtil.format((double) coins) + "金币礼物");
			// The scroll view is made visible once the first successful load arrives.
			refreshScrollView.setVisibility(View.VISIBLE);
			
			// An empty gift list does not reach the adapter, so rows from an earlier load stay on
			// screen.
			if(bookRewardGifts.getGifts().size() > 0){
				giftAdapter.setGifts(bookRewardGifts.getGifts());
			}
		}
		
	}
	/**
	 * 异步加载礼物收到的情况
	 */
	class GiftsLoadTask extends AsyncTask<String, Integer, BookRewardGifts>{
		/**
		 * Each execute() uses a new task instance, so this dialog is created fresh on every load.
		 */
		private LoadingDialog loadingDialog;
		private String errorMessage;
		
		@Override
		protected BookRewardGifts doInBackground(String... params) {
			String bookId = params[0];
			try{
				return ApiRequest2.getInstance().getRewardGifts(bookId);
			}catch(ErrorMsgException e){
				// A failed request returns null and keeps the server's message for onPostExecute.
				this.errorMessage = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog=new LoadingDialog(BookRewardReceivedGiftsActivity.this);
				loadingDialog.setMessage("正在加载 ...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(BookRewardGifts result) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// Ends the pull-to-refresh spinner for both pull-started and programmatic loads. A
			// null result with a blank message shows nothing.
			refreshScrollView.onRefreshComplete();
			if(result != null){
				showGifts(result);
			}else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.show(BookRewardReceivedGiftsActivity.this, errorMessage);
			}
		}
		
	}

	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Gifts already obtained do nothing. For the others, online == 0 asks the server to summon
		// the gift. Any other value opens the reward dialog with that gift's prop preselected.
		RewardGift RewardGift=(RewardGift)parent.getAdapter().getItem(position);
			if(!RewardGift.getObtained()){
				if(RewardGift.getOnline()==0){
					//招唤
					new SummonGiftTask().execute(bookId,String.valueOf(RewardGift.getPropId()),String.valueOf(RewardGift.getGiftId()));
				}else{
					//赠送道具
					showRewardDialog(RewardGift.getPropId());
				}
			}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
	
	/**
	 * 异步加载招唤礼物
	 * 参数：bookId、propId、giftId
	 * 返回值：SummonGift 招唤礼物
	 */
	class SummonGiftTask extends AsyncTask<String, Integer, SummonGift>{
		private LoadingDialog loadingDialog;
		private String errorMessage;
		
		@Override
		protected SummonGift doInBackground(String... params) {
			String bookId = params[0];
			String propId = params[1];
			String giftId = params[2];
			try{
				return ApiRequest2.getInstance().summonGift(bookId,propId,giftId);
			}catch(ErrorMsgException e){
				// As with loading, a null return carries the error message to the UI thread.
				this.errorMessage = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog=new LoadingDialog(BookRewardReceivedGiftsActivity.this);
				loadingDialog.setMessage("正在加载 ...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(SummonGift result) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(result != null){
				// A successful summon stores the gift and shows its dialog, which makes RewardTask
				// possible.
				showSummonDialog(result);
			}else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.show(BookRewardReceivedGiftsActivity.this, errorMessage);
			}
		}
		
	}

	/**
	 * 打赏
	 * @return RewardResult
	 */
	class RewardTask extends AsyncTask<String, String, RewardResult>{

		private LoadingDialog loadingDialog;
		private String errorMessage;
		/**
		 * Parsed from the exception's code; 18001 selects the guardian prompt in onPostExecute.
		 */
		private int errorCode;
		
		@Override
		protected RewardResult doInBackground(String... params) {
			String bookId = params[0];
			long userId = AccountManager.getInstance().getUserId();
			String book_id = params[0];
			// The prop id, well id, coin amount and token all come from the summonGift shown last.
			int prop_id = summonGift.getGiftid();
			int well = summonGift.getId();
			int amount = summonGift.getSummonCoins();
			// The timestamp is in seconds.
			long timestamp = System.currentTimeMillis() / 1000;
			String token = summonGift.getToken();
			// The signature is the MD5 of userId, bookId, well, amount, timestamp, token and a
			// fresh 32-character nonce, joined with "|". The same timestamp and nonce are sent
			// with it.
			String nonce = randomString(32);
			String sign = MD5Util.MD5Encode(userId + "|" + book_id + "|"
					+ well + "|" + amount + "|" + timestamp + "|" + token
					+ "|" + nonce, "UTF-8");
			
			try{
				RewardResult result=ApiRequest2.getInstance().reward(bookId, well, amount, timestamp,
						nonce, sign,String.valueOf(prop_id));
				Account account = AccountManager.getInstance().getCurrentAccount();
				if(account != null){
					long coinBalance = account.getCoinBalance();
					// The locally cached balance is lowered by the spent amount and clamped at
					// zero. For example, 50 − 80 = −30 is saved as 0.
					long balance=coinBalance-amount;
					account.setCoinBalance(balance<0?0:balance);
					AccountManager.getInstance().saveAccount(account);
				}
				
				if (summonDialog.isShowing()) {
					summonDialog.dismiss();
				}
				return result;
			}catch(ErrorMsgException e){
				Log.d("召唤礼物：",e.getErrorCode()+e.getErrorMsg());
				this.errorMessage = e.getErrorMsg();
				this.errorCode = Integer.parseInt(e.getErrorCode());
				return null;
			}
		}
		
		 /**
		   * 产生一个指定长度的随机字符串
		   * 
		   * @param length
		   *            长度
		   * @return 字符串
		   */
		  private String randomString(int length) {
		    SecureRandom random = new SecureRandom();

		    StringBuffer randomStr = new StringBuffer();
		    for (int i = 0; i < length; i++) {
		      // Each of the 32 characters is drawn uniformly from the 62 letters and digits in
		      // str.
		      int number = random.nextInt(62);// [0,62)

		      randomStr.append(str.charAt(number));
		    }
		    return randomStr.toString();
		  }

		private static final String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		
		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog=new LoadingDialog(BookRewardReceivedGiftsActivity.this);
				loadingDialog.setMessage("正在打赏 ...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(RewardResult result) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// On success the gift list is reloaded so the newly obtained gift and the new coin
			// total appear.
			if(result != null){
				new GiftsLoadTask().execute(bookId);
				ToastUtil.show(BookRewardReceivedGiftsActivity.this, "打赏成功了");
			}else if(errorCode==18001){
				AlertDialog.Builder builder=new AlertDialog.Builder(BookRewardReceivedGiftsActivity.this);
				builder.setTitle("").setMessage("仅限该作品守护者打赏，先成为它的守护者吧。").setPositiveButton("成为守护者", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						// The guardian purchase screen opens only when the network is available;
						// otherwise the user is asked to connect first.
						boolean isNetworkAvailable=NetworkManager.getInstance().isNetworkAvailable();
						if(!isNetworkAvailable){
							ToastUtil.show(BookRewardReceivedGiftsActivity.this, "请连网后购买守护");
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							return;
						}
						Intent intent=new Intent(BookRewardReceivedGiftsActivity.this, BecomeGuardActivity.class);
						intent.putExtra("extra_book_id", bookId);
						startActivity(intent);
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
			}).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
			}).show();
			}else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.show(BookRewardReceivedGiftsActivity.this, errorMessage);
			}
		}
		
	}
	
	public void startBirthdayAnimation() {
		// Swaps the button image between two drawables, restarting every 800 ms forever. The
		// animator is kept so onDestroy can cancel it.
		ObjectAnimator animator = ObjectAnimator.ofObject(btnReward,
				"imageResource", new DrawableIntEvaluator(),
				R.drawable.icon_reward_read_birthday1,
				R.drawable.icon_reward_read_birthday2);
		animator.setDuration(800);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.RESTART);
		animator.start();
		birthdayAnimator = animator;
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the endless animator so it stops driving the button after the activity is
		// destroyed.
		if (birthdayAnimator != null) {
			birthdayAnimator.cancel();
		}
		super.onDestroy();
	}
	
	
	public void refreshRewardButton(){
		// A book missing from the local database leaves the button as laid out. A birthday range
		// for the author takes priority over the red-packet icon choice.
		ReadBook bookInfo=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		if (bookInfo != null) {
			if(bookInfo.getAuthor().isInBirthdayRange()){
				startBirthdayAnimation();
			} else {
				if (AppSharedPrefs.getInstance().hasRedPacketActivity()) {
					btnReward.setBackgroundResource(R.drawable.icon_reward_red_packet);
				} else {
					btnReward.setBackgroundResource(R.drawable.icon_reward_book_button);
				}
			}
		}
	}
	
	public void showRewardDialog(int propId){
		// The dialog is built once, with the book record as it is at that moment. Later calls only
		// change the preselected prop. Any prop selection triggers a gift reload.
		if(rewardDialog==null){
			ReadBook bookInfo=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
			rewardDialog=new RewardDialog(BookRewardReceivedGiftsActivity.this,receivedGiftRoot,bookInfo,null);
			rewardDialog.setOnPropsSelectedListener(new RewardDialog.PropsSelectListener() {
				@Override
				public void onPropsSelected(Props selectedProps) {
					new GiftsLoadTask().execute(bookId);
				}
			});
		}
		rewardDialog.showForProp(propId);
	}
	
	//显示召唤礼物对话框
	public void showSummonDialog(SummonGift summonGift){
		// The single summon dialog is reused with new data. The gift is also stored for the later
		// RewardTask.
		if(summonDialog==null){
			summonDialog=new SummonGiftDialog(this,summonGift);
		}else{
			summonDialog.setSummonGift(summonGift);
		}
		this.summonGift=summonGift;
		summonDialog.show();
	}
		
}
