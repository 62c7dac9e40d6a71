/*
 * Runs the user's membership page: a profile header, two switchable info fragments, VIP and SVIP
 * product lists, a terms toggle, an optional friend to gift to, and a pay button that opens a coin
 * payment dialog. onCreate reads the launch extras, builds the views and fragments, and starts the
 * product load. Each onResume reloads writer VIP info, which refreshes the account and then the
 * header. The product lists, tab switches and VipPriceInfoMessage all feed the shared
 * selectedProduct, which the pay button reads. EventBus messages deliver the chosen friend and
 * payment results between registration in onCreate and unregistration in onDestroy.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.VipApiClient;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.user.VipPaySearchUserMessage;
import com.lordalio.message.vip.VipPriceInfoMessage;
import com.lordalio.message.vip.WriteVipInfoMessage;
import com.lordalio.module.chat.SearchAllChaterActivity;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.user.coin.dialog.CoinPayDialog;
import com.lordalio.module.user.vip.widget.VipDeadlineDialog;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.pay.common.UnitPayResultMessage;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the ScreenAutoTracker for the page: getTrackProperties supplies the page properties
 * and getScreenUrl returns null.
 */
public class MyVipActivityNew extends AnalyticsSupportFragmentActivity
		implements View.OnClickListener, ScreenAutoTracker
{
	
	private ImageView avatarView, vipGradeIcon;
	private TextView vipDeadlineView, levelDescriptionView, nicknameView;
	
	private WriterVipFragment writerFragment;
	private VipGrowFragment growthFragment;
	
	private View writerUnderline, growthUnderline;
	private View vipIndicator, svipIndicator;
	private LinearLayout vipTabLayout, svipTabLayout;
	private TextView buyVipTab, buySvipTab;
	/**
	 * Comes from the "tabId" extra and defaults to 0. initView shows the VIP list for 0 and the
	 * SVIP list for any other value. showVipProducts takes the SVIP list's selection only when the
	 * value is exactly 1.
	 */
	private int initialTab;
	
	private ProductListFragment vipProductFragment, svipProductFragment;
	/**
	 * Stays null until a product list or a price message supplies one. setSelectedProduct ignores
	 * null, so this keeps the last non-null choice.
	 */
	private VipProduct.DataBean.VipProductsBean selectedProduct;
	
	/**
	 * Starts true and flips on each agree-button tap. While it is false, the pay button shows a
	 * toast instead of paying.
	 */
	private boolean agreedToTerms = true;
	private Button agreeButton;
	private Button payButton;
	private TextView licenseView;
	
	/**
	 * Created on the first successful pay tap with that product's channel_info. Later taps reuse
	 * it and only call setProduct and setUserId.
	 */
	private CoinPayDialog payDialog;
	/**
	 * Taken from the "bookId" extra. It is used only to tag successful payments in analytics, and
	 * a null or empty value skips that tracking.
	 */
	private String bookId;
	
	private TextView giftFriendNameView;
	private TextView selectFriendButton;
	private Button closeGiftButton;
	private View giftFriendView;
	private View selectFriendView;
	/**
	 * When non-null, the payment is made for this user's id instead of the current account's id.
	 * It is set from the launch extra or a search message and cleared by the close button.
	 */
	private TagUser giftFriend;
	
	private TextView customerServiceHintView;
	
	/**
	 * Passes no extras, so initialTab is 0 and bookId and giftFriend are null.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MyVipActivityNew.class);
		context.startActivity(intent);
	}
	
	/**
	 * The logged-out text set here is also checked in onClick to suppress the expiry dialog. It
	 * runs after WriterVipInfoTask has refetched the account, so the badge and status reflect
	 * fresh data.
	 */
	private void refreshUserInfo() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			vipGradeIcon.setVisibility(View.GONE);
			vipDeadlineView.setText("您还没有登录");
			nicknameView.setText("");
			return;
		}
		vipGradeIcon.setVisibility(View.VISIBLE);
		
		TagUser currentAccount = AccountManager.getInstance().getCurrentAccount();
		nicknameView.setText(currentAccount.getNickName());
		
		String vipDeadlineText = VipDisplayUtil.getVipStatusText(currentAccount);
		vipDeadlineView.setText(vipDeadlineText);
		
		int badgeResId = VipDisplayUtil.getVipBadgeResId(this, currentAccount);
		vipGradeIcon.setImageResource(badgeResId);
	}

    /**
     * Hides the growth fragment, shows the writer fragment, and moves the underline to match.
     */
    private void showWriterTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(growthFragment);
        transaction.show(writerFragment);
        transaction.commit();

        writerUnderline.setVisibility(View.VISIBLE);
        growthUnderline.setVisibility(View.GONE);
    }
	
	/**
	 * Must run after setContentView and before the listener setup, which uses the views bound
	 * here. bindGiftViews starts the async product load before the product fragments are created
	 * below. onPostExecute runs later on the main thread, after onCreate returns, so both
	 * fragments exist by then.
	 */
	private void initView() {
		titleBar.setTitle("我的会员");
        titleBar.setRightTextViewText("交易明细");
        titleBar.setRightTextViewTextColor(R.color.tangyuan_main_red);
        titleBar.setRightTextViewMargins(0, 0, 12, 0);

		avatarView = (ImageView)findViewById(R.id.iv_my_vip_avator);
		vipGradeIcon = (ImageView)findViewById(R.id.iv_current_vip_grade);
		vipDeadlineView = (TextView)findViewById(R.id.tv_current_vip_deadline);
		nicknameView = (TextView)findViewById(R.id.tv_nickname);
		
		writerUnderline = findViewById(R.id.view_my_vip_writer_underline);
		growthUnderline = findViewById(R.id.view_my_vip_growth_underline);

        buyVipTab = (TextView)findViewById(R.id.tv_buy_vip);
        buySvipTab = (TextView)findViewById(R.id.tv_buy_svip);
        vipIndicator = findViewById(R.id.view_indicator_vip);
        svipIndicator = findViewById(R.id.view_indicator_svip);
        vipTabLayout = (LinearLayout)findViewById(R.id.ll_tab_vip);
        svipTabLayout = (LinearLayout)findViewById(R.id.ll_tab_svip);
        levelDescriptionView = (TextView)findViewById(R.id.tv_see_level_description);

        writerFragment = new WriterVipFragment();
        growthFragment = new VipGrowFragment();

        // Both fragments share one container and are toggled with show/hide rather than replaced,
        // so each keeps its instance and state.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_fragment_container, writerFragment);
        transaction.add(R.id.layout_fragment_container, growthFragment);
        transaction.show(writerFragment);
        transaction.hide(growthFragment);
        transaction.commit();

        customerServiceHintView = (TextView)findViewById(R.id.tv_vip_hint);

        bindGiftViews();

        vipProductFragment = new ProductListFragment();
		svipProductFragment = new ProductListFragment();
        // The same add/show/hide and colour choice as showVipTab and showSvipTab, repeated here
        // for the first display of the product lists.
        if (initialTab == 0) {
        	FragmentTransaction tabTransaction = getSupportFragmentManager().beginTransaction();
	        tabTransaction.add(R.id.fl_vip_product, vipProductFragment);
	        tabTransaction.add(R.id.fl_vip_product, svipProductFragment);
	        tabTransaction.show(vipProductFragment);
	        tabTransaction.hide(svipProductFragment);
	        tabTransaction.commit();

            buyVipTab.setTextColor(getResources().getColor(R.color.tangyuan_main_red));
            vipIndicator.setBackgroundColor(getResources().getColor(R.color.tangyuan_main_red));
            buySvipTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
            svipIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
        	FragmentTransaction tabTransaction = getSupportFragmentManager().beginTransaction();
	        tabTransaction.add(R.id.fl_vip_product, vipProductFragment);
	        tabTransaction.add(R.id.fl_vip_product, svipProductFragment);
	        tabTransaction.hide(vipProductFragment);
	        tabTransaction.show(svipProductFragment);
	        tabTransaction.commit();

            buyVipTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
            vipIndicator.setBackgroundColor(getResources().getColor(R.color.white));
            buySvipTab.setTextColor(getResources().getColor(R.color.tangyuan_main_red));
            svipIndicator.setBackgroundColor(getResources().getColor(R.color.tangyuan_main_red));
        }
	}
	
	/**
	 * The title bar's right text opens the trade detail list. The other views route through this
	 * activity's onClick.
	 */
	private void setActionListener()
	{
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyVipActivityNew.this, VipTradeDetailListActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        vipDeadlineView.setOnClickListener(this);
        vipTabLayout.setOnClickListener(this);
        svipTabLayout.setOnClickListener(this);
        levelDescriptionView.setOnClickListener(this);
	}

    /**
     * After swapping the lists, copies the VIP list's current choice into selectedProduct. If that
     * list has no choice, the previous selection stays because null is ignored.
     */
    public void showVipTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(vipProductFragment);
        transaction.hide(svipProductFragment);
        transaction.commit();

        buyVipTab.setTextColor(getResources().getColor(R.color.tangyuan_main_red));
        vipIndicator.setBackgroundColor(getResources().getColor(R.color.tangyuan_main_red));
        buySvipTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
        svipIndicator.setBackgroundColor(getResources().getColor(R.color.white));

        setSelectedProduct(vipProductFragment.getSelectedProduct());
    }
    /**
     * Returns an empty object when logged out; otherwise reports the uid and the two VIP flags
     * from AccountManager.
     */
    @Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject p = new JSONObject();
		if (AccountManager.getInstance().isLoggedIn()){
			p.put("uid", AccountManager.getInstance().getUserId());
			p.put("isVip", AccountManager.getInstance().isVipWriter());
			p.put("isSuperVip", AccountManager.getInstance().isSvip());
			p.put("$is_first_time", true);
		}
		return p;
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_vip_writer:
			showWriterTab();	
			break;
		case R.id.ll_tab_vip:
			showVipTab();
			break;
		case R.id.ll_tab_svip:
			showSvipTab();
			break;
		case R.id.tv_see_level_description:
            VipGradeActivity.start(MyVipActivityNew.this, false);
			break;
		case R.id.tv_current_vip_deadline:
			// Opens the expiry dialog only when the text isn't one of the two non-deadline
			// messages. Those are the logged-out text set in refreshUserInfo and a promotional
			// text, which presumably comes from VipDisplayUtil.
			String str = vipDeadlineView.getText().toString();
			// only show the expiry dialog when the line holds an actual deadline
			if ( !str.contains("会员可享尊贵特权")  &&  !str.contains("您还没有登录")){
				String vip_expire =  VipDisplayUtil.getVipExpireText();
				VipDeadlineDialog.Builder builder = new VipDeadlineDialog.Builder(this) ;
				builder.setMessage(vip_expire);
				builder.create().show();
			}
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * The extras must be read before initView: initView reads initialTab, and bindGiftViews calls
	 * updateGiftFriendView, which reads giftFriend.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myvipnew);
		this.giftFriend = (TagUser) getIntent().getSerializableExtra("VIP_BUY_SEND_FriendUser");
		initialTab = getIntent().getIntExtra("tabId", 0);
        bookId = getIntent().getStringExtra("bookId");
        initView();
		setActionListener();
        setupClickListeners();

		// The isRegistered check avoids registering twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registration in onCreate so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Only successful payments made when the page has a non-empty bookId are tracked. A missing
	 * order number is sent as an empty string.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPayResult(UnitPayResultMessage message){
		if (message.isPaySucessfull()){
			try{
				if (!TextUtils.isEmpty(bookId)){
					JSONObject jsonObject  = new JSONObject();
					jsonObject.put("bookId", bookId);
					jsonObject.put("orderNo", (TextUtils.isEmpty(message.getOrderNo()) ? "" : message.getOrderNo()));

					AnalyticsManager.getInstance().trackWithObject( AnalyticsManager.OPEN_SUPER_VIP_RELATED_BOOK, jsonObject);
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on every resume, including a return from payment or search, so the header and writer
	 * info are reloaded each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		WriterVipInfoTask writerVipInfoTask = new WriterVipInfoTask(this);
		writerVipInfoTask.execute();
	}
	
	/**
	 * A message with a null user is ignored, which keeps the current gift friend.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVipPaySearchUser(VipPaySearchUserMessage msg) {
		if (msg.getUser() != null) {
			giftFriend = msg.getUser();
			updateGiftFriendView();
		}
	}
	
	/**
	 * Any non-null price data replaces the current selection and updates the pay button text.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVipPriceInfo(VipPriceInfoMessage msg) {
		if (msg.getData() != null) {
			setSelectedProduct(msg.getData());
		}
	}
	
	/**
	 * Shows either the chosen friend's nickname or the "select friend" row, never both.
	 */
	public void updateGiftFriendView() {
		if (giftFriend == null) {
			giftFriendView.setVisibility(View.GONE);
			selectFriendView.setVisibility(View.VISIBLE);
		} else {
			giftFriendView.setVisibility(View.VISIBLE);
			selectFriendView.setVisibility(View.GONE);
			giftFriendNameView.setText(giftFriend.getNickName());
		}
	}
	
	/**
	 * Binds the payment and gift views, syncs the gift row with giftFriend, and starts
	 * VipProductTask. setupClickListeners depends on the views bound here.
	 */
	public  void bindGiftViews() {
		agreeButton = (Button) findViewById(R.id.btn_vip_pay_agree);
		licenseView = (TextView)findViewById(R.id.tv_license_vip_pay);
		payButton = (Button)findViewById(R.id.btn_vip_pay);
		giftFriendNameView = (TextView) findViewById(R.id.tv_send_vip_gift_friend_name);
		closeGiftButton = (Button) findViewById(R.id.btn_send_vip_gift_close);
		giftFriendView = findViewById(R.id.view_send_vip_friend);
		selectFriendView = findViewById(R.id.view_select_sendfriend);
		selectFriendButton = (TextView) findViewById(R.id.button_select_friend);

		updateGiftFriendView();

        VipProductTask vipProductTask = new VipProductTask(this);
        vipProductTask.execute();
	}
	
	/**
	 * Must run after bindGiftViews, because every listener here is attached to a view that method
	 * binds.
	 */
	public void setupClickListeners() {
		licenseView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(MyVipActivityNew.this, UserAgreementActivity.class);
				intent.putExtra("IF_USER_HAS_BANKCARD_INFO", true);
				intent.putExtra("IF_USER_FROM_VIP_PAY", true);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (agreedToTerms) {
					agreeButton.setBackgroundResource(R.drawable.icon_withdraw_illustrate_unread);
					agreedToTerms = false;
				} else {
					agreeButton.setBackgroundResource(R.drawable.icon_withdraw_illustrate_read);
					agreedToTerms = true;
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The checks run in order: the pay switch from PackageUtil.canPay, then a selected
		// product, then the terms agreement. Each early return still reports the click to Sensors.
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (!PackageUtil.canPay()) {
					DialogHelper.showAlertDialog(MyVipActivityNew.this, "会员系统正在升级,会尽快恢复,请关注版本更新");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return; 
				}
				VipProduct.DataBean.VipProductsBean currentProduct = selectedProduct;
				if (currentProduct == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (!agreedToTerms) {
					ToastUtil.show(MyVipActivityNew.this, "请先同意《支付服务协议》");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (payDialog == null) {
					payDialog = new CoinPayDialog(MyVipActivityNew.this, currentProduct.channel_info, currentProduct);
				} else {
					payDialog.setProduct(currentProduct);
				}
				// The recipient id is the gift friend's id if one is set, otherwise the logged-in
				// user's id, each converted to a string.
				if (giftFriend != null) {
					payDialog.setUserId(giftFriend.getId() + "");
				} else {
					payDialog.setUserId(AccountManager.getInstance().getUserId() + "");
				}

				payDialog.show();
				
				UmengEventTracker.onEvent(MyVipActivityNew.this, "user_vip_buy");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		closeGiftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				giftFriend = null;
				updateGiftFriendView();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		selectFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(MyVipActivityNew.this, SearchAllChaterActivity.class);
				intent.putExtra("EXTRA_SEARCH_TYPE", "SearchType_Vip");
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}
	
	/**
	 * Loads both product lists in the background. On failure it keeps the ErrorMsgException
	 * message, and onPostExecute shows that message as a toast instead of filling the lists.
	 */
	class VipProductTask extends ContextAsyncTask<String, Integer, VipProduct> {
		private String errorMessage;

		VipProductTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(VipProduct result) {
			super.onPostExecute(result);
			if (result != null) {
				showVipProducts(result);
			} else {
				ToastUtil.show(MyVipActivityNew.this, errorMessage);
			}
		}

		@Override
		protected VipProduct doInBackground(String... params) {
			VipProduct data = null;
			try {
				// Requests the "android" / "svip" product set. The result carries both
				// vip_products and svip_products.
				data = VipApiClient.getInstance().getVipProducts("android", "svip");				
				return data;
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return data;
		}
	}
	
	/**
	 * Fetches writer VIP info for the header. It posts the result as a WriteVipInfoMessage for
	 * other subscribers, then updates this page.
	 */
	class WriterVipInfoTask extends ContextAsyncTask<String, Integer, WriterVipInfo> {
		private String errorMessage;

		public WriterVipInfoTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(WriterVipInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				EventBus.getDefault().post(new WriteVipInfoMessage(result));
				showWriterInfo(result);
				refreshUserInfo();
			} else {
				ToastUtil.show(MyVipActivityNew.this, errorMessage);
			}
		}

		@Override
		protected WriterVipInfo doInBackground(String... params) {
			WriterVipInfo data = null;
			try {
				// Refreshes the account before the request, so refreshUserInfo in onPostExecute
				// reads fresh nickname and VIP status. Logged-out users skip the refresh.
				if(AccountManager.getInstance().isLoggedIn()) {
					AccountManager.getInstance().fetchAccount(); 
				}
				data = VipApiClient.getInstance().getWriterVipInfo();
				
				return data;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return data;
		}
	}
	
	/**
	 * The mirror of showVipTab: it shows the SVIP list, recolours the tabs, and adopts the SVIP
	 * list's current choice if it has one.
	 */
	public void showSvipTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(svipProductFragment);
        transaction.hide(vipProductFragment);
        transaction.commit();

        buyVipTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
        vipIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        buySvipTab.setTextColor(getResources().getColor(R.color.tangyuan_main_red));
        svipIndicator.setBackgroundColor(getResources().getColor(R.color.tangyuan_main_red));
        
        vipProductFragment.getSelectedProduct();
        setSelectedProduct(svipProductFragment.getSelectedProduct());
	}

	/**
	 * For example, startWithTab(ctx, "42", 1) opens the page on the SVIP tab and tags any
	 * successful payment with bookId "42".
	 */
	public static void startWithTab(Context context, String bookId, int tabId){
        Intent intent = new Intent(context, MyVipActivityNew.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("tabId", tabId);
        context.startActivity(intent);
    }

	/**
	 * A null product is ignored, so selectedProduct never goes back to null once it is set. Every
	 * accepted product resets the pay button label.
	 */
	private void setSelectedProduct(VipProduct.DataBean.VipProductsBean product) {
		if (product != null) {
			selectedProduct = product;
			payButton.setText("立即开通");
		}
	}
	
	/**
	 * Fills both lists, then takes the initial selection from the SVIP list when initialTab is 1
	 * and from the VIP list otherwise.
	 */
	public void showVipProducts(VipProduct vipInfo) {
        vipProductFragment.setProducts(vipInfo.data.vip_products);
        svipProductFragment.setProducts(vipInfo.data.svip_products);
        if (initialTab == 1) {
        	setSelectedProduct(svipProductFragment.getSelectedProduct());
        } else {
        	setSelectedProduct(vipProductFragment.getSelectedProduct());
        }
        
	}
	
	/**
	 * Loads the avatar only when logged in, with a guest placeholder. The customer-service hint is
	 * shown only when the info has non-empty text.
	 */
	private void showWriterInfo(WriterVipInfo info) {
		if (AccountManager.getInstance().isLoggedIn()){
			ImageLoadUtil.displayCircleImage(avatarView,AccountManager.getInstance().getAvatar() ,R.drawable.guest);
		}

		if (!TextUtils.isEmpty(info.getCustomer_srv())) {
			customerServiceHintView.setText(info.getCustomer_srv());
			customerServiceHintView.setVisibility(View.VISIBLE);
		} else {
			customerServiceHintView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null, so no screen URL is reported.
	 */
	@Override
	public String getScreenUrl() {
		return null;
	}
}
