/*
 * Shows the contribution rules on a scrollable page built entirely in code. onCreate makes a
 * ScrollView the content view, adds one vertical container and starts LoadRulesTask to fetch the
 * rules in the background. On success, setData adds one white card per rule with an optional
 * title, optional content and its images scaled to the screen width, then a fixed declaration
 * text. On failure, a toast shows the error message.
 */
package com.lordalio.module.discover.contribute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.homepageContribute.ContributeRule;
import com.lordalio.content.net.request.CategoryApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;

import java.util.List;

public class ContributeRuleActivity extends AnalyticsSupportActivity {
	
	/**
	 * Also logs a Umeng event, so each launch through this method is counted.
	 */
	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, ContributeRuleActivity.class));
		UmengEventTracker.onEvent(context, "contribute_rule_activity");
	}
	
	private ScrollView scrollView;
	private LinearLayout container;
	/**内容左右留白*/
	private int horizontalMargin = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before initView, which attaches the container to it.
		scrollView = new ScrollView(this);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setBackgroundColor(getResources().getColor(R.color.tangyuan_bg_color));
		setContentView(scrollView);
		
		initView();
		setActionListener();
		new LoadRulesTask(this).execute();
	}

	private void setActionListener() {
	}

	private void initView() {
		titleBar.setTitle("规则详细");
		container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.setBackgroundColor(getResources().getColor(R.color.tangyuan_bg_color));
		// A ScrollView accepts a single direct child, so every card and the declaration go into
		// this container.
		scrollView.addView(container);
	}
	
	private void setData(List<ContributeRule> rules) {
		// A null or empty list adds no cards, but the declaration below is still appended.
		for (int i = 0; rules != null && i < rules.size(); i++) {
			ContributeRule rule = rules.get(i);
			LinearLayout modelContainer = new LinearLayout(this);
			modelContainer.setOrientation(LinearLayout.VERTICAL);
			modelContainer.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Values go through dip2px, so the 10 dp gap below each card and its 10 dp bottom
			// padding scale with screen density.
			params.bottomMargin = DisplayUtil.dip2px(this, 10);
			modelContainer.setLayoutParams(params);
			modelContainer.setPadding(0, 0, 0, DisplayUtil.dip2px(this, 10));
			container.addView(modelContainer);
			
			// Blank titles or contents get no view, so a rule with only images still gets a card
			// holding just those images.
			if(StringUtil.isNotBlank(rule.getTitle())) {
				TextView titleTV = new TextView(this);
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				titleParams.topMargin = DisplayUtil.dip2px(this, 10);
				titleParams.gravity = Gravity.CENTER_HORIZONTAL;
				titleTV.setLayoutParams(titleParams);
				titleTV.setText(rule.getTitle());
				titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				titleTV.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
				modelContainer.addView(titleTV);
			}
			
			if(StringUtil.isNotBlank(rule.getContent())) {
				TextView contentTV = new TextView(this);
				LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				contentParams.topMargin = DisplayUtil.dip2px(this, 10);
				contentParams.gravity = Gravity.CENTER_HORIZONTAL;
				contentTV.setLayoutParams(contentParams);
				contentTV.setText(rule.getContent());
				contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				contentTV.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
				contentTV.setGravity(Gravity.CENTER);
				contentTV.setLineSpacing(2, 1.2f);
				modelContainer.addView(contentTV);
			}
			
			// Each image is stacked in the card below the text, in list order.
			List<ContributeRule.ImageInfo> images = rule.getImage_infos();
			for (int j = 0; images != null && j < images.size(); j++) {
				ContributeRule.ImageInfo imageInfo = images.get(j);
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				imgParams.leftMargin = DisplayUtil.dip2px(this, horizontalMargin);
				imgParams.rightMargin = DisplayUtil.dip2px(this, horizontalMargin);
				// The top gap reuses horizontalMargin, so it is also 12 dp.
				imgParams.topMargin = DisplayUtil.dip2px(this, horizontalMargin);
				setImageSize(imageInfo, imgParams);
				imageView.setLayoutParams(imgParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				modelContainer.addView(imageView);
				// bg_booklist_face is shown as the placeholder while the image loads.
				ImageLoadUtil.displayImage(imageView, imageInfo.getFile_url(), R.drawable.bg_booklist_face);
			}
		}
		// The declaration is always the last view, after all the rule cards.
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams parmasTemp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parmasTemp.topMargin = DisplayUtil.dip2px(this, 10);
		tv.setPadding(DisplayUtil.dip2px(this, 12), DisplayUtil.dip2px(this, 14), DisplayUtil.dip2px(this, 12), DisplayUtil.dip2px(this, 14));
		tv.setBackgroundColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tv.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
		tv.setLineSpacing(2, 1.2f);
		tv.setText("声明：汤圆创作对该规则有最终解释权，如发现作弊行为，汤圆有权对该用户及作品采取紧急措施，并会保留追究法律责任的权利。");
		container.addView(tv);
	}
	
	/**
	 * Sizes the view to keep the image's aspect ratio at the usable width. For example, on a 1080
	 * px screen where 24 dp is 72 px, maxWidth is 1008. A 504 x 300 image then gives a ratio of
	 * 2.0 and a height of 600 px. The view's width is MATCH_PARENT within the same margins, so it
	 * fills that same 1008 px.
	 */
	private void setImageSize(ContributeRule.ImageInfo imageInfo, LinearLayout.LayoutParams params) {
		params.width =  LinearLayout.LayoutParams.MATCH_PARENT;
		int maxWidth = DisplayUtil.getScreenSize(this)[0] - DisplayUtil.dip2px(this, horizontalMargin*2);
		// Both values are cast to float so the ratio keeps its fraction instead of being cut off
		// by integer division.
		float ratio = (float)maxWidth / (float)imageInfo.getWidth();
		params.height = (int) (imageInfo.getHeight() * ratio);
	}
	
	class LoadRulesTask extends ContextAsyncTask<String, Integer, List<ContributeRule>> {

		/**
		 * Filled only when the request throws ErrorMsgException, and used for the toast.
		 */
		private String errorMsg;

		public LoadRulesTask(Context context) {
			super(context);
		}
		
	    protected List<ContributeRule> doInBackground(String... params) {
	    	List<ContributeRule> rules = null;
	        try {
	        	rules = CategoryApi.getInstance().getContributeRules();
	        } catch (ErrorMsgException e) {
				this.errorMsg = e.getErrorMsg();
				e.printStackTrace();
			}
	        return rules;
	    }
		
		@Override
        protected void onPostExecute(List<ContributeRule> rules) {
			super.onPostExecute(rules);
			// A null list means the request failed, so the screen shows the error toast and stays
			// empty.
			if(rules != null) {
				setData(rules);
			} else {
				ToastUtil.show(ContributeRuleActivity.this, errorMsg);
			}
        }
	}

}
