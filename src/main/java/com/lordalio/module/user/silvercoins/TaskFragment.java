/*
 * Shows the silver coin balance and a task list. The presenter is created and attached in onCreate
 * and calls back onTaskInfoLoaded and onCoinsReceived; the balance arrives separately as a
 * ShowSilverCoinsMessage on the EventBus. Tapping a claimable task asks the presenter to claim it,
 * and a successful claim posts RefreshSilverCoinsMessage for other subscribers. Registration lasts
 * from onCreate to onDestroy, which also detaches the presenter.
 */
package com.lordalio.module.user.silvercoins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseFragment;
import com.lordalio.api.Api;
import com.lordalio.base.module.ApiModule;
import com.lordalio.content.bean.silvercoins.TaskListData;
import com.lordalio.message.slivercoins.RefreshSilverCoinsMessage;
import com.lordalio.message.slivercoins.ShowSilverCoinsMessage;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.user.SilverCoinsView;
import com.lordalio.module.user.silvercoins.widget.ReceiveSilvercoinsResultDialog;
import com.lordalio.module.user.withdraw.SilverCoinsPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务中心：我的银币和任务列表。已完成的任务可领取银币，未完成的点击去完成
 */
public class TaskFragment extends BaseFragment implements SilverCoinsView {
	private SilverCoinsPresenter presenter;
	private TextView silversView;
	private LinearLayout taskLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new SilverCoinsPresenter(Api.getInstance(new ApiModule().provideOkHttpClient()));
		presenter.attachView(this);
		// EventBus throws when a subscriber registers twice; the check avoids that.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_silvercoins_task, container, false);
		silversView = (TextView) view.findViewById(R.id.tv_silvercoins_task_balance);
		taskLayout = (LinearLayout) view.findViewById(R.id.layout_silvercoins_tasks);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.clearDisposables();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.detachView();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowSilverCoins(ShowSilverCoinsMessage message) {
		// Registration happens in onCreate, before onCreateView, so a message can arrive while the
		// balance view is still null.
		if (message.getData() != null && silversView != null) {
			silversView.setText(String.valueOf(message.getData().getSilvers()));
		}
	}

	@Override
	public void onTaskInfoLoaded(TaskListData taskListData) {
		if (taskLayout == null || taskListData == null || taskListData.data == null) {
			return;
		}
		// Clearing first makes each load replace the rows instead of adding to them.
		taskLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (final TaskListData.Task task : taskListData.data) {
			View item = inflater.inflate(R.layout.item_silvercoins_task, taskLayout, false);
			((TextView) item.findViewById(R.id.tv_silvercoins_task_title)).setText(task.title);
			((TextView) item.findViewById(R.id.tv_silvercoins_task_desc)).setText(task.description + "  +" + task.silvers + "银币");
			TextView action = (TextView) item.findViewById(R.id.tv_silvercoins_task_action);
			// Status 1 is claimable and status 2 is already claimed and disabled; any other value
			// shows the go-do label.
			action.setText(task.status == 1 ? "领取" : task.status == 2 ? "已领取" : "去完成");
			action.setEnabled(task.status != 2);
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only status 1 claims, by the task's active_tag and task_id; otherwise the
					// task's target link opens when present. Disabled status-2 buttons do not
					// deliver clicks.
					if (task.status == 1) {
						presenter.receiveCoins(task.active_tag, task.task_id);
					} else if (task.target != null) {
						LinkRouter.open(getActivity(), task.target);
					}
				}
			});
			taskLayout.addView(item);
		}
	}

	@Override
	public void onCoinsReceived(BaseBean result) {
		// A null result, or one whose code is invalid, counts as failure. The result dialog shows
		// in both cases, but only success posts the refresh message.
		boolean succeed = result != null && !result.isCodeInvalid();
		new ReceiveSilvercoinsResultDialog(getActivity(), succeed).show();
		if (succeed) {
			EventBus.getDefault().post(new RefreshSilverCoinsMessage());
			presenter.clearDisposables();
		}
	}

	@Override
	public void showError(Exception ex) {
	}

	@Override
	public void complete() {
	}
}
