/*
 * Board information screen: it shows the tagline from the intent right away, then loads the
 * board's details in a background task. When the details arrive, it fills in the name, logo,
 * thread count and introduction. LoadBoardTask runs the request off the main thread in
 * doInBackground and updates the views in onPostExecute. A failure comes back as a null board,
 * together with an error message kept in the task.
 */
package com.lordalio.module.forum;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

/**
 * 版块资料：名称、图标、帖子数和简介。传入 BoardInformationID、BoardInformationTip（版块标语）
 */
public class BoardInformationActivity extends AnalyticsSupportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_board_information);
		((TextView) findViewById(R.id.tv_title)).setText("版块资料");
		((TextView) findViewById(R.id.tv_forum_board_tip)).setText(getIntent().getStringExtra("BoardInformationTip"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// If the BoardInformationID extra is missing, the board id is 0, and that request is still
		// sent.
		new LoadBoardTask(this, getIntent().getIntExtra("BoardInformationID", 0)).execute();
	}

	class LoadBoardTask extends ContextAsyncTask<Void, Integer, OfficialBoard> {
		private final int boardId;
		/**
		 * Set only on the background thread when the request fails, then read in onPostExecute on
		 * the main thread.
		 */
		private String errorMsg;

		LoadBoardTask(Context context, int boardId) {
			super(context);
			this.boardId = boardId;
		}

		@Override
		protected OfficialBoard doInBackground(Void... params) {
			try {
				return HttpRequestManager.getInstance().getBoardInfo(boardId);
			} catch (ErrorMsgException e) {
				// Only ErrorMsgException is caught; its message is stored because doInBackground
				// cannot touch the UI, and onPostExecute shows it.
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(OfficialBoard board) {
			super.onPostExecute(board);
			// A null board is treated as a failure: only the stored message is shown, and the
			// detail views keep what the layout gave them.
			if (board == null) {
				ToastUtil.show(BoardInformationActivity.this, errorMsg);
				return;
			}
			ImageLoadUtil.displayRoundCornerImage((ImageView) findViewById(R.id.iv_forum_board_logo), board.getLogoUrl(),
					R.drawable.bg_booklist_face, 10);
			((TextView) findViewById(R.id.tv_forum_board_name)).setText(board.getName());
			((TextView) findViewById(R.id.tv_forum_board_thread_count)).setText(board.getThreadCount() + "");
			((TextView) findViewById(R.id.tv_forum_board_introduce)).setText(board.getIntroduction());
		}
	}
}
