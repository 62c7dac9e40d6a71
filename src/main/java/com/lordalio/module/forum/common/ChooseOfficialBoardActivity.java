/*
 * Lists the boards the user may post in, highlights the one whose id came in as SelectedBoardId,
 * and returns the tapped board's id and name with RESULT_OK. LoadBoardsTask fetches the boards in
 * the background and gives them to BoardAdapter on the main thread. A failed fetch shows the error
 * message and leaves the list empty.
 */
package com.lordalio.module.forum.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.List;

/**
 * 发帖时选择版块。传入 SelectedBoardId，选中后以 BoardId、BoardName 返回
 */
public class ChooseOfficialBoardActivity extends AnalyticsSupportActivity {

	/**
	 * Defaults to 0 when the extra is absent, so then only a board with id 0 is highlighted.
	 */
	private int selectedBoardId;
	private BoardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_choose_list);
		selectedBoardId = getIntent().getIntExtra("SelectedBoardId", 0);
		((TextView) findViewById(R.id.tv_title)).setText("选择版块");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView list = (ListView) findViewById(R.id.list_forum_choose);
		adapter = new BoardAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OfficialBoard board = adapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("BoardId", board.getId());
				data.putExtra("BoardName", board.getName());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		new LoadBoardsTask(this).execute();
	}

	class BoardAdapter extends BaseListAdapter<OfficialBoard> {

		BoardAdapter(Context context) {
			super(context, null, R.layout.item_forum_choose);
		}

		@Override
		public void convert(ViewHolder holder, OfficialBoard board) {
			// The board logo is drawn with rounded corners of radius 10, with a placeholder until
			// it loads.
			ImageLoadUtil.displayRoundCornerImage((ImageView) holder.getView(R.id.iv_forum_choose_cover), board.getLogoUrl(),
					R.drawable.bg_booklist_face, 10);
			TextView name = holder.getView(R.id.tv_forum_choose_name);
			name.setText(board.getName());
			// The colour is set in both cases, so a recycled row does not keep the highlight of a
			// board it showed before.
			name.setTextColor(getResources().getColor(board.getId() == selectedBoardId
					? R.color.tangyuan_main_orange : R.color.tangyuan_text_black));
			holder.setText(R.id.tv_forum_choose_desc, board.getIntroduction());
		}

		@Override
		public void updateData(List<OfficialBoard> boards) {
			// Replaces the contents instead of appending.
			mDatas.clear();
			mDatas.addAll(boards);
			notifyDataSetChanged();
		}
	}

	class LoadBoardsTask extends ContextAsyncTask<Void, Integer, List<OfficialBoard>> {
		private String errorMsg;

		LoadBoardsTask(Context context) {
			super(context);
		}

		@Override
		protected List<OfficialBoard> doInBackground(Void... params) {
			try {
				// The list goes straight to the adapter; a null return marks failure.
				return HttpRequestManager.getInstance().getSelectableBoards();
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<OfficialBoard> boards) {
			super.onPostExecute(boards);
			if (boards != null) {
				adapter.updateData(boards);
			} else {
				// errorMsg is set just before the null return, so it carries the failure's message
				// here.
				ToastUtil.show(ChooseOfficialBoardActivity.this, errorMsg);
			}
		}
	}
}
