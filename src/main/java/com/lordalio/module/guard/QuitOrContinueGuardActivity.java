/*
 * Lets a guardian of a finished book decide, within a time limit, whether to keep guarding or
 * quit. launch packs the book id, leave days and remaining seconds into the intent. onCreate reads
 * them, looks the book up in the local database for author details and builds the author's letter.
 * initView then fills the views and starts a once-per-second countdown. Tapping continue or quit
 * opens a confirm dialog whose button runs QuitOrContinueTask, which sends the choice to the
 * server and closes the screen on success.
 */
package com.lordalio.module.guard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.GuardApiRequest;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.write.editor.HtmlTextUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuitOrContinueGuardActivity extends AnalyticsSupportActivity {
	//书籍Id
	private String bookId;
	//脱离守护之前的剩余天数
	private int leaveDays;
	//脱离守护剩余秒数
	private int leaveSeconds;
	//进入寄语页面的开始时间
	private long startTime;
	//作者头像
	private String authorAvatar;
	//作者昵称
	private String authorNickName = "";
	//寄语
	private String letterContent;
	//书本
	private ReadBook book;
	//头像显示图
	private ImageView authorAvatarView;
	//寄语标题
	private TextView letterTitleView;
	//寄语内容
	private TextView letterContentView;
	//寄语者昵称
	private TextView letterAuthorView;
	//倒计时
	private TextView quitTimeView;
	//退出守护倒计时
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			updateCountdown();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quit_or_continue_guard);
		titleBar.setTitle("守护者的抉择");
		
		//获取参数
		bookId = getIntent().getStringExtra("extra_book_id");
		leaveDays = getIntent().getIntExtra("extra_leave_days", 0);
		leaveSeconds = getIntent().getIntExtra("extra_leave_seconds", 0);
		// The countdown measures elapsed time from this moment, so leaveSeconds is treated as the
		// time left when the screen opened.
		startTime = System.currentTimeMillis();
		book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		// With no local book record, the avatar stays null and the nickname stays empty, which
		// gives a letter title with no name in it.
		if (book != null) {
			authorAvatar = book.getAuthor().getAvatar();
			authorNickName = book.getAuthor().getNickName();
		}
		// Built after the book lookup so the title can be embedded; a missing book leaves the 《》
		// brackets empty. Each paragraph opens with a span in colour #00FFFFFF, whose leading 00
		// is a zero alpha, so the placeholder word takes up room as an indent.
		letterContent = "亲爱的守护者：<br>"
				+ "<font color=\"#00FFFFFF\">空格</font>首先感谢您一直以来的守护我的《" + (book != null ? book.getName() : "") + "》已完结，但您还可以继续守护，依旧享受以下特权：<br>"
				+ "<font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >a.阅读我这部作品的封印章节；</font><br>"
				+ "<font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >b.在我这部作品的评论、打赏中，享受守护者荣耀（守护徽章、昵称变色）；</font><br>"
				+ "<font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >c.后期将启动更多守护者特权，敬请期待。</font><br>"
				+ "<font color=\"#00FFFFFF\">空格</font>您的陪伴让我的创作之路不再孤单，期待与您永相伴。<br>";
		initView();
	}
	
	private void initView() {
		quitTimeView = (TextView) findViewById(R.id.tv_guard_quit_time);
		authorAvatarView = (ImageView) findViewById(R.id.iv_become_guard_author);
		letterTitleView = (TextView) findViewById(R.id.tv_become_guard_letter_title);
		letterAuthorView = (TextView) findViewById(R.id.tv_becomeguard_letter_author);
		letterContentView = (TextView) findViewById(R.id.tv_becomeguard_say);
		ImageLoadUtil.displayCircleImage(authorAvatarView, authorAvatar, R.drawable.guest);
		letterContentView.setText(HtmlTextUtil.fromHtml(letterContent));
		letterTitleView.setText("来自" + authorNickName + "的信件");
		letterAuthorView.setText(authorNickName);
		// Posted rather than called, so the first tick runs on the UI thread after the view is
		// attached; updateCountdown then reschedules itself.
		quitTimeView.post(countdownRunnable);
	}

	public static void launch(Context context, String bookId, int leaveDays, int leaveSeconds) {
		Intent intent = new Intent(context, QuitOrContinueGuardActivity.class);
		intent.putExtra("extra_book_id", bookId);
		intent.putExtra("extra_leave_days", leaveDays);
		intent.putExtra("extra_leave_seconds", leaveSeconds);
		context.startActivity(intent);
	}

	private void updateCountdown() {
		// Whole seconds remaining, which the next lines split by integer division. Example: 90061
		// left gives 1 day, then 3661 gives 1 hour, then 61 gives 1 minute and 1 second, shown as
		// 1天1时1分1秒.
		int curSeconds = (int) (leaveSeconds - (System.currentTimeMillis() - startTime) / 1000);
		long day = curSeconds / (24 * 3600);
		long hour = (curSeconds - day * 24 * 3600) / 3600;
		long minute = (curSeconds - day * 24 * 3600 - hour * 3600) / 60;
		long second = curSeconds - day * 24 * 3600 - hour * 3600 - minute * 60;
		quitTimeView.setText(day + "天" + hour + "时" + minute + "分" + second + "秒");

		// Reschedules every second only while time remains and the activity is not destroyed. At 0
		// the last text stays and the loop ends.
		if (curSeconds > 0 && !isActivityDestroyed) {
			quitTimeView.postDelayed(countdownRunnable, 1000);
		}
	}

	class QuitOrContinueTask extends ContextAsyncTask<Void, Void, Boolean> {
		private boolean quit;
		private String errorMsg;

		public QuitOrContinueTask(boolean quit) {
			// Passes the activity context and a progress text to the base task.
			super(mContext, "抉择中...");
			this.quit = quit;
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			boolean success = false;
			try {
				// An ErrorMsgException is kept as a message, and the result stays false.
				success = GuardApiRequest.getInstance().quitOrContinueGuard(bookId, quit);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// An error message takes priority over the result. A false result with no error shows
			// nothing and leaves the screen open for another try.
			if (errorMsg != null) {
				ToastUtil.show(mContext, errorMsg);
			} else if (success) {
				if (quit) {
					ToastUtil.show(mContext, "退出守护成功！");
				} else {
					ToastUtil.show(mContext, "继续守护成功！");
				}
				// Closes only after the server confirms the choice; TodaysGuardActivity, which
				// launches this screen, refetches its data when it resumes.
				finish();
			}

		}
	}

	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_quit_guard_notice:
			MessageDialog.Builder dialog = new MessageDialog.Builder(this);
			dialog.setTitle("抉择剩余时间");
			dialog.setMessage("1、在抉择剩余时间内，可选择继续或退出守护；\n" + "2、失去抉择权利的情况：\n" + "\ta、已经做出抉择；\n" + "\tb、抉择剩余时间为0；\n" + "\tc、变为非守护者；\n" + "\td、再次购买破封之力。");
			Dialog noticeDialog = dialog.create();
			dialog.setGravity(Gravity.LEFT);
			noticeDialog.show();
			break;
		case R.id.tv_guard_continue:
			ConfirmDialog.Builder ContinueDialog = new ConfirmDialog.Builder(this);
			ContinueDialog.setMessage("确定继续守护" + authorNickName + "吗？");
			ContinueDialog.setConfirmButton("继续守护", new Dialog.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					// false asks the server to continue guarding.
					new QuitOrContinueTask(false).execute();
					//手动代码埋点
					SensorsDataAutoTrackHelper.trackDialog(dialog,which);
				}
			});
			ContinueDialog.create().show();
			break;
		case R.id.tv_guard_quit:
			ConfirmDialog.Builder quitDialog = new ConfirmDialog.Builder(this);
			// leaveDays comes from the intent and is only shown here; it is not sent with the
			// request.
			quitDialog.setMessage("退出后，您将失去守护者特权，获得" + leaveDays + "天的相应守护金币银币");
			quitDialog.setConfirmButton(null, new Dialog.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					// true asks the server to quit guarding.
					new QuitOrContinueTask(true).execute();
					//手动代码埋点
					SensorsDataAutoTrackHelper.trackDialog(dialog,which);
				}
			});
			quitDialog.setTitle("确定抛弃" + authorNickName + "？");
			quitDialog.create().show();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
