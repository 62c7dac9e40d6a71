/*
 * Shows the user's income screen: available balance, accumulated total, withdraw conditions or a
 * plain action, and an advertisement carousel. On create it binds any cached income for the
 * current user, and on each resume it fetches fresh income from the server when the user id is
 * positive. Both paths end in bindIncome, and successful fetches are written back to the cache.
 * The first bind plays a chain of animations: the layout slides up, the two numbers count up from
 * zero, then the advertisement fades in and the carousel starts scrolling. Later binds only
 * re-animate numbers that changed, and clicks route by the bank card and policy state that
 * bindIncome sets.
 */
package com.lordalio.module.user.income;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.incom.PlainAction;
import com.lordalio.content.bean.incom.UserIncome;
import com.lordalio.content.bean.incom.WithdrawCondition;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.data.json.UserIncomeJson;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ApiRequest2;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.user.income.widget.BesselBackgroundView;
import com.lordalio.module.user.income.widget.RiseNumberTextView;
import com.lordalio.module.user.withdraw.AllWithDrawActivity;
import com.lordalio.module.user.withdraw.InspectUserBankInfoActivity;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.module.user.withdraw.util.WithdrawEnvironmentChecker;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, bank card, bill record and withdraw views, so every
 * such click is dispatched through onClick by view id.
 */
public class UserIncomePortletActivity extends AnalyticsSupportActivity implements OnClickListener {

	private int translateDuration = 1000;  // 上移动画的时长
	private int fadeDuration = 1000; // 渐隐渐现动画时间

	private View rootView;
	private View translationView; // 整体上移的布局
	private int translationDistance; // 整体布局上移的距离
	private BesselBackgroundView besselBackground; // 顶部背景

	private ImageButton backButton; // 上一页按钮
	private TextView bankButton; // 我的银行卡按钮

	private RiseNumberTextView balanceView; // 余额
	private RiseNumberTextView accumulatedView; // 累计

	private View billRecordLayout; // 账单记录
	private View withdrawLayout; // 提现按钮
	private LinearLayout withdrawActionLayout; // 提示布局
	private TextView withdrawTitleView; // 提现按钮标题

	private View advertisementLayout; // 广告布局
	private AutoScrollViewPager carouselPager;
	private ViewPagerPointIndicator carouselIndicator; // 轮播图指示器
	private CarouselAdapter carouselAdapter;
	/**
	 * Set to true by the first bindIncome with newData, so it also marks that the entrance
	 * animation has been started; the fetch and cache tasks read it to choose between a first bind
	 * and an update.
	 */
	private boolean autoScrollEnabled = false; // 是否自滚动

	private boolean hasBankcard; // 是否已提交银行卡
	private boolean policyOutdated; // 免责协议是否需要重新勾选
	private BankcardOwnerBasic bankcardOwner;
	private BankcardBasic bankcardBasic;

	/**
	 * Set from the server data; 1 lists withdraw conditions, 2 turns the withdraw button into a
	 * link to plainActionUrl.
	 */
	private int actionType; // 余额部分数据展示的类型
	private String plainActionUrl;

	/**
	 * Together with lastTotal, this is the starting point for the count animation on the next
	 * update, so a change from 1000 to 1500 animates 10.00 to 15.00 instead of restarting at zero.
	 */
	private int lastBalance; // 上次显示的可用余额
	private int lastTotal; // 上次显示的累计金额
	/**
	 * Balance and total are integer hundredths and are divided by 100.0 for display, so 12345 is
	 * shown as 123.45.
	 */
	private int balance; // 可用余额
	private int total; // 累计金额
	private long userId; // 用户ID
	/**
	 * Becomes true only in animateContentIn; until then update binds skip the count animation,
	 * because the entrance will read the latest balance and total when it reaches that step.
	 */
	private boolean numbersAnimated = false; // 余额与累计的数字动画是否已播放


