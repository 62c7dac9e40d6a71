/*
 * Shows a book's full-attendance welfare screen and lets the author apply for it. onCreate reads
 * the book id from the intent, binds the views, wires the apply button and starts LoadInfoTask.
 * When that task returns, showInfo fills in the condition and monthly title, appends one row per
 * grade plus a daily-average guard row to gradeLayout, sets the apply button from the status code
 * and appends one table row per rule. Tapping the button runs ApplyTask with the same book id;
 * success opens the completion screen and closes this one, while a failure in either task shows
 * the server's error message as a toast.
 */
package com.lordalio.module.write.diligent;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.diligent.DiligentApplyResult;
import com.lordalio.content.bean.diligent.DiligentInfo;
import com.lordalio.content.bean.diligent.DiligentInfo.DiligentUpdataInfo;
import com.lordalio.content.bean.diligent.DiligentInfo.DiligentUpdateRule;
import com.lordalio.content.bean.diligent.DiligentInfo.Grade;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 申请全勤福利页面Activity
 */
public class DiligentApplyActivity extends AnalyticsSupportActivity {
	
	/**
	 * Book id from the "extra_book_id" intent extra; passed unchanged as the only parameter of
	 * both the load and the apply request.
	 */
	private String bookId;
	private TextView conditionText;
	private TextView todayDataText;
	private LinearLayout gradeLayout;
	private View applyButtonLayout;
	private TextView applyButton;
	private TableLayout rulesTable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diligent_apply);
		bookId = getIntent().getStringExtra("extra_book_id");
		// initView must run before setActionListener and the load task, since both use the view
		// fields it assigns.
		initView();
		setActionListener();
		new LoadInfoTask(this).execute(bookId);
	}
	
	private void initView() {
		titleBar.setTitle("申请全勤福利");
		conditionText = (TextView) findViewById(R.id.tv_diligent_condition);
		todayDataText = (TextView) findViewById(R.id.tv_diligent_apply_today_data);
		gradeLayout = (LinearLayout) findViewById(R.id.layout_diligent_grade);
		applyButtonLayout = findViewById(R.id.layout_diligent_apply_button);
		applyButton = (TextView) findViewById(R.id.tv_diligent_apply_button);
		rulesTable = (TableLayout) findViewById(R.id.tl_rules);
	}
	
	private void setActionListener() {
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Each tap starts a new ApplyTask; showInfo disables the button for statuses 0, 2,
				// 3 and 4.
				new ApplyTask(DiligentApplyActivity.this).execute(bookId);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	/**
	 * Fills the screen from one load result. Rows are appended to gradeLayout and rulesTable
	 * rather than replacing what is there, so a second call would add a second set; here only
	 * LoadInfoTask calls it. A null update-info block skips the header, grades, guard row and
	 * button, but the rules are still shown.
	 */
	private void showInfo(DiligentInfo diligentInfo) {
		DiligentUpdataInfo updataInfo = diligentInfo.getDiligent_update_info();
		if(updataInfo != null) {
			conditionText.setText(updataInfo.getCondition());
			String month_title = updataInfo.getMonth_title();
			// The searched suffix is 10 characters long, which is why the grey span ends at
			// idx+10; e.g. a title with 6 characters before the suffix greys characters 6 to 16.
			int idx = month_title.indexOf("（数据每日更新一次）");
			if (idx != -1) {
				SpannableStringBuilder spb = new SpannableStringBuilder(month_title);
				spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tangyuan_lights_gray)), idx, idx+10, 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				todayDataText.setText(spb);
			} else {
				todayDataText.setText(month_title);
			}
			
			List<Grade> gradeList = updataInfo.getGrade();
			if(gradeList != null) {
				for (int i = 0; i < gradeList.size(); i++) {
					addGradeRow(gradeList.get(i));
				}
			}
			// Added after the loop, so the guard row comes after every grade row in gradeLayout.
			addGuardRow(updataInfo.getGuard_avg_count());
			int apply_status = updataInfo.getApply_status();
			// Only status 1 enables the button and shows the amount; 0, 2, 3 and 4 show a fixed
			// label on a grey background with the button disabled, while 99 and any unlisted value
			// leave the button layout as the layout file set it.
			switch (apply_status) {
				case 99:
					break;
				case 0:
					applyButtonLayout.setVisibility(View.VISIBLE);
					applyButton.setBackgroundResource(R.drawable.bg_bfbfbf_5dp_radius);
					applyButton.setText("全勤申请已提交");
					applyButton.setEnabled(false);
					break;
				case 1:
					applyButtonLayout.setVisibility(View.VISIBLE);
					applyButton.setBackgroundResource(R.drawable.selector_red_5dp_radius);
					// The amount is divided by 100 before display, the same scaling addRuleRow
					// applies to each rule's rmb value.
					String moneyStr = String.valueOf(updataInfo.getApply_amount()/100);
					applyButton.setText("申请" + moneyStr + "元全勤");
					applyButton.setEnabled(true);
					break;
				case 2:
					applyButtonLayout.setVisibility(View.VISIBLE);
					applyButton.setBackgroundResource(R.drawable.bg_bfbfbf_5dp_radius);
					applyButton.setText("作品不满足全勤条件");
					applyButton.setEnabled(false);
					break;
				case 3:
					applyButtonLayout.setVisibility(View.VISIBLE);
					applyButton.setBackgroundResource(R.drawable.bg_bfbfbf_5dp_radius);
					applyButton.setText("全勤申请已通过");
					applyButton.setEnabled(false);
					break;
				case 4:
					applyButtonLayout.setVisibility(View.VISIBLE);
					applyButton.setBackgroundResource(R.drawable.bg_bfbfbf_5dp_radius);
					applyButton.setText("全勤申请已驳回");
					applyButton.setEnabled(false);
					break;
			}
		}
		
		
		List<DiligentUpdateRule> ruleList = diligentInfo.getDiligent_update_rules();
		if(ruleList != null) {
			for (int i = 0; i < ruleList.size(); i++) {
				addRuleRow(ruleList.get(i));
			}
		}
	}
	

	/**
	 * Appends a 46dp row reading desc + "：" + days + "天", with the label part black and the day
	 * count red, followed by a 0.3dp divider indented 16dp. The span bounds come from the two
	 * string lengths; e.g. desc "A" and 20 days give prex of length 2, so black covers 0 to 2 and
	 * red covers 2 to 5.
	 */
	private void addGradeRow(Grade grade) {
		TextView textView = new TextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 46)));
		textView.setPadding(DisplayUtil.dip2px(this, 16), 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		
		String prex = grade.getDesc() + "：";
		String monyeStr = grade.getDays() + "天";
		SpannableStringBuilder spb = new SpannableStringBuilder(prex + monyeStr);
		spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tangyuan_text_black)), 0, prex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tangyuan_main_red)), prex.length(), prex.length()+monyeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spb);
		
		gradeLayout.addView(textView);
		
		View line = new View(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 0.3f));
		params.leftMargin = DisplayUtil.dip2px(this, 16);
		line.setLayoutParams(params);
		line.setBackgroundColor(getResources().getColor(R.color.tangyuan_line_light));
		
		gradeLayout.addView(line);
	}
	
	/**
	 * Adds the daily-average guard line, with no divider below it. The fixed prefix is 5
	 * characters, so the black span is 0 to 5 and the red span starts at 5; e.g. 12.5 gives
	 * "12.5人次", length 6, so red covers 5 to 11.
	 */
	private void addGuardRow(float guardCount) {
		TextView textView = new TextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 46)));
		textView.setPadding(DisplayUtil.dip2px(this, 16), 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		
		String guardStr = guardCount + "人次";
		SpannableStringBuilder spb = new SpannableStringBuilder("日均守护：" + guardStr);
		spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tangyuan_text_black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tangyuan_main_red)), 5, 5+guardStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spb);
		
		gradeLayout.addView(textView);
		
	}
	
	/**
	 * Adds one rule as a table row with dividers before, between and after its two cells. Both
	 * cells have width 0 with weights 3 and 1, so the description gets three quarters of the row
	 * width and the amount one quarter.
	 */
	private void addRuleRow(DiligentUpdateRule rule) {
		TableRow row = new TableRow(this);
		row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE | TableRow.SHOW_DIVIDER_BEGINNING | TableRow.SHOW_DIVIDER_END);
		row.setDividerDrawable(getResources().getDrawable(R.drawable.divider_diligent_rule_horizontal));
		
		TextView ruleText = new TextView(this);
		TableRow.LayoutParams ruleTextParams = new TableRow.LayoutParams(0, DisplayUtil.dip2px(this, 38));
		ruleTextParams.weight = 3f;
		ruleText.setLayoutParams(ruleTextParams);
		ruleText.setGravity(Gravity.CENTER);
		ruleText.setText(rule.getDesc());
		ruleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		ruleText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
		row.addView(ruleText);
		
		TextView moneyText = new TextView(this);
		TableRow.LayoutParams movenyTextParams = new TableRow.LayoutParams(0, DisplayUtil.dip2px(this, 38));
		movenyTextParams.weight = 1f;
		moneyText.setLayoutParams(movenyTextParams);
		moneyText.setGravity(Gravity.CENTER);
		// Shows rmb divided by 100 followed by "元".
		moneyText.setText(rule.getRmb()/100 + "元");
		moneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		moneyText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
		row.addView(moneyText);
		
		rulesTable.addView(row);
	}
	
	/**
	 * 加载数据任务
	 */
	class LoadInfoTask extends ContextAsyncTask<String, Integer, DiligentInfo>{
		/**
		 * Written in doInBackground from the caught exception and read in onPostExecute; AsyncTask
		 * makes values written on the background thread visible on the main thread afterwards.
		 */
		private String errorMessage;
		
		public LoadInfoTask(Context context) {
			super(context, true);
		}

		@Override
		protected DiligentInfo doInBackground(String... params) {
			try {
				// params[0] is the book id passed by onCreate; a thrown ErrorMsgException becomes
				// a null result plus errorMessage.
				return BookApiClient.getInstance().getDiligentInfo(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		@Override
		protected void onPostExecute(DiligentInfo result) {
			super.onPostExecute(result);
			// A null result counts as failure and is shown as a toast; showInfo runs here on the
			// main thread, which it needs because it creates and adds views.
			if(result != null) {
				showInfo(result);
			}else {
				ToastUtil.show(DiligentApplyActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * 申请全勤福利任务
	 */
	class ApplyTask extends ContextAsyncTask<String, Integer, DiligentApplyResult>{
		private String errorMessage;
		
		public ApplyTask(Context context) {
			super(context);
		}

		@Override
		protected DiligentApplyResult doInBackground(String... params) {
			try {
				// Same pattern as LoadInfoTask: an ErrorMsgException turns into a null result, and
				// its message is kept for the toast.
				return BookApiClient.getInstance().applyDiligent(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		@Override
		protected void onPostExecute(DiligentApplyResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// On success the completion screen is opened and this activity finished, so going
				// back from that screen does not return to the apply button.
				DiligentApplyCompleteActivity.actionStart(DiligentApplyActivity.this);
				DiligentApplyActivity.this.finish();
			}else {
				ToastUtil.show(DiligentApplyActivity.this, errorMessage);
			}
		}
	}
}
