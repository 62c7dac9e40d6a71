/*
 * Loads the logged-in user's income breakdown on every resume and shows it as two
 * DecomposeFragments in one content frame: the balance tag under index 1 and the total tag under
 * index 2. If the load fails, it shows an empty view and a toast. Each successful load removes the
 * previous pair of fragments, builds a new pair and switches to the balance tab. When the total
 * amount is above zero, a rename tip dialog appears until its confirm button sets a
 * shared-preferences flag.
 */
package com.lordalio.module.user.withdraw;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.lordalio.content.bean.withdraw.DecomposeTag;
import com.lordalio.content.bean.withdraw.IncomeDecompose;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.WithdrawRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.user.withdraw.widget.DecomposeFragment;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 用户收益拆解页面
 */
public class UserDecomposeActivity extends AnalyticsSupportFragmentActivity implements View.OnClickListener{
	
	/**
	 * Stays 0 when no user is logged in, and the request is still sent with 0.
	 */
	private long userId;
	private DecomposeFragment balanceFragment;
	private DecomposeTag balanceTag;
	private DecomposeFragment totalFragment;
	private DecomposeTag totalTag;
	
	private ImageButton backButton;
	private FrameLayout contentLayout;
	private View emptyView;
	private MessageDialog tipDialog;
	
	
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.btn_user_decompose_back);
		contentLayout = (FrameLayout) findViewById(R.id.layout_content);
		emptyView = findViewById(R.id.view_empty);
		emptyView.setVisibility(View.GONE);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_user_decompose_back:
			onBackPressed();
			break;
		default:
			break;
		
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_decompose);
		if (AccountManager.getInstance().isLoggedIn()) {
			userId = AccountManager.getInstance().getUserId();
		}
		initView();
		setActionListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each resume, so returning to the screen refreshes the data and rebuilds the
		// fragments.
		new LoadDecomposeTask().execute(userId);
	}
	
	/**
	 * 判断是否显示变更提示弹窗。
	 */
	private void showRenameTip(){
		// The flag is set only from the confirm button, so closing the dialog any other way shows
		// it again on a later load.
		if(AppSharedPrefs.getInstance().isUserDecomposeActivityShown()){
			return;
		}
		
		// Prevents a second dialog when a reload finishes while the tip is still open.
		if(tipDialog != null && tipDialog.isShowing()){
			return;
		}
		
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		builder.setTitle("变更提示").setMessage("原\"稿酬\"收入类型更名为\"奖金\"\n"
				+ "\"章节\"和\"守护\"合并为\"内容\"")
				.setConfirmButton("我知道了", new DialogInterface.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						AppSharedPrefs.getInstance().setIsShowUserDecomposeActivity(true);
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
		tipDialog = builder.create();
		tipDialog.show();
	}

	private void bindDecompose(IncomeDecompose decompose){
		balanceTag = decompose.getBalance();
		totalTag = decompose.getTotal();
		
		// On the first load both fragments are null and nothing is removed; later loads remove the
		// old pair so fragments don't pile up in layout_content.
		if (balanceFragment != null && totalFragment != null) {
			getFragmentManager().beginTransaction().remove(balanceFragment).remove(totalFragment).commitAllowingStateLoss();
		}
		//可提现余额标签
		balanceFragment = new DecomposeFragment();
		balanceFragment.setData(1, balanceTag);
		//累计收益标签
		totalFragment = new DecomposeFragment();
		totalFragment.setData(2, totalTag);
		
		// Each bind starts on the balance tab, whichever tab was showing before the reload.
		switchFragment(1);
		
		//总收益大于0则展示“变更提示”。
		if(totalTag.getAmount()>0){
			showRenameTip();
		}
	}
	
	/**
	 * Index 1 shows the balance fragment and any other value shows the total. The balance enter
	 * animation is set only when the fragment was already added, so the first add is not animated.
	 */
	public void switchFragment(int index) {
		FragmentManager fmanager = getFragmentManager();
		FragmentTransaction transaction = fmanager.beginTransaction();
		if (index == 1) {
			if (!balanceFragment.isAdded()) {
				transaction.add(R.id.layout_content, balanceFragment);
			}else {
				transaction.setCustomAnimations(R.animator.fragment_left_enter, R.animator.fragment_right_exit);
			}
			if (totalFragment.isAdded()) {
				transaction.hide(totalFragment);
			}
			transaction.show(balanceFragment);
		}else {
			if (!totalFragment.isAdded()) {
				transaction.add(R.id.layout_content, totalFragment);
			}
			transaction.setCustomAnimations(R.animator.fragment_right_enter, R.animator.fragment_left_exit);
			if (balanceFragment.isAdded()) {
				transaction.hide(balanceFragment);
			}
			transaction.show(totalFragment);
		}
		// Allowing state loss lets a commit after onSaveInstanceState go through without throwing,
		// though that change may not survive recreation.
		transaction.commitAllowingStateLoss();
	}
	
	class LoadDecomposeTask extends AsyncTask<Long, Integer, IncomeDecompose> {

		private LoadingDialog loadingDialog;
		private String errorMsg;

		@Override
		protected IncomeDecompose doInBackground(Long... params) {
			
			IncomeDecompose result = null;
			try {
				// params[0] is the userId passed to execute().
				result = WithdrawRequest.getInstance().getIncomeDecompose(params[0]);
			} catch (ErrorMsgException emex) {
				emex.printStackTrace();
				errorMsg = emex.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			if(loadingDialog==null){
				loadingDialog = new LoadingDialog(UserDecomposeActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(IncomeDecompose result) {

			// After the activity is destroyed, the result is dropped.
			if(isActivityDestroyed){
				return;
			}
			
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			// A null result means the request failed, so the content is hidden and the empty view
			// is shown together with the error message.
			if (result != null) {
				contentLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				bindDecompose(result);
			} else {
				contentLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				//显示服务器端返回的错误提示。
				ToastUtil.show(UserDecomposeActivity.this, errorMsg);
			}
		}
	}
}