	private void initView() {
		rootView = findViewById(R.id.layout_root);
		translationView = findViewById(R.id.layout_translation_view);
		backButton = (ImageButton) findViewById(R.id.btn_user_income_back);
		bankButton = (TextView) findViewById(R.id.btn_user_income_bank);
		besselBackground = (BesselBackgroundView) findViewById(R.id.view_bessel_background_view);

		balanceView = (RiseNumberTextView) findViewById(R.id.tv_user_income_balance);
		accumulatedView = (RiseNumberTextView) findViewById(R.id.tv_user_income_accumulated);

		billRecordLayout = findViewById(R.id.layout_goto_bill_record);
		withdrawLayout = findViewById(R.id.layout_goto_withdraw);
		withdrawActionLayout = (LinearLayout) findViewById(R.id.layout_user_income_withdraw_action);
		withdrawTitleView = (TextView) findViewById(R.id.tv_user_income_withdraw_title);

		advertisementLayout = findViewById(R.id.layout_advertisement);
		carouselPager = (AutoScrollViewPager) findViewById(R.id.pager_user_income_viewpager);
		ViewUtil.setImageSize(this, carouselPager, 0.9);
		carouselIndicator = (ViewPagerPointIndicator) findViewById(R.id.layout_user_income_carousels_indicates);
		carouselIndicator.setPointDrawables(R.drawable.icon_circle_organ_6dp, R.drawable.icon_circle_d8d8d8_6dp);

		// The root stays invisible until the slide-up animation starts, so cached or default
		// values are never shown in their final position before the entrance plays.
		rootView.setVisibility(View.INVISIBLE);
	}

