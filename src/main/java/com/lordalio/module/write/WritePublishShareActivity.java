/*
 * Shows a screen after a chapter is published or scheduled, and lets the writer share a picture of
 * it. onCreate reads the chapter id, tip text and delay flag from the intent, clears the chapter's
 * timed-publish time in the local database, and shows today's edited word count with a random
 * picture and caption. A background task then refreshes the chapter and fetches writing statistics
 * to fill in the day count. A separate thread replaces the 7-, 14- and 28-day reminder alarms.
 * Sharing draws cutLayout into a JPEG file, and ShareInfo passes that file's path to a
 * ShareDialog.
 */
package com.lordalio.module.write;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.WriteStatistics;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.content.net.request.WriteChapterSyncer;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.broadcast.AlarmReceiver;
import com.lordalio.module.share.ShareContent2;
import com.lordalio.module.share.ShareDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener: onClick handles the close image and the share button by
 * view id and ignores any other view.
 */
public class WritePublishShareActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private ImageView closeButton;
	private TextView daysText;
	private TextView wordCountText;
	private ImageView coverImage;
	private TextView contentText;
	private Button shareButton;
	private RelativeLayout cutLayout;
	private FrameLayout bottomImageLayout;
	private ShareDialog shareDialog;

	private WriteChapter chapter;
	private long localChapterId;
	private long wordCount;
	private boolean imageSaved;
	private String imagePath;
	private Bitmap shareBitmap;
	private ShareInfo shareInfo;

	/**
	 * imageResIds and tipTexts are parallel arrays of eight entries each, so one random index
	 * picks a matching picture and caption.
	 */
	private int[] imageResIds = { R.drawable.img_publish_share_1, R.drawable.img_publish_share_2, R.drawable.img_publish_share_3, R.drawable.img_publish_share_4, R.drawable.img_publish_share_5, R.drawable.img_publish_share_6,
			R.drawable.img_publish_share_7, R.drawable.img_publish_share_8 };

	private String[] tipTexts = { "想和TA一起压马路", "想和你看星星看月亮", "想去淋一场雨", "陪伴是最深情的告白", "评论里想要一颗心", "想光脚踏浪", "想和你坐热气球", "想爬世上最高的山" };
	private String tipWords;
	private boolean isDelay;

	private void initView() {
		// isDelay must already be set before this runs, so onCreate reads it before calling
		// initView.
		if (isDelay) {
			((TextView) findView(R.id.tv_publish_state)).setText("定时成功");
			((TextView) findView(R.id.tv_tips)).setText(tipWords);
		}

		closeButton = (ImageView) findViewById(R.id.iv_write_publisha_share_close);
		daysText = (TextView) findViewById(R.id.iv_write_publish_days);
		wordCountText = (TextView) findViewById(R.id.tv_write_publish_share_wordcount);
		coverImage = (ImageView) findViewById(R.id.iv_write_publish_img);
		contentText = (TextView) findViewById(R.id.tv_write_publish_share_content);
		shareButton = (Button) findViewById(R.id.btn_write_publish_share);
		bottomImageLayout = (FrameLayout) findViewById(R.id.layout_bottom_image);
		cutLayout = (RelativeLayout) findViewById(R.id.layout_cut_img);
		// Drawing cache must be enabled here so that saveShareImage can capture cutLayout as a
		// bitmap later.
		cutLayout.setDrawingCacheEnabled(true);

		if (!PackageUtil.isMainPackage()) {
			shareButton.setVisibility(View.GONE);
		}
	}

	private void setActionListener() {
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_write_publisha_share_close:
			finish();
			break;
		case R.id.btn_write_publish_share:
			UmengEventTracker.onEvent(this, "write_publish_share");
			// The save runs 200 ms after this tap, so the first dialog is built with the current
			// imagePath, which is null until a save. saveShareImage later writes the real path
			// into the same ShareInfo.
			if (!imageSaved) {
				prepareShareImage();
			}
			// The dialog and its ShareInfo are created once and reused on later taps.
			if (shareDialog == null) {
				shareInfo = new ShareInfo(imagePath);
				shareDialog = new ShareDialog(this, shareInfo);
				shareDialog.setImageShare(true);
			}
			shareDialog.showAtLocation(findViewById(R.id.view_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_publish_share2);
		// With no id the default is 0, which skips the chapter lookup below and leaves chapter
		// null.
		localChapterId = getIntent().getLongExtra("localchapterid", 0L);
		tipWords = getIntent().getStringExtra("tipWords");
		
		if (localChapterId > 0) {
			chapter = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findByLocalChapterId(localChapterId);
			// Setting the timed-publish time to 0 clears the schedule stored for this chapter.
			DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().updateTimingPublishTime(chapter.getChapter_id(), 0);
		}
		
		isDelay = getIntent().getBooleanExtra("isDelay",false);
		wordCount = AppSharedPrefs.getInstance().getTodayEditWordCount();

		initView();
		setActionListener();
		showRandomTip();
		// false runs the task without a progress dialog.
		new WriteStatisticsTask(this, false).execute();
		// Alarm work runs on its own thread, off the UI thread.
		new ReminderScheduler(this).start();
	}
	
	/**
	 * isDelay is only added when tipWord is not blank; otherwise onCreate reads its default of
	 * false.
	 */
	public static void start(Context context, long localChapterId, String tipWord,boolean delay) {
		Intent intent = new Intent(context, WritePublishShareActivity.class);
		intent.putExtra("localchapterid", localChapterId);
		if (StringUtil.isNotBlank(tipWord)) {
			intent.putExtra("tipWords", tipWord);
			intent.putExtra("isDelay", delay);
		}
		context.startActivity(intent);
	}

	class WriteStatisticsTask extends ContextAsyncTask<Integer, Integer, WriteStatistics> {
		private String errorMessage;

		public WriteStatisticsTask(Context context, boolean showProgressDialog) {
			super(context, showProgressDialog);
		}

		@Override
		protected WriteStatistics doInBackground(Integer... params) {
			WriteStatistics result = null;
			try {
				// An ErrorMsgException from either call skips the rest and leaves result null,
				// with its message kept for the toast.
				WriteChapterSyncer.getInstance().refreshChapterInfo(chapter);
				result = BookApiClient.getInstance().getWriteStatistics();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPostExecute(WriteStatistics result) {
			super.onPostExecute(result);
			// The chapter-update message is posted whether or not the statistics arrived.
			EventBus.getDefault().post(new WriteChapterUpdateMessage(localChapterId));
			if (result != null) {
				daysText.setText(String.valueOf(result.getTangyuan_age()));
			} else {
				ToastUtil.show(WritePublishShareActivity.this, errorMessage);
			}
		}
	}

	/**
	 * Supplies only an image path to the share dialog; every text and URL getter returns null, and
	 * the share type is the fixed value 531.
	 */
	class ShareInfo implements ShareContent2 {

		private String imagePath;

		public ShareInfo(String imagePath) {
			this.imagePath = imagePath;
		}

		/**
		 * Lets saveShareImage fill in the path when the save finishes after the dialog was built.
		 */
		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public String getImagePath() {
			return imagePath;
		}

		@Override
		public String getShareTitle() {
			return null;
		}

		@Override
		public String getShareContent() {
			return null;
		}

		@Override
		public String getShareUrl() {
			return null;
		}

		@Override
		public String getShareImageUrl() {
			return null;
		}

		@Override
		public String getWeiboContent() {
			return null;
		}

		@Override
		public String getWechatTitle() {
			return null;
		}

		@Override
		public int getShareType() {
			return 531;
		}

		@Override
		public String getWechatContent() {
			return null;
		}

		@Override
		public String getMomentsTitle() {
			return null;
		}

		@Override
		public String getQqTitle() {
			return null;
		}

		@Override
		public String getQqContent() {
			return null;
		}

		@Override
		public String getQzoneContent() {
			return null;
		}

		@Override
		public String getSmsContent() {
			return null;
		}

		@Override
		public String getCopyContent() {
			return null;
		}

	}

	/**
	 * Two delayed posts on cutLayout: at 100 ms the bottom image is shown and the share button
	 * hidden, and at 200 ms the layout is captured. saveShareImage then restores both views.
	 */
	private void prepareShareImage() {
		cutLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				bottomImageLayout.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.GONE);
			}
		}, 100);

		cutLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				saveShareImage();
			}
		}, 200);
	}

	private void saveShareImage() {
		// Builds the bitmap from cutLayout as it looks now, so the view changes made at 100 ms are
		// included.
		cutLayout.buildDrawingCache(true);
		shareBitmap = cutLayout.getDrawingCache(true);
		FileUtil.creatDirs(StoragePaths.IMAGE_DIR + File.separatorChar);
		// The file name is fixed, so each save overwrites the same file in the image directory.
		imagePath = StoragePaths.IMAGE_DIR + File.separatorChar + "write_publish_img.jpg";
		// The bitmap is written at quality 100.
		BitmapUtil.saveBitmapToFile(shareBitmap, imagePath, 100);
		if (shareInfo != null) {
			shareInfo.setImagePath(imagePath);
		}
		// Later taps reuse the saved file instead of capturing again.
		imageSaved = true;

		bottomImageLayout.setVisibility(View.GONE);
		shareButton.setVisibility(View.VISIBLE);
	}

	private void showRandomTip() {
		// Today's word count is shown grouped in threes by StringUtil.
		String wordCountFormat = StringUtil.formatNumberByGroup(wordCount, 3);
		wordCountText.setText(wordCountFormat);
		// nextInt(8) gives 0 to 7, matching the array lengths. For example, index 3 shows
		// img_publish_share_4 with the fourth caption.
		int index = new Random().nextInt(8);
		coverImage.setImageResource(imageResIds[index]);
		contentText.setText(tipTexts[index]);
	}

	/**
	 * Cancels the reminders built from the texts stored last time, picks one new random text for
	 * each interval, stores them, and schedules alarms 7, 14 and 28 days from now.
	 */
	class ReminderScheduler extends Thread {

		private Context context;

		public ReminderScheduler(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			AppSharedPrefs sharedPrefs = AppSharedPrefs.getInstance();

			// The stored texts come from the previous run's setBookPublishText calls.
			cancelAlarm(context, sharedPrefs.getBookPublishText7());
			cancelAlarm(context, sharedPrefs.getBookPublishText14());
			cancelAlarm(context, sharedPrefs.getBookPublishText28());

			String[] reminder7 = { "主人，赏赐给我最新章节吧，铁粉们都等得不要不要的啦！", "明明可以靠脸吃饭，偏偏要靠创作才华，今天就来展示你的才华吧", "据说会玩的城里人今天都来创作新章节，要不你也试试？", "有钱就是任性，创作就是帅气，今天你帅气了吗？",
					"世界那么大，我想通过你的文章去看看。亲，创作个新章节让我长长见识呗" };

			String[] reminder14 = { "听说今天去创作的人，良辰必有重谢！", "不要压制你体内的洪荒之力了，快用它来创作吧！", "掐指一算，今天创作的人会思如泉涌呦！" };

			String[] reminder28 = { "文笔之类的都是浮云，文章主要看气质，你的气质很棒，快来创作吧！", "许久没看到你的新文章，我整个人都不好啦，救救我吧！" };

			Random random = new Random();
			
			String text7 = reminder7[random.nextInt(reminder7.length)];
			String text14 = reminder14[random.nextInt(reminder14.length)];
			String text28 = reminder28[random.nextInt(reminder28.length)];
			
			// Stored so that the next run can pass them to cancelAlarm.
			sharedPrefs.setBookPublishText7(text7);
			sharedPrefs.setBookPublishText14(text14);
			sharedPrefs.setBookPublishText28(text28);
			
			scheduleAlarm(context, 7, text7);
			scheduleAlarm(context, 14, text14);
			scheduleAlarm(context, 28, text28);
		}

		private void scheduleAlarm(Context context, int day, String text) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.lordalio.alarm.reactive.book.publish");
			intent.putExtra("reactive_book_publish_notification_text", text);
			// The explicit component sends the broadcast to this app's AlarmReceiver.
			intent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), AlarmReceiver.class.getName()));
			// The request code is the day count, so the three alarms get separate PendingIntents.
			// FLAG_CANCEL_CURRENT replaces an existing one with the same code, so a new text
			// replaces the earlier alarm for that interval.
			PendingIntent broadcast = PendingIntent.getBroadcast(context, day, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Adds whole days to the current time, rolling over month and year ends. Publishing at
			// 09:00 sets the 7-day alarm for 09:00 seven days later.
			calendar.add(Calendar.DAY_OF_YEAR, day);

			// RTC_WAKEUP fires at wall-clock time and can wake the device.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
		}

		/**
		 * Builds a broadcast PendingIntent with the same action, extra and receiver as
		 * scheduleAlarm but with request code 0, and passes it to AlarmManager.cancel.
		 */
		private void cancelAlarm(Context context, String text) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.lordalio.alarm.reactive.book.publish");
			intent.putExtra("reactive_book_publish_notification_text", text);
			intent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), AlarmReceiver.class.getName()));
			PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(broadcast);
		}
	}
}
