/*
 * Shows the members of one club, page by page, taking the club id and the current user's manager
 * flag from the intent extras "LiteratureClubId" and "LiteratureClubCurrentRole". onCreate finds
 * the views, attaches the listeners and loads the first page. Pulling down resets offset to 0, and
 * pulling up moves it forward by pageCount. Each load starts a MemberListTask, which calls
 * LiteratureClubApi off the main thread, then writes the activity's shared offset, pageCount,
 * members and adapter back on the main thread. Coming back from the add-manager screen (request
 * 1001) reloads from the top, and tapping a member opens FriendHomeActivity.
 */
package com.lordalio.module.campus;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.adapter.LiteratureClubManageAdapter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 文学社成员列表界面
 */
public class LiteratureClubMemberListActivity extends AnalyticsSupportActivity {

	private ImageButton backButton;

	private ListView listView;
	private PullToRefreshListView pullToRefreshList;

	private TextView addManagerButton;

	private LiteratureClubManageAdapter adapter;

	private long clubId;
	/**
	 * Read from the intent before initView runs. It decides whether the add-manager button is
	 * shown, and it is passed to the adapter.
	 */
	private boolean isCurrentUserManager = false;

	/**
	 * One list that is filled across pages and shared with the adapter. It is cleared only when a
	 * page arrives while offset is 0.
	 */
	private List<LiteratureClubMember> members = new ArrayList<LiteratureClubMember>();

	/**
	 * pageSize is the size sent with each request. pageCount is the count the server returned, and
	 * it sets the pull-up step. With offset 0 and a returned count of 20, the next pull-up asks
	 * for offset 20.
	 */
	private int pageSize = 20;
	private int offset = 0;
	private int pageCount = pageSize;

	private void initView() {
		this.backButton = (ImageButton) this
				.findViewById(R.id.btn_literature_club_members_back);
		addManagerButton = (TextView) this
				.findViewById(R.id.tv_literature_club_member_add_manager);
		// The button is only made visible here. Otherwise it keeps whatever visibility the layout
		// gives it.
		if(isCurrentUserManager) {
			addManagerButton.setVisibility(View.VISIBLE);
		}

		this.pullToRefreshList = (PullToRefreshListView) this
				.findViewById(R.id.list_literature_club_members);
		// getLoadingLayoutProxy(false, true) returns only the end (pull-up) loading layout, so
		// only the load-more labels are changed.
		pullToRefreshList.getLoadingLayoutProxy(false, true)
				.setPullLabel(this.getString(R.string.pull_up_to_refresh_pull_label));
		pullToRefreshList.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(this.getString(R.string.pull_up_to_refresh_refreshing_label));
		pullToRefreshList.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(this.getString(R.string.pull_up_to_refresh_release_label));
		pullToRefreshList.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		
		// Item clicks are set on this inner ListView, not on the pull-to-refresh wrapper.
		this.listView = this.pullToRefreshList.getRefreshableView();
	}

	private void setActionListener() {
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		addManagerButton.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiteratureClubMemberListActivity.this, LiteratureClubAddManagerActivity.class);
				intent.putExtra("LiteratureClubId", clubId);
				// The request code must match the 1001 checked in onActivityResult.
				startActivityForResult(intent, 1001);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		this.pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				offset = 0;
				// offset is 0 here, so onPostExecute clears the list before adding the new page.
				loadMembers(clubId, offset);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				offset = offset + pageCount;
				// offset is moved forward before the request. If the request fails, onPostExecute
				// moves it back.
				loadMembers(clubId, offset);
			}
		});
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//进入用户主页
				LiteratureClubMember member = (LiteratureClubMember)parent.getAdapter().getItem(position);
				// The user id is sent to FriendHomeActivity as a String extra.
				long userId = member.getUser().getId();
				Intent intent = new Intent();
				intent.setClass(LiteratureClubMemberListActivity.this, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, String.valueOf(userId));
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//添加管理员后刷新列表
		if(requestCode == 1001) {
			offset = 0;
			// Puts the pull-up step back to pageSize, because earlier results may have changed it.
			pageCount = pageSize;
			loadMembers(clubId, offset);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_literature_club_member_list);

		// Falls back to 0 when the extra is missing.
		clubId = getIntent().getLongExtra("LiteratureClubId", 0);
		isCurrentUserManager = getIntent().getBooleanExtra("LiteratureClubCurrentRole", false);
		
		this.initView();
		this.setActionListener();

		loadMembers(clubId, offset);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	private void loadMembers(long clubId, int offset) {
		// Each load creates a new task, because an AsyncTask can run only once. The club id is
		// fixed in the task, and the offset is passed as the execute parameter.
		new MemberListTask(clubId).execute(offset);
	}

	class MemberListTask extends
			AsyncTask<Integer, Integer, Pagination<LiteratureClubMember>> {

		private long clubId;

		private String errorMsg;
		private Dialog loadingDialog;

		public MemberListTask(long clubId) {
			this.clubId = clubId;
		}

		@Override
		protected Pagination<LiteratureClubMember> doInBackground(
				Integer... params) {
			int offset = params[0];

			try {
				return LiteratureClubApi.getInstance().getClubMembers(clubId, offset, pageSize);
			} catch (ErrorMsgException e) {
				// A null return tells onPostExecute that the request failed, and errorMsg carries
				// the message to show. Only ErrorMsgException is caught here.
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			// Each task runs once, so this dialog is built anew for every load.
			if (loadingDialog == null) {
				loadingDialog = new Dialog(
						LiteratureClubMemberListActivity.this,
						R.style.progress_dialog);
				loadingDialog.setContentView(R.layout.dialog_common_loading);
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView loadingMsgText = (TextView) loadingDialog
						.findViewById(R.id.id_tv_loadingmsg);
				loadingMsgText.setText("正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(
				Pagination<LiteratureClubMember> pagination) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// The refresh indicator is stopped whether the request succeeded or failed.
			pullToRefreshList.onRefreshComplete();

			if (pagination != null) {
				// This reads the activity's offset field, which is 0 after the first load, a
				// pull-down or a reload after adding a manager.
				if (offset == 0) {
					members.clear();
				}
				// The server's offset and count replace the local values, so the next pull-up step
				// comes from the response.
				offset = pagination.getOffset();
				pageCount = pagination.getCount();

				members.addAll(pagination.getDataset());

				// The adapter is created on the first successful load with the shared members
				// list. Later loads pass the same list to updateMembers.
				if (adapter == null) {
					adapter = new LiteratureClubManageAdapter(
							LiteratureClubMemberListActivity.this, isCurrentUserManager, members);
					listView.setAdapter(adapter);
				} else {
					adapter.updateMembers(members);
				}

				// BOTH keeps pull-up available while the server reports more pages. Otherwise only
				// pull-down stays enabled.
				pullToRefreshList
						.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// Only a pull-up requests a non-zero offset; step back so the same page is requested again.
				if (offset > 0) {
					// For example, a pull-up from 0 sets offset to 20 with pageCount 20. If that
					// request fails, offset goes back to 0.
					offset = offset - pageCount;
				}
				ToastUtil.show(LiteratureClubMemberListActivity.this, errorMsg);
			}
		}
	}
}