	private void setActionListener() {
		backButton.setOnClickListener(this);
		bankButton.setOnClickListener(this);

		billRecordLayout.setOnClickListener(this);
		withdrawLayout.setOnClickListener(this);
 		// Withdraw stays disabled until bindIncome has decided from server data whether it may be
 		// used.
 		withdrawLayout.setEnabled(false);

		carouselAdapter = new CarouselAdapter(this);
		carouselPager.setAdapter(carouselAdapter);
		carouselPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				carouselIndicator.setCurrentPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Sets the auto scroll interval to 3000 ms; scrolling itself only starts after the
		// advertisement fade ends or in onStart once data has been bound.
		carouselPager.setInterval(3000L);
		carouselPager.setCurrentItem(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 907 carries bank card data back; the two parcelables replace the
		// current ones and are later passed again to the agreement screen.
		if (resultCode == 907) {
			bankcardOwner = data.getParcelableExtra("BankcardOwnerBasic");
			bankcardBasic = data.getParcelableExtra("BankcardBasic");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Each path that returns early reports the click to tracking first, so every click is
		// tracked exactly once, either there or at the end of the method.
		switch (view.getId()) {
		case R.id.btn_user_income_back:
			onBackPressed();
			break;
		case R.id.btn_user_income_bank:
			// Both the bank card and the withdraw buttons stop here when the environment check
			// fails, before any screen is opened.
			if (!WithdrawEnvironmentChecker.detectEnvironmentAvailable(this)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			// A policy version mismatch or a missing bank card both go through the agreement
			// screen first; WHERE_COME_FROM is 0 for the bank button and 1 for the withdraw
			// button.
			if (policyOutdated || !hasBankcard) {
				Intent intent = new Intent(this, UserAgreementActivity.class);
				intent.putExtra("IF_USER_HAS_BANKCARD_INFO", hasBankcard);
				intent.putExtra("BankcardOwnerBasic", bankcardOwner);
				intent.putExtra("BankcardBasic", bankcardBasic);
				intent.putExtra("WHERE_COME_FROM", 0);
				startActivityForResult(intent, 899);
			} else {
				Intent intent = new Intent(this, InspectUserBankInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_goto_bill_record:
			if (!AccountManager.getInstance().isLoggedIn()) {
				LoginDialogHelper.showLoginDialog(this);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			UmengEventTracker.onEvent(this , "user_income_history");
			Intent billIntent = new Intent(this, BillRecordsActivity.class);	// 账单记录界面
			startActivity(billIntent);
			break;
		case R.id.layout_goto_withdraw:
			if (!WithdrawEnvironmentChecker.detectEnvironmentAvailable(this)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}

			// With action type 2 the withdraw button opens the server-provided link and skips the
			// bank card and agreement checks.
			if (actionType == 2) {
				LinkRouter.open(this , plainActionUrl);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			if (policyOutdated || !hasBankcard) {
				Intent intent = new Intent(this, UserAgreementActivity.class );
				intent.putExtra("IF_USER_HAS_BANKCARD_INFO", hasBankcard);
				intent.putExtra("BankcardOwnerBasic", bankcardOwner);
				intent.putExtra("BankcardBasic", bankcardBasic);
				intent.putExtra("WHERE_COME_FROM", 1);
				startActivityForResult(intent, 899);
			} else {
				Intent intent = new Intent(this, AllWithDrawActivity.class);
				startActivity(intent);
			}
			break;
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_income);
		// 500 dp is converted to pixels once here and used as the slide-up distance by the first
		// data bind.
		translationDistance = DisplayUtil.dip2px(this, 500); // 整体向上移动的初始位置
		userId = AccountManager.getInstance().getUserId();
		// The cache key includes the user id, so cached income from one account is not shown for
		// another.
		urlCacheKey = UserIncomePortletActivity.class.getSimpleName() + userId;
		initView();
		setActionListener();
		// The cached income is read and bound before any network result arrives, giving an
		// immediate first display when a cache entry exists.
		CachedIncomeTask task = new CachedIncomeTask(this);
		task.execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see the newest one; data is
		// refreshed by onResume, not here.
		setIntent(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the bank card data saved in onSaveInstanceState so it can still be passed to
		// the agreement screen after the activity is recreated.
		bankcardOwner = savedInstanceState.getParcelable("BankcardOwnerBasic");
		bankcardBasic = savedInstanceState.getParcelable("BankcardBasic");
	}

	@Override
	public void onResume(){
		super.onResume();
		// The user id is read again on every resume; the network fetch is skipped when the id is
		// zero or negative.
		userId = AccountManager.getInstance().getUserId();
		if(userId > 0){
			IncomeFetchTask fetchTask = new IncomeFetchTask(this);
			fetchTask.execute(userId);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("BankcardOwnerBasic", bankcardOwner);
		outState.putParcelable("BankcardBasic", bankcardBasic);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Auto scroll resumes only after a bind has happened, so returning to a screen without
		// data does not start an empty carousel.
		if (carouselPager != null && autoScrollEnabled) {
			carouselPager.startAutoScroll();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (carouselPager != null) {
			carouselPager.stopAutoScroll();
		}
	}

	// 余额累计提现动画,广告轮播图渐显
	private void animateContentIn() {
		// Third step of the entrance: both numbers count up from zero to the current values, and
		// numbersAnimated is set so later updates animate from the last shown values.
		balanceView.setRange(0.0, balance/100.0).start();
		accumulatedView.setRange(0.0, total/100.0).start();
		numbersAnimated = true;

		ObjectAnimator animator = ObjectAnimator.ofFloat(advertisementLayout, "alpha", 0f, 1f);
		animator.setDuration(fadeDuration);
		// Auto scrolling starts only when the advertisement has fully faded in, the last step of
		// the entrance chain.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				carouselPager.startAutoScroll();
			}
		});
		animator.start();
	}

	/**
	 * 绑定数据，根据ActionType设置用户可用余额部分提示信息
	 * @param userIncome 余额数据数据包
	 * @param newData 是否为新拉取的数据
	 */
	private void bindIncome(UserIncome userIncome, boolean newData) {
		hasBankcard = userIncome.isHasBankcard();
		// Any difference between the agreed and the current policy version forces the agreement
		// screen again, for example agreed 2 and current 3.
		if (userIncome.getAgreedPolicyVersion() != userIncome.getCurrentPolicyVersion()) {
			policyOutdated = true;
		} else {
			policyOutdated = false;
		}

		balance = userIncome.getBalance();
		total = userIncome.getTotal();

		// A first bind plays the full entrance, whose last steps read balance and total when they
		// run; an update only re-animates a number whose value has changed since the last bind.
		if (newData) {
			autoScrollEnabled = true;
			playTranslationAnimation(translationDistance, translateDuration); // 整体布局上移动画,并依次开始余额累计提现动画与广告轮播图渐现动画
		} else {
			if(lastBalance != balance && numbersAnimated){
				// 用于在余额或累计发生改变时，改变可提现余额或累计提现
				balanceView.setRange(lastBalance/100.0, balance/100.0).start();
			}
			if(lastTotal != total && numbersAnimated){
				accumulatedView.setRange(lastTotal/100.0, total/100.0).start();
			}
		}
		lastBalance = balance;
		lastTotal = total;

		// Withdraw is disabled only when the income is not withdrawable and the action type is not
		// 2; a plain action keeps the button active even when withdrawing is not allowed.
		if (!userIncome.isWithdrawable() && userIncome.getActionType() != 2) {
			withdrawLayout.setEnabled(false);
			withdrawTitleView.setTextColor(Color.parseColor("#99FFFFFF"));
		} else {
			withdrawLayout.setEnabled(true);
			withdrawTitleView.setTextColor(Color.parseColor("#FFFFFF"));
		}

		// Rows added by the previous bind are removed, keeping only the first child, so with 4
		// children the 3 from index 1 are dropped and repeated binds do not stack rows.
		if (withdrawActionLayout.getChildCount() > 1) {
			withdrawActionLayout.removeViews(1, withdrawActionLayout.getChildCount() - 1);
		}

		actionType = userIncome.getActionType();
		// Type 1 adds one row per withdraw condition, with a check or error icon and brighter or
		// dimmer text depending on isOk; a null list adds no rows.
		if (userIncome.getActionType() == 1) {
			withdrawTitleView.setText("全部提现");
			List<WithdrawCondition> withdrawConditions = userIncome.getWithdrawAcion();
			for (int i = 0; withdrawConditions != null && i < withdrawConditions.size(); i++) {
				WithdrawCondition condition = withdrawConditions.get(i);
				TextView conditionTextView = new TextView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0,0,0, DisplayUtil.dip2px(this , 3));
				conditionTextView.setLayoutParams(params);
				if (condition.isOk()) {
					Drawable drawable=this.getResources().getDrawable(R.drawable.icon_user_income_right);
					// setCompoundDrawables draws with the drawable's own bounds, so the bounds are
					// set to its minimum size first; without them the icon would not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					conditionTextView.setCompoundDrawables(drawable , null, null, null);
					conditionTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 5));
					conditionTextView.setTextColor(Color.parseColor("#CCFFFFFF"));
				} else {
					Drawable drawable=this.getResources().getDrawable(R.drawable.icon_user_income_error);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					conditionTextView.setCompoundDrawables(drawable , null,null , null);
					conditionTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 5));
					conditionTextView.setTextColor(Color.parseColor("#99FFFFFF"));
				}
				conditionTextView.setText(condition.getCondition());
				conditionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				withdrawActionLayout.addView(conditionTextView);
			}
		} else if (userIncome.getActionType() == 2) {
			actionType = userIncome.getActionType();
			PlainAction plainAction = userIncome.getPlainAction();
			// Without a plain action the url becomes null and the title and note are left
			// unchanged.
			plainActionUrl = plainAction != null ? plainAction.getAction() : null;
			if (plainAction != null) {
				withdrawTitleView.setText(plainAction.getTitle());
				String noteText = plainAction.getNote();
				// A note row is added only when the note is not blank.
				if (StringUtil.isNotBlank(noteText)) {
					TextView noteView = new TextView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_HORIZONTAL;
					noteView.setLayoutParams(params);
					noteView.setTextColor(Color.parseColor("#CCFFFFFF"));
					noteView.setText(noteText);
					noteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					withdrawActionLayout.addView(noteView);
				}
			}
		}

		// The carousel pages, the indicator count and the current page are all reset to match the
		// new list.
		ArrayList<Carousel> carousels = (ArrayList<Carousel>) userIncome.getCarousels();
		carouselAdapter.setCarousels(carousels);
		carouselIndicator.setPageCount(carousels.size());
		carouselPager.setCurrentItem(0);
	}

	/**
	 * 初始页面整体向上移动的动画
	 * @param amount 移动距离
	 * @param duration 持续时间
	 */
	private void playTranslationAnimation(int amount, int duration) {
		// The value runs from minus amount to 0, accelerating. The layout moves up from amount
		// pixels above its place into position while the background receives amount plus the
		// value, rising from 0 to amount; with amount 1000, the midpoint gives -500 and 500.
		ValueAnimator animator = ValueAnimator.ofFloat(-amount, 0f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				besselBackground.setTranslation(amount + value);
				translationView.setTranslationY(value);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The screen becomes visible only as the slide begins, and the advertisement is
				// made fully transparent so it can fade in afterwards.
				rootView.setVisibility(View.VISIBLE);
				advertisementLayout.setAlpha(0f);
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Chains the next step: the number count and advertisement fade start only after
				// the slide has ended.
				animateContentIn();
			}
		});
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();
	}

