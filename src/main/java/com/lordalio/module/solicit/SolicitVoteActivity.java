/*
 * Screen showing one entered book's vote count, popularity and popularity rank, with a vote
 * button. onCreate reads the contest id and book id from the Intent built by start. InfoTask then
 * loads the book's competition data, and showInfo fills the views. Voting needs a logged-in
 * account; VoteTask posts the vote and, on success, starts a fresh InfoTask so the numbers update.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookCompetition;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.EssaycontestApi;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.ToastUtil;

/**
 * 为参赛作品投票：显示作品在征文中的票数、人气与排名；投票阶段（3）可投的作品可以投票，
 * 评选阶段（4）只看人气排名
 */
public class SolicitVoteActivity extends AnalyticsSupportActivity {

	private int essaycontestId;
	private String bookId;
	private TextView titleText;
	private TextView countText;
	private TextView rankText;
	private TextView voteButton;

	/**
	 * The extras written here are the ones onCreate reads back; from is only passed on to the
	 * analytics event.
	 */
	public static void start(Context context, int essaycontestId, String bookId, String from) {
		Intent intent = new Intent(context, SolicitVoteActivity.class);
		intent.putExtra("essaycontestId", essaycontestId);
		intent.putExtra("bookId", bookId);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_vote);
		titleBar.setTitle("投票");
		// A missing extra leaves the contest id at 0, which is the value VoteTask then sends.
		essaycontestId = getIntent().getIntExtra("essaycontestId", 0);
		bookId = getIntent().getStringExtra("bookId");
		titleText = findView(R.id.tv_solicit_vote_title);
		countText = findView(R.id.tv_solicit_vote_count);
		rankText = findView(R.id.tv_solicit_vote_rank);
		voteButton = findView(R.id.tv_solicit_vote_button);
		voteButton.setOnClickListener(v -> {
			if (!AccountManager.getInstance().isLoggedIn()) {
				LoginDialogHelper.showLoginDialog(this);
				return;
			}
			new VoteTask(this).execute();
		});
		UmengEventTracker.onEvent(this, "solicit_vote_activity", "from", getIntent().getStringExtra("from"));
		new InfoTask(this).execute();
	}

	private void showInfo(EssaycontestBookCompetitionInfo info) {
		EssaycontestBookCompetition book = info.getEssaycontestBook();
		titleText.setText(info.getCompetitionInfo().getTitle());
		countText.setText("票数：" + book.getVoteCount() + "    人气值：" + book.getRenqi());
		rankText.setText("人气排名：" + info.getRankInfo().getRanking());
		// The button shows only when the book is votable and its stage is exactly 3; any other
		// stage, including 4, hides it.
		voteButton.setVisibility(book.isVotable() && book.getEssaycontestStage() == 3 ? View.VISIBLE : View.GONE);
	}

	class InfoTask extends ContextAsyncTask<Void, Void, EssaycontestBookCompetitionInfo> {
		private String errorMsg;

		InfoTask(Context context) {
			super(context);
		}

		@Override
		protected EssaycontestBookCompetitionInfo doInBackground(Void... params) {
			try {
				// The lookup uses only the book id; the contest id is not part of this request.
				return EssaycontestApi.getInstance().getBookCompetitionInfo(bookId);
			} catch (ErrorMsgException e) {
				// The server's message is kept for the toast, and null tells onPostExecute that
				// the request failed.
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(EssaycontestBookCompetitionInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				showInfo(result);
			} else {
				ToastUtil.show(SolicitVoteActivity.this, errorMsg);
			}
		}
	}

	class VoteTask extends ContextAsyncTask<Void, Void, String> {
		private String errorMsg;

		VoteTask(Context context) {
			super(context, "正在投票...");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return EssaycontestApi.getInstance().vote(essaycontestId, bookId);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// null means the request failed with an ErrorMsgException, whose message is shown.
			if (result == null) {
				ToastUtil.show(SolicitVoteActivity.this, errorMsg);
				return;
			}
			// An empty reply counts as success and gets a default message, while any other server
			// text is shown as is. The info is then reloaded so the screen reflects the new vote.
			ToastUtil.show(SolicitVoteActivity.this, TextUtils.isEmpty(result) ? "投票成功" : result);
			new InfoTask(SolicitVoteActivity.this).execute();
		}
	}
}
