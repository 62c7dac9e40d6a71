/*
 * Lists the clubs of one LiteratureType, chosen by the constant name in the
 * "extra_literature_type" extra, and shows that type's label as the title. Pages come from
 * ClubListTask, which calls getClubsByType with the type's numeric value, the requested offset and
 * pageSize. Pulling down resets offset and pageSize and reloads. Pulling up requests offset +
 * pageSize without changing the field. When a result arrives, the server's offset and count are
 * adopted, and the adapter's data is replaced when the offset is 0 and appended otherwise.
 */
package com.lordalio.module.campus;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.adapter.LiteratureClubListAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 文学社列表
 */
public class LiteratureClubOrderListActivity extends AnalyticsSupportActivity
		implements View.OnClickListener {
	
	/**
	 * value is the numeric code sent to the API, and label is the text shown as the screen title.
	 */
	public enum LiteratureType{
		/*	文学类型枚举值：
		 * 	1: 实体文学社
		 *  2: 网络文学社
		 *  3: TY俱乐部
		 */
		Entity(1, "实体文学社"),Online(2, "网络文学社"),TyClub(3,"TY俱乐部");
		
		private int value;
		private String label;
		
		private LiteratureType(int value, String label) {
			this.value = value;
			this.label = label;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Returns the label instead of the constant name. valueOf in onCreate still matches on the
		 * constant name.
		 */
		@Override
		public String toString() {
			return label;
		}
	}

	private LiteratureType type;

	private TextView titleView;
	private PullToRefreshListView listView;

	private LiteratureClubListAdapter adapter;

	/**
	 * Both are overwritten with the server's offset and count after each successful page.
	 */
	private int offset = 0;
	private int pageSize = 20;

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void initView() {
		titleView = (TextView) this
				.findViewById(R.id.tv_literature_club_order_list_title_name);
		// type must already be set, which is why onCreate reads the extra before calling initView.
		titleView.setText(type.toString());
		listView = (PullToRefreshListView) this
				.findViewById(R.id.list_literature_clubs);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(this.getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(this.getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(this.getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
	}

	private void setListener() {
		// Created with no data. Rows arrive later through updateData or addData in onPostExecute.
		adapter = new LiteratureClubListAdapter(this, null,
				R.layout.item_literature_club_info, true);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				// Goes back to 20 because earlier results may have overwritten pageSize with the
				// server's count.
				pageSize = 20;
				loadClubs();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The offset field is not changed until a result arrives, so after a failure the
				// next pull-up asks for the same page. With offset 0 and pageSize 20, this
				// requests offset 20.
				new ClubListTask().execute(offset + pageSize);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_literature_club_order_list);

		// The extra must be Entity, Online or TyClub. valueOf throws on any other string or on
		// null.
		type = LiteratureType.valueOf(getIntent().getStringExtra("extra_literature_type"));

		initView();
		setListener();
		loadClubs();
	}

	private void loadClubs() {
		// The task takes the offset; it reads type and pageSize from the activity when it runs.
		new ClubListTask().execute(offset);
	}

	private class ClubListTask extends
			AsyncTask<Integer, String, Pagination<LiteratureClub>> {

		private String errorMsg;
		private Dialog loadingDialog;

		@Override
		protected Pagination<LiteratureClub> doInBackground(Integer... params) {
			try {
				return LiteratureClubApi.getInstance().getClubsByType(type.getValue(), params[0],
						pageSize);
			} catch (ErrorMsgException e) {
				// A null return tells onPostExecute that the request failed, and errorMsg holds
				// the message to show.
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new Dialog(
						LiteratureClubOrderListActivity.this,
						R.style.progress_dialog);
				loadingDialog.setContentView(R.layout.dialog_common_loading);
				// The dialog can be dismissed with back, but the request keeps running.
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
		protected void onPostExecute(Pagination<LiteratureClub> pagination) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// The refresh indicator is stopped on both success and failure.
			listView.onRefreshComplete();

			if (pagination != null) {
				pageSize = pagination.getCount();
				offset = pagination.getOffset();

				// An offset of 0 from the server means a first page, so it replaces the list. Any
				// other offset appends.
				if (offset == 0) {
					adapter.updateData((List) pagination.getDataset());
				} else {
					adapter.addData((List) pagination.getDataset());
				}

				// Pull-up stays available only while the server reports more pages.
				listView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH
						: PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				ToastUtil.show(LiteratureClubOrderListActivity.this, errorMsg);
			}
		}

	}
}