	private String cachedJson;
	private String urlCacheKey;

	/**
	 * Stores the fetched income as JSON under the per-user key, so CachedIncomeTask can bind it on
	 * the next onCreate.
	 */
	public void cacheIncome(UserIncome userIncome) {
		String jsonString = UserIncomeJson.toJsonString(userIncome);
		TangYuanApp.getInstance().setUrlCache(jsonString, urlCacheKey);
	}

	/**
	 * 用户余额网络请求
	 */
	class IncomeFetchTask extends ContextAsyncTask<Long , Integer , UserIncome> {

		public IncomeFetchTask(Context context) {
			super(context, "正在加载...");
			// The loading progress is shown only when no cached JSON has been read by the time
			// this task is constructed, so a cached display is not covered by a loading dialog.
			if (StringUtil.isBlank(cachedJson)) {
				setShowProgress(true);
			} else {
				setShowProgress(false);
			}
		}
		String errorMessage;
		String errorCode;

		@Override
		protected void onPostExecute(UserIncome result) {
			super.onPostExecute(result);
			// The first successful result plays the entrance, while later results, for example
			// after returning to this screen, only update the numbers and the rest of the data.
			if (result != null) {
				if (autoScrollEnabled) {
					bindIncome(result, false);
				} else {
					bindIncome(result, true);
				}
				cacheIncome(result);
			} else {
				// For error codes 10402 and 10405 an empty income is bound as a first bind, so the
				// screen still plays its entrance with zero amounts and no carousel.
				if (Integer.parseInt(errorCode) == 10402
						|| Integer.parseInt(errorCode) == 10405) {
					UserIncome userIncome = new UserIncome();
					userIncome.setBalance(0);
					userIncome.setTotal(0);
					userIncome.setWithdrawAcion(new ArrayList<WithdrawCondition>());
					userIncome.setCarousels(new ArrayList<Carousel>());
					bindIncome(userIncome, true);
				} else {
					if (StringUtil.isNotBlank(errorMessage)) {
						ToastUtil.show(UserIncomePortletActivity.this , errorMessage);
					}
				}
			}
		}
		@Override
		protected UserIncome doInBackground(Long... arg0) {
			UserIncome userIncome = null;
			// The error fields are cleared before each request, so a null result carries only this
			// request's error message and code.
			errorMessage = null;
			errorCode = null;
			try {
				userIncome = ApiRequest2.getInstance().getUserIncome(arg0[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				errorCode = e.getErrorCode();
			}
			return userIncome;
		}
	}

	class CachedIncomeTask extends ContextAsyncTask<Long , Integer , UserIncome> {

		public CachedIncomeTask(Context context) {
			super(context, "正在加载...");
		}
		@Override
		protected void onPostExecute(UserIncome result) {
			super.onPostExecute(result);
			if (result != null) {
				// A cached result is ignored if a network result has already been bound.
				if (!autoScrollEnabled) {
					bindIncome(result, true);
				}
			}
		}
		@Override
		protected UserIncome doInBackground(Long... arg0) {
			UserIncome userIncome = null;
			// Sets cachedJson, which a later IncomeFetchTask checks to decide on showing progress;
			// a missing or unparsable cache makes this task return null and bind nothing.
			cachedJson = TangYuanApp.getInstance().getUrlCache(urlCacheKey);
			try {
				userIncome = UserIncomeJson.parseUserIncome(new JSONObject(cachedJson));
			} catch (ErrorMsgException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			return userIncome;
		}
	}

	/**
	 * Keeps one ImageView per carousel, built in setCarousels and reused by instantiateItem, so
	 * the lists carousels and imageViews always have the same length.
	 */
	class CarouselAdapter extends PagerAdapter {
		private Context context;
		private ArrayList<Carousel> carousels = new ArrayList<Carousel>();
		private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

		public CarouselAdapter(Context context) {
			this.context = context;
		}

		public void setCarousels(ArrayList<Carousel> carousels) {
			// A null or empty list clears both lists, so the pager shows no pages.
			if (carousels != null && carousels.size() > 0) {
				this.carousels.clear();
				this.imageViews.clear();
				for (int i = 0; i < carousels.size(); i++) {
					ImageView tempView = new ImageView(context);
					tempView.setScaleType(ScaleType.FIT_XY);
		            int width = DisplayUtil.px2dip(context, 600f);
		            int height = DisplayUtil.px2dip(context, 160f);
					tempView.setLayoutParams(new LayoutParams(width, height));
					tempView.setBackgroundColor(Color.parseColor("#ECECEC"));
					ViewUtil.setImageSize(context, tempView, 0.9);
					this.imageViews.add(tempView);
				}
				this.carousels.addAll(carousels);
			} else {
				this.carousels.clear();
				this.imageViews.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and re-create every page after
			// notifyDataSetChanged, which is needed because setCarousels replaces all the views.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A page may be destroyed after setCarousels replaced the views, so the page object
			// itself is removed.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageViews == null ? 0 : imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int position) {
			int tempPostion = position;
			ImageView view = imageViews.get(tempPostion);
			Carousel carousel = carousels.get(tempPostion);
			// A click listener is attached only when the carousel has a non-empty target; images
			// without one are not clickable.
			if (carousel.getTarget() != null && carousel.getTarget().length() > 0) {
				view.setOnClickListener(new CarouselClickListener(carousel));
			}
			ImageLoadUtil.displayImage(view, carousel.getImage(), 0, true, true);
			// The same view object is reused for its position, so it is added only when it is not
			// already a child; adding a view that already has a parent would throw.
			if (arg0.indexOfChild(view) == -1) {
				arg0.addView(view);
			}
			return view;
		}

		class CarouselClickListener implements OnClickListener{
			Carousel carousel = null;

			public CarouselClickListener(Carousel carousel){
				this.carousel = carousel;
			}

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Records the clicked target with the analytics event, then opens it through the
				// link router.
				UmengEventTracker.onEvent(UserIncomePortletActivity.this, "user_income_advertisement", "target", carousel.getTarget());
				final String targetLink = carousel.getTarget();
				LinkRouter.open(v.getContext(),targetLink);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		}
	}

}
