/*
 * Shows the short writing agreement before a book is created, and sends an accepted agreement on
 * to the right creation screen. start packs five extras, and onCreate reads them back. The
 * actionStart helpers fix combinations of these extras for ordinary books, stories, solicit
 * entries, and a view that can hide the agree/disagree bar. initView renders the HTML agreement
 * text with a clickable link to the full agreement. onClick saves the agreement in shared
 * preferences before choosing where to go.
 */
package com.lordalio.module.write;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.solicit.CreateNewBookForSolicitActivity;
import com.lordalio.module.write.weblogin.DetailWriteProtocalActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SimpleWriteProtocalActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private TextView protocolTextView;	
	private TextView disagreeTextView;
	private TextView agreeTextView;
	/**
	 * These defaults give an ordinary, non-solicit, non-story flow with the vote bar shown;
	 * onCreate overwrites them from the Intent.
	 */
	private boolean canVote = true;
	private boolean fromSolicit = false;
	private int essayContestId;
	private String essayContestTitle;
	private boolean forStory;
	
	public static void actionStartWithVote(Context context, boolean canVote) {
		SimpleWriteProtocalActivity.start(context, canVote, false, 0, null, false);
	}
	
	public static void actionStart(Context context) {
		SimpleWriteProtocalActivity.start(context, true, false, 0, null, false);
	}
	
	public static void actionStartForSolicit(Context context, int essayContestId, String essayContestTitle){
		SimpleWriteProtocalActivity.start(context, true, true, essayContestId, essayContestTitle, false);
	}
	
	public static void actionStartForStory(Context context) {
		SimpleWriteProtocalActivity.start(context, true, false, 0, null, true);
	}
	
	private void initView() {
		titleBar.setTitle("知识产权协议");
		protocolTextView = (TextView) findViewById(R.id.tv_simple_write_protocal);
		disagreeTextView = (TextView) findViewById(R.id.tv_simple_write_protocal_disagree);
		agreeTextView = (TextView) findViewById(R.id.tv_simple_write_protocal_agree);
		// Hiding the vote bar leaves only the agreement text and its link. The click listeners are
		// still attached to the hidden views.
		if(!canVote) {
			View voteLayout = findViewById(R.id.layout_simple_write_protocal_vote);
			voteLayout.setVisibility(View.GONE);
		}
		
		final String protocal = getResources().getString(R.string.simple_write_protocal);
		// The string resource holds HTML. Converting it to Spanned keeps its formatting, and the
		// builder makes it writable so the extra span can be added.
		Spanned spanned = Html.fromHtml(protocal);

		SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
		String p = ssb.toString();
		String ruleString = "《汤圆权利申明与守则》";
		// lastIndexOf finds the last occurrence of the rule title in the plain text. The span runs
		// from index to index+11, which covers the title's 11 characters including both brackets,
		// so tapping it opens the full agreement.
		int index = p.lastIndexOf(ruleString);
		ssb.setSpan(new ClickableSpan() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				DetailWriteProtocalActivity.actionStart(SimpleWriteProtocalActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The link is drawn in a fixed blue with no underline.
				ds.setColor(Color.parseColor("#6D9EE1"));
				ds.setUnderlineText(false);
			}

		}, index, index+11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTextView.setText(ssb);
		// LinkMovementMethod is what makes the ClickableSpan respond to taps, and the transparent
		// highlight removes the colour shown while pressing.
		protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
		protocolTextView.setHighlightColor(getResources().getColor(
				android.R.color.transparent));
	}
	
	

	private void setActionListener() {
		disagreeTextView.setOnClickListener(this);
		agreeTextView.setOnClickListener(this);
}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_simple_write_protocal_disagree:
			onBackPressed();
			break;
		case R.id.tv_simple_write_protocal_agree:
			// The agreement is saved before branching, so it is kept even when the login dialog
			// interrupts the story flow.
			AppSharedPrefs.getInstance().setAgreeWriteProtocal(true);
			if(!fromSolicit){
				// A solicit entry goes to its creation screen with the essay contest id and title.
				// Otherwise a story needs a logged-in account and adds the story type extra, while
				// an ordinary request opens plain book creation.
				if(forStory) {
					if(AccountManager.getInstance().isLoggedIn()) {
						Intent storyIntent = new Intent(this, WriteCreateNewBookActivity.class);
						storyIntent.putExtra("WRITE_CREATE_EXTR_TYPE", "story");
						startActivity(storyIntent);
					} else {
						// Without a login the method returns early and leaves this screen open
						// beneath the dialog. The return also skips the shared tracking call at
						// the end, which is why tracking is done here.
						LoginDialogHelper.showLoginDialog(this);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
				} else {
					startActivity(new Intent(this, WriteCreateNewBookActivity.class));
				}
			}else {
				CreateNewBookForSolicitActivity.start(this, essayContestId, essayContestTitle);
			}
			// The protocol screen closes after agreeing, except when the login dialog is shown,
			// so Back does not return to it.
			onBackPressed();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_write_protocal);
		canVote = getIntent().getBooleanExtra("extra_can_vote", true);
		fromSolicit = getIntent().getBooleanExtra("extra_is_from_solicit", false);
		essayContestId = getIntent().getIntExtra("essaycontestId", 0);
		essayContestTitle = getIntent().getStringExtra("essaycontestTitle");
		forStory = getIntent().getBooleanExtra("extra_for_story", false);
		
		initView();
		setActionListener();
	}

	/**
	 * Each extra key must match the one onCreate reads. essayContestTitle is null for every start
	 * that is not for a solicit entry.
	 */
	public static void start(Context context, boolean canVote,
			boolean fromSolicit, int essayContestId, String essayContestTitle, boolean forStory) {
		Intent intent = new Intent(context, SimpleWriteProtocalActivity.class);
		intent.putExtra("extra_can_vote", canVote);
		intent.putExtra("extra_is_from_solicit", fromSolicit);
		intent.putExtra("essaycontestId", essayContestId);
		intent.putExtra("essaycontestTitle", essayContestTitle);
		intent.putExtra("extra_for_story", forStory);
		context.startActivity(intent);
	}
	
	

	
}
