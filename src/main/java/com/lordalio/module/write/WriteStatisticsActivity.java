/*
 * Shows the current user's writing statistics. onCreate starts LoadStatisticsTask, which fetches
 * WriteStatistics in the background behind a cancelable progress dialog. On success,
 * bindStatistics picks a color theme from gender and a label and avatar from age band. It then
 * fills the text blocks with two-part styled text, and the last block opens
 * WriteStatisticsDetailActivity with the weekly stats. On failure only the error toast is shown.
 */
package com.lordalio.module.write;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.util.ToastUtil;
import com.col.shenqi.R;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.WriteStatistics;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WriteStatisticsActivity extends AnalyticsSupportActivity {
	
	private RelativeLayout titleLayout;
	private ImageView avatar;
	private TextView nameText;
	private TextView ageGroupText;
	private TextView registerText;
	private TextView booksText;
	private TextView wordsText;
	private TextView speedText;
	private TextView weekButton;
	
	private void initView(){
		titleLayout=(RelativeLayout)findViewById(R.id.layout_title);
		avatar=(ImageView)findViewById(R.id.iv_avatar);
		nameText=(TextView)findViewById(R.id.tv0);
		ageGroupText=(TextView)findViewById(R.id.tv1);
		registerText=(TextView) findViewById(R.id.tv2);
		booksText=(TextView)findViewById(R.id.tv3);
		wordsText=(TextView)findViewById(R.id.tv4);
		speedText=(TextView)findViewById(R.id.tv5);
		weekButton=(TextView)findViewById(R.id.tv6);
		nameText.getPaint().setFakeBoldText(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_statistics);
		titleBar.setTitle("创作统计");
		initView();
		// The string argument is not read by doInBackground.
		new LoadStatisticsTask().execute("");
	}
	
	/**
	 * Gender 0 gets the pink palette and any other value the teal one. v_layout is made visible
	 * only once statistics are bound.
	 */
	private void setColorTheme(int gender){
		findViewById(R.id.v_layout).setVisibility(View.VISIBLE);
		if (gender==0) {
			titleLayout.setBackgroundColor(Color.parseColor("#FF9999"));
			ageGroupText.setBackgroundColor(Color.parseColor("#FFFBFB"));
			wordsText.setBackgroundColor(Color.parseColor("#FFFBFB"));
			speedText.setBackgroundColor(Color.parseColor("#FFFBFB"));
			registerText.setBackgroundColor(Color.parseColor("#FFEFEF"));
			booksText.setBackgroundColor(Color.parseColor("#FFEFEF"));
			weekButton.setBackgroundColor(Color.parseColor("#FFEFEF"));
		}else {
			titleLayout.setBackgroundColor(Color.parseColor("#009999"));
			ageGroupText.setBackgroundColor(Color.parseColor("#EDF8F8"));
			wordsText.setBackgroundColor(Color.parseColor("#EDF8F8"));
			speedText.setBackgroundColor(Color.parseColor("#EDF8F8"));
			registerText.setBackgroundColor(Color.parseColor("#DFF2F2"));
			booksText.setBackgroundColor(Color.parseColor("#DFF2F2"));
			weekButton.setBackgroundColor(Color.parseColor("#DFF2F2"));
		}
	}
	private void bindStatistics(final WriteStatistics statistics){
		setColorTheme(statistics.getGender());
		String personality=statistics.getAuthor_tag();
		String sex="";
		// Age bands are 1 to 17, 18 to 29, and 30 or more; 0 or a negative age falls to the last
		// branch. For example, age 25 with gender 1 gives the second label and avatar04.
		if (statistics.getAge()>0&&statistics.getAge()<18) {
			sex=statistics.getGender()==0?"萝莉":"正太";
			avatar.setImageResource(statistics.getGender()==0?R.drawable.avatar01:R.drawable.avatar02);
		}else if (statistics.getAge()>=18&&statistics.getAge()<30) {
			sex=statistics.getGender()==0?"少女":"少男";
			avatar.setImageResource(statistics.getGender()==0?R.drawable.avatar03:R.drawable.avatar04);
		}else if (statistics.getAge()>=30) {
			sex=statistics.getGender()==0?"御姐":"大叔";
			avatar.setImageResource(statistics.getGender()==0?R.drawable.avatar05:R.drawable.avatar06);
		}else {
			sex="神秘人";
			avatar.setImageResource(R.drawable.avatar07);
		}
		String nickName="";
		// Without a current account the nickname stays empty.
		if(AccountManager.getInstance().getCurrentAccount() != null)
				nickName=AccountManager.getInstance().getCurrentAccount().getNickName();
		
		// Two lines: the nickname, then the author tag followed by the type suffix, age label and
		// writer suffix. An empty tag is replaced by a fixed fallback word.
		nameText.setText(nickName+"\n"+(StringUtil.isEmpty(personality)?"没性格":personality)+"型"+sex+"写手");
		String registerDate=DateFormatUtil.dateForTime(statistics.getRegister_time_value());
		// A result longer than two characters drops its first two; a ten-character string keeps
		// its last eight.
		registerDate=registerDate.length()>2?registerDate.substring(2):registerDate;
		registerDate=registerDate+"\n"+"加入汤圆";
		// Each block is two lines joined by a newline and passed to buildStyledText with two
		// colors and two sizes.
		ageGroupText.setText(NumberFormatUtil.buildStyledText(registerDate,"#FF6600", "#999999", 20, 14, true));
		String tangyuanAge=statistics.getTangyuan_age()+"天\n在汤圆的日日夜夜";
		registerText.setText(NumberFormatUtil.buildStyledText(tangyuanAge,"#FF6600", "#999999", 20, 14, true));
		String booksCount= statistics.getBooks_count()+"本\n有爱的故事";
		booksText.setText(NumberFormatUtil.buildStyledText(booksCount,"#FF6600", "#999999", 20, 14, true));
		String wordCount=statistics.getWordcount()+"字\n"+statistics.getWriting_minutes()+"分钟的创作成就";
		wordsText.setText(NumberFormatUtil.buildStyledText(wordCount,"#FF6600", "#999999", 20, 14, true));
		String writeSpeed=statistics.getMax_writing_speed()+"字/分\n最快码字速度";
		speedText.setText(NumberFormatUtil.buildStyledText(writeSpeed,"#FF6600", "#999999", 20, 14, true));
		String recentTime="最近七天\n码字情况";
		// The week block uses one color and one size for both lines and omits the trailing flag.
		weekButton.setText(NumberFormatUtil.buildStyledText(recentTime,"#999999", "#999999", 18, 18));
		weekButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WriteStatisticsActivity.this,WriteStatisticsDetailActivity.class);
				// WriteStatisticsDetailActivity reads this back under the same "data" key with
				// getSerializableExtra.
				intent.putExtra("data",statistics.getWeekstats());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	/**
	 * Errors give a null result. Then the dialog is dismissed and the error message is shown.
	 */
	private class LoadStatisticsTask extends AsyncTask<String, String, WriteStatistics> {
		
		private ProgressDialog progressDialog;
		private String errorMsg;

		@Override
		protected WriteStatistics doInBackground(String... params) {
			
			WriteStatistics result = null;
			try {
				result = BookApiClient.getInstance().getWriteStatistics();
			} catch (ErrorMsgException e) {
				// errorMsg is kept for onPostExecute, which runs on the UI thread after this
				// returns.
				errorMsg = e.getMessage();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any exception from creating or showing the dialog is ignored, which can leave
			// progressDialog null; onPostExecute checks for that.
			try {
				progressDialog = new ProgressDialog(WriteStatisticsActivity.this);
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(true);
				progressDialog.show();
			} catch (Exception e) {
			}
		}
		
		@Override
		protected void onPostExecute(WriteStatistics result) {
			super.onPostExecute(result);
			try {
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (result!=null) {
				bindStatistics(result);
			} else {
				ToastUtil.show(WriteStatisticsActivity.this, errorMsg);
			}
		}
	}

}
