/*
 * Hosts the task center and the silver coin exchange as two fragments in one container, and keeps
 * their data current by fetching the silver coin index in a background task. The fetch runs on
 * every resume, on a pull-down of the scroll view, and whenever a refresh message arrives on the
 * default event bus. The result is not handed to the fragments directly; it is posted back on the
 * bus as a show message for its subscribers. The activity registers with the bus in onCreate and
 * unregisters in onDestroy.
 */
package com.lordalio.module.user.silvercoins;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ScrollView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;
import com.lordalio.content.net.request.SilverCoinsRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.slivercoins.RefreshSilverCoinsMessage;
import com.lordalio.message.slivercoins.ShowSilverCoinsMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.BaseTitleActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的任务页面
 */
public class MySilverCoinsActivity extends BaseTitleActivity {
	
	private SilverCoinsExchangeFragment coinsFragment;
	private TaskFragment taskFragment;

	private PullToRefreshScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_silver_coins);
		
		
		titleBar.setTitle("我的任务");
		titleBar.setRightTextViewText("银币明细");
		titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
		titleBar.setRightTextViewMargins(0, 0, 8, 0);
		titleBar.setRightTextViewTextSize(16);
		// The right title text opens the detail page with filter 0, which that page treats as all
		// records.
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				SilverCoinsDetailActivity.start(MySilverCoinsActivity.this ,0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		scrollView = (PullToRefreshScrollView) findViewById(R.id.ptrsv_view_root);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new RefreshTask(MySilverCoinsActivity.this).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}});
		
		// The guard keeps a second register call from being made for the same instance.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		
		//初始化任务中心与兑换银币中心
		taskFragment = new TaskFragment();
		coinsFragment = new SilverCoinsExchangeFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, taskFragment);
		transaction.add(R.id.fragment_container, coinsFragment);
		transaction.commit();

	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}



	@Override
	protected void onResume() {
		super.onResume();
		new RefreshTask(this).execute();
	}



	/**
	 * Runs on the main thread, so the task is created and started there, as AsyncTask requires.
	 */
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onRefreshSilverCoins(RefreshSilverCoinsMessage message){
		new RefreshTask(this).execute();
	}

	class RefreshTask extends ContextAsyncTask<Void, Void, Void>{

		/**
		 * Set in the background only when the request throws its error exception, and read in
		 * onPostExecute to show a toast.
		 */
		private String errorMessage;
		public RefreshTask(Context context) {
			super(context, true);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped whether or not the fetch succeeded, so a pull-down
			// does not stay spinning.
			scrollView.onRefreshComplete();
			if(errorMessage != null){
				ToastUtil.show(MySilverCoinsActivity.this, errorMessage);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SilverCoinsIndex index = SilverCoinsRequest.getInstance().fetchIndex();
				// Posted from the background thread; each subscriber's thread mode decides where
				// it is handled.
				EventBus.getDefault().post(new ShowSilverCoinsMessage(index));
			}  catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
	}
}
