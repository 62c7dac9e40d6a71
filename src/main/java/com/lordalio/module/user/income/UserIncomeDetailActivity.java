/*
 * Shows the details of one income record whose kind and numeric id arrive as the Intent extras
 * "incomeType" and "incomeId". onCreate binds the views and then starts one AsyncTask chosen by
 * kind. Each task fetches the record through ApiRequest2 off the main thread while a loading
 * dialog is shown, and on success hands it to the matching show method, which fills the shared
 * views. The "ad_income" kind is loaded into a SubscriptIncome and drawn by the same method as
 * "subscript". The payerId field, written only by the reward renderer, decides whether tapping the
 * payer row opens that user's home page.
 */
package com.lordalio.module.user.income;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.incom.AwardIncome;
import com.lordalio.content.bean.incom.GuardIncome;
import com.lordalio.content.bean.incom.RewardIncome;
import com.lordalio.content.bean.incom.SubscriptIncome;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.ApiRequest2;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description:收益记录详情
 * @name UserIncomeDetailActivity
 */
public class UserIncomeDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	/**
	 * Raw kind string from the Intent, compared by literal value in onCreate and onClick, so a
	 * null or unknown value matches no branch.
	 */
	private String incomeType; // 收益类型
	/**
	 * Defaults to 0 when the extra is absent, and that 0 is still passed to the chosen request.
	 */
	private int incomeId; // 收益ID
	private ImageButton backButton;
	private TextView amountText;
	private View payerLayout;
	private ImageView payerAvatar;
	private TextView payerNameText;
	private ImageView payerArrow;
	private ImageView statusIcon;
	private TextView statusText;
	private TextView createTimeText;
	private TextView typeText;
	private TextView descriptionText;
	private TextView serialNumberText;

	/**
	 * Must run after setContentView so that findViewById finds these ids in
	 * activity_user_income_detail; every later method assumes these fields are set.
	 */
	private void initView() {
		backButton = findViewById(R.id.btn_user_income_detail_back);
		amountText = findViewById(R.id.tv_user_income_detail_amount);
		payerLayout = findViewById(R.id.layout_user_income_detail_payer);
		payerAvatar = findViewById(R.id.iv_user_income_detail_payer_avatar);
		payerNameText = findViewById(R.id.tv_user_income_detail_payer_name);
		payerArrow = findViewById(R.id.iv_user_income_detail_payer_right_arrow);
		statusIcon = findViewById(R.id.iv_user_income_detail_status);
		statusText = findViewById(R.id.tv_user_income_detail_status);
		createTimeText = findViewById(R.id.tv_user_income_detial_create_time);
		typeText = findViewById(R.id.tv_user_income_deatil_type);
		descriptionText = findViewById(R.id.tv_user_income_detail_description);
		serialNumberText = findViewById(R.id.tv_user_income_detial_serial_number);
	}

	/**
	 * Only the back button and the payer row react to taps, and both are routed into onClick
	 * below.
	 */
	private void setActionListener() {
		backButton.setOnClickListener(this);
		payerLayout.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id. The payer row opens FriendHomeActivity only for reward
	 * records with a known contributor, passing the id as a String extra; for every other kind the
	 * tap does nothing.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_income_detail_back:
			onBackPressed();
			break;
		case R.id.layout_user_income_detail_payer:
			// payerId is still 0 until the reward request returns, so a tap during loading, or on
			// a reward whose contributor id is 0, does nothing.
			if ("reward".equals(incomeType) && payerId != 0) {
				Intent intent = new Intent(this, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, String.valueOf(payerId));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		// Reports the click to the analytics SDK after handling, for every id including unmatched
		// ones.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Contributor id of the displayed reward; it stays 0 for all other income kinds because only
	 * showRewardIncome assigns it.
	 */
	long payerId;

	/**
	 * The order matters: the extras are read and the views bound before a task starts, since the
	 * task's onPostExecute writes into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_income_detail);
		incomeType = getIntent().getStringExtra(
				"incomeType");
		incomeId = getIntent().getIntExtra("incomeId", 0);
		initView();
		setActionListener();
		// At most one task runs per screen; if incomeType is none of these five strings, no
		// request is made and the layout keeps its default contents.
		if ("reward".equals(incomeType)) {
			new RewardIncomeTask().execute(incomeId );
		} else if ("award".equals(incomeType)) {
			new AwardIncomeTask().execute(incomeId );
		} else if ("ad_income".equals(incomeType)) {
			new AdIncomeTask().execute(incomeId );
		} else if ("guard".equals(incomeType)) {
			new GuardIncomeTask().execute(incomeId );
		} else if ("subscript".equals(incomeType)) {
			new SubscriptIncomeTask().execute(incomeId );
		}
	}

	/**
	 * Runs on the main thread from RewardIncomeTask.onPostExecute. It is the only renderer that
	 * can show the arrow, and it does so only when the contributor id is non-zero, the same
	 * condition onClick uses to open the profile.
	 */
	private void showRewardIncome(final RewardIncome rewardIncome) {
		payerId = rewardIncome.getContributorInfo().getId();
		if (payerId != 0) {
			payerArrow.setVisibility(View.VISIBLE);
		} else {
			payerArrow.setVisibility(View.GONE);
		}
		// The amount is divided by 100 as a double before being formatted to two fraction digits,
		// so an amount of 1234 becomes 12.34, shown with a leading plus sign.
		amountText.setText("+"+StringUtil.formatNumberFractionDigits(rewardIncome.getAmount() / 100d, 2));
		TagUser contributor = rewardIncome.getContributorInfo();
		ImageLoadUtil.displayCircleImage(payerAvatar, contributor.getAvatar(), R.drawable.guest);// 头像
		payerNameText.setText(contributor.getNickName());
		statusText.setText(rewardIncome.getStatusMsg());
		// Status 0 gets the success icon and 1 the failed icon; any other value leaves the icon
		// from the layout, while the text always comes from getStatusMsg.
		if (rewardIncome.getStatus() == 0) {// 支付状态，0已支付,1未支付
			statusIcon.setImageResource(R.drawable.icon_recharge_success);
		} else if (rewardIncome.getStatus() == 1) {
			statusIcon.setImageResource(R.drawable.icon_recharge_failed);
		} else if (rewardIncome.getStatus() == 2) {

		}
		// The create time is scaled by 1000 into milliseconds. The long literal makes the product
		// a long, so 1700000000 becomes 1700000000000 without int overflow.
		createTimeText.setText(DateFormatUtil.formatDate(rewardIncome.getCreateTimeValue() * 1000L, null));
		typeText.setText("打赏");
		descriptionText.setText(rewardIncome.getDescription());
		serialNumberText.setText(rewardIncome.getSerialNumber());
	}

	/**
	 * Award records have no clickable payer, so the arrow is hidden. Unlike the other renderers,
	 * the avatar is loaded with displayImage rather than the circular variant, and the type label
	 * comes from the record instead of a fixed string.
	 */
	private void showAwardIncome(final AwardIncome awardIncome) {
		payerArrow.setVisibility(View.GONE);
		amountText.setText("+"+StringUtil.formatNumberFractionDigits(awardIncome.getAmount() / 100d, 2));
		ImageLoadUtil.displayImage(payerAvatar, awardIncome.getPayerIcon(), R.drawable.guest);// 头像
		payerNameText.setText(awardIncome.getPayerName());
		statusText.setText(awardIncome.getStatusMsg());
		if (awardIncome.getStatus() == 0) {// 支付状态，0已支付,1未支付
			statusIcon.setImageResource(R.drawable.icon_recharge_success);
		} else if (awardIncome.getStatus() == 1) {
			statusIcon.setImageResource(R.drawable.icon_recharge_failed);
		} else if (awardIncome.getStatus() == 2) {

		}
		createTimeText.setText(DateFormatUtil.formatDate(awardIncome.getCreateTimeValue() * 1000L, null));
		typeText.setText(awardIncome.getType());
		descriptionText.setText(awardIncome.getDescription());
		serialNumberText.setText(awardIncome.getSerialNumber());
	}

	/**
	 * Fills the same views as the award renderer, but with a circular avatar and the fixed type
	 * label "守护收入".
	 */
	private void showGuardIncome(final GuardIncome guardIncome) {
		payerArrow.setVisibility(View.GONE);
		amountText.setText("+"+StringUtil.formatNumberFractionDigits(guardIncome.getAmount() / 100d, 2));
		ImageLoadUtil.displayCircleImage(payerAvatar, guardIncome.getPayerIcon(), R.drawable.guest);// 头像
		payerNameText.setText(guardIncome.getPayerName());
		statusText.setText(guardIncome.getStatusMsg());
		if (guardIncome.getStatus() == 0) {// 支付状态，0已支付,1未支付
			statusIcon.setImageResource(R.drawable.icon_recharge_success);
		} else if (guardIncome.getStatus() == 1) {
			statusIcon.setImageResource(R.drawable.icon_recharge_failed);
		} else if (guardIncome.getStatus() == 2) {

		}
		createTimeText.setText(DateFormatUtil.formatDate(guardIncome.getCreateTimeValue() * 1000L, null));
		typeText.setText("守护收入");
		descriptionText.setText(guardIncome.getDescription());
		serialNumberText.setText(guardIncome.getSerialNumber());
	}

	/**
	 * Shared by subscription and ad income records. The payer name and avatar are written only
	 * when the record supplies a non-empty value; otherwise those views keep whatever the layout
	 * defines.
	 */
	private void showSubscriptIncome(final SubscriptIncome subscriptIncome) {
		payerArrow.setVisibility(View.GONE);
		amountText.setText("+"+StringUtil.formatNumberFractionDigits(subscriptIncome.getAmount() / 100d, 2));

		if (!StringUtil.isEmpty(subscriptIncome.getPayer_name())) {
			payerNameText.setText(subscriptIncome.getPayer_name());
		}

		if (!StringUtil.isEmpty(subscriptIncome.getPayerIcon())) {
			ImageLoadUtil.displayCircleImage(payerAvatar, subscriptIncome.getPayerIcon(), R.drawable.guest);// 头像
		}

		statusText.setText(subscriptIncome.getStatusMsg());
		if (subscriptIncome.getStatus() == 0) {// 支付状态，0已支付,1未支付
			statusIcon.setImageResource(R.drawable.icon_recharge_success);
		} else if (subscriptIncome.getStatus() == 1) {
			statusIcon.setImageResource(R.drawable.icon_recharge_failed);
		} else if (subscriptIncome.getStatus() == 2) {

		}
		createTimeText.setText(DateFormatUtil.formatDate(subscriptIncome.getCreateTimeValue() * 1000L, null));
		// A null type field falls back to "其他", while an empty string is shown as it is.
		typeText.setText(subscriptIncome.type==null?"其他":subscriptIncome.type);
		descriptionText.setText(subscriptIncome.getDescription());
		serialNumberText.setText(subscriptIncome.getSerialNumber());
	}

	/**
	 * Loads one reward record for the id passed to execute. onPreExecute and onPostExecute run on
	 * the main thread and doInBackground on a worker thread; the other four tasks follow the same
	 * pattern with a different request and renderer.
	 */
	class RewardIncomeTask extends AsyncTask<Integer, Integer, RewardIncome> {
		private String errorMsg;
		private LoadingDialog loadingDialog;

		@Override
		protected RewardIncome doInBackground(Integer... values) {
			try {
				// values[0] is the incomeId boxed by execute; the request runs here so that it
				// stays off the main thread.
				RewardIncome rewardIncome = ApiRequest2.getInstance().getRewardIncome(values[0]);
				return rewardIncome;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// The server message is kept so onPostExecute can show it as a toast; returning
				// null is the signal that the request failed.
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created on first use, with the activity as its context.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(UserIncomeDetailActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(RewardIncome result) {
			// Dismiss is guarded so that a dialog that is not showing is left alone.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// A null result means the request threw ErrorMsgException or returned nothing; in that
			// case the stored message is shown as a toast instead of rendering.
			if (result != null) {
				showRewardIncome(result);
			} else {
				ToastUtil.show(UserIncomeDetailActivity.this, errorMsg);
			}
		}
	}

	/**
	 * Same flow as RewardIncomeTask, fetching with getAwardIncome and rendering with
	 * showAwardIncome.
	 */
	class AwardIncomeTask extends AsyncTask<Integer, Integer, AwardIncome> {
		private String errorMsg;
		private LoadingDialog loadingDialog;

		@Override
		protected AwardIncome doInBackground(Integer... values) {
			try {
				AwardIncome awardIncome = ApiRequest2.getInstance().getAwardIncome(values[0]);
				return awardIncome;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(UserIncomeDetailActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(AwardIncome result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				showAwardIncome(result);
			} else {
				ToastUtil.show(UserIncomeDetailActivity.this, errorMsg);
			}
		}
	}

	/**
	 * Same flow as RewardIncomeTask, using getGuardIncome and showGuardIncome.
	 */
	class GuardIncomeTask extends AsyncTask<Integer, Integer, GuardIncome> {
		private String errorMsg;
		private LoadingDialog loadingDialog;

		@Override
		protected GuardIncome doInBackground(Integer... values) {
			try {
				GuardIncome guardIncome = ApiRequest2.getInstance().getGuardIncome(values[0]);
				return guardIncome;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(UserIncomeDetailActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(GuardIncome result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				showGuardIncome(result);
			} else {
				ToastUtil.show(UserIncomeDetailActivity.this, errorMsg);
			}
		}
	}

	/**
	 * Same flow as RewardIncomeTask, using getSubscriptIncome and showSubscriptIncome.
	 */
	class SubscriptIncomeTask extends AsyncTask<Integer, Integer, SubscriptIncome> {
		private String errorMsg;
		private LoadingDialog loadingDialog;

		@Override
		protected SubscriptIncome doInBackground(Integer... values) {
			try {
				SubscriptIncome subscriptIncome = ApiRequest2.getInstance().getSubscriptIncome(values[0]);
				return subscriptIncome;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(UserIncomeDetailActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(SubscriptIncome result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				showSubscriptIncome(result);
			} else {
				ToastUtil.show(UserIncomeDetailActivity.this, errorMsg);
			}
		}
	}

	/**
	 * Fetches ad income through getAdIncome, which yields a SubscriptIncome, so the result is
	 * displayed by showSubscriptIncome like a subscription record.
	 */
	class AdIncomeTask extends AsyncTask<Integer, Integer, SubscriptIncome> {
		private String errorMsg;
		private LoadingDialog loadingDialog;

		@Override
		protected SubscriptIncome doInBackground(Integer... values) {
			try {
				SubscriptIncome subscriptIncome = ApiRequest2.getInstance().getAdIncome(values[0]);
				return subscriptIncome;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(UserIncomeDetailActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(SubscriptIncome result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				showSubscriptIncome(result);
			} else {
				ToastUtil.show(UserIncomeDetailActivity.this, errorMsg);
			}
		}
	}

}
