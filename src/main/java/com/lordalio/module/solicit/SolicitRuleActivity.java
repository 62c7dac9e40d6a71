/*
 * Shows the rules page of one contest: onCreate reads the contest id, wires the views and starts a
 * background request for the contest detail. When the request returns, showDetail fills the cover,
 * title, stage icon and summary, and stores the title, cover and link for sharing. It also builds
 * one inflated item per rule with its title, text and images sized to the screen width. A failed
 * request shows the error message as a toast instead. The share button builds the share dialog on
 * first use from the stored fields and shows it at the bottom of the root layout.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.solicit.EssaycontestDetail;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestRule;
import com.lordalio.content.net.request.EssaycontestApi;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.share.ShareDialog;
import com.lordalio.module.solicit.widget.SolicitShareInfo;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 活动规则界面
 */
public class SolicitRuleActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private ImageButton backButton;//返回按钮

	private TextView shareButton;//分享按钮

	private ImageView coverView;//活动背景图片

	private TextView titleView;

	private ImageView stageView;

	private TextView summaryView;

	private LinearLayout rulesContainer;

	private int essaycontestId;

	/**
	 * Margin in dp around each rule image; fitImageSize subtracts twice this from the screen width
	 * to match the left and right margins.
	 */
	private int ruleMarginDp = 12;

	private ShareDialog sharePopWin;

	private String shareTitle;

	private String shareCover;

	private String shareLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_rule);
		// Defaults to 0 when the extra is missing; start() always sets it.
		essaycontestId = getIntent().getIntExtra("EXTRA_ESSAYCONTEST_ID", 0);
		initView();
		setActionListener();
		new EssaycontestDetailTask(this).execute(essaycontestId);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		coverView = (ImageView) findViewById(R.id.iv_solicit_rule_face);
		ViewUtil.setImageSize(this, coverView, 1.0);//既封面设置宽高比
		shareButton = (TextView) findViewById(R.id.tv_solicit_rule_share);
		titleView = (TextView) findViewById(R.id.tv_solicit_detail_info_solicit_name);
		stageView = (ImageView) findViewById(R.id.iv_solicit_rule_stage);
		summaryView = (TextView) findViewById(R.id.tv_solicit_rule_content);
		rulesContainer = (LinearLayout) findViewById(R.id.layout_rule_content);
	}

	/**
	 * 设置事件监听
	 */
	private void setActionListener() {
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	/**
	 * 启动此界面
	 */
	public static void start(Context context, int essaycontestId) {
		Intent intent = new Intent(context, SolicitRuleActivity.class);
		intent.putExtra("EXTRA_ESSAYCONTEST_ID", essaycontestId);
		context.startActivity(intent);
	}

	/**
	 * 在获取数据成功，显示数据
	 */
	private void showDetail(EssaycontestDetail essaycontestDetail) {
		shareLink = essaycontestDetail.getShareLink();
		EssaycontestBasic essaycontest = essaycontestDetail.getEssaycontest();
		//分享数据获取，必须是essaycontest界面获取的数据，只有它有活动的描述
		shareTitle = essaycontest.getTitle();
		shareCover = essaycontest.getCoverUrl();
		sharePopWin = null;
		ImageLoadUtil.displayImage(coverView, essaycontest.getCoverUrl(), R.drawable.default_pic_612_260);
		titleView.setText(essaycontest.getTitle());
		// Stages 0 to 5 map to their icons; any other value leaves the stage image as it was.
		switch (essaycontest.getStage()) {
			case 0://未开始
				stageView.setImageResource(R.drawable.icon_solicit_nostart_stage);
				break;
			case 1://投稿
				stageView.setImageResource(R.drawable.icon_solicit_tougao_stage);
				break;
			case 2://入围
				stageView.setImageResource(R.drawable.icon_solicit_ruwei_stage);
				break;
			case 3://投票
				stageView.setImageResource(R.drawable.icon_solicit_toupiao_stage);
				break;
			case 4://评选
				stageView.setImageResource(R.drawable.icon_solicit_pingxuan_stage);
				break;
			case 5:
				stageView.setImageResource(R.drawable.icon_solicit_finished_stage);
				break;
		}
		summaryView.setText(essaycontest.getSummary());

		//规则描述
		List<EssaycontestRule> rules = essaycontestDetail.getRules();
		LinearLayout item;
		LinearLayout.LayoutParams params;
		View titleLayout;
		TextView contentView;
		// A null rule list adds nothing; each rule becomes one item appended to rulesContainer in
		// list order.
		for (int i = 0; rules != null && i < rules.size(); i++) {
			final EssaycontestRule rule = rules.get(i);
			// Inflated against the container without attaching, so it gets LinearLayout params and
			// is added only at the end of the loop body.
			item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_solicit_rule_item,
					rulesContainer, false);
			titleLayout = item.findViewById(R.id.layout_rule_item_title);
			TextView titleView = (TextView) item.findViewById(R.id.tv_solicit_rule_item_title);
			// A blank title hides the whole title row and blank content hides the text, so a rule
			// may show images only.
			if (StringUtil.isBlank(rule.getTitle())) {
				titleLayout.setVisibility(View.GONE);

			} else {
				titleLayout.setVisibility(View.VISIBLE);
				titleView.setText(rule.getTitle());

			}
			contentView = (TextView) item.findViewById(R.id.tv_solicit_rule_item_content);
			if (StringUtil.isBlank(rule.getContent())) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(rule.getContent());
			}
			//添加图片
			final List<EssaycontestRule.ImageInfo> imageInfos = rule.getImageInfos();
			ImageView imageView = null;
			// Each image is a new ImageView added below the rule's text, with 12dp margins on the
			// left, right and top.
			for (int j = 0; imageInfos != null && j < imageInfos.size(); j++) {
				imageView = new ImageView(this);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = DisplayUtil.dip2px(this, ruleMarginDp);
				params.rightMargin = DisplayUtil.dip2px(this, ruleMarginDp);
				params.topMargin = DisplayUtil.dip2px(this, ruleMarginDp);
				// Sets the height from the image's own width and height, so it keeps its aspect
				// ratio across the available width.
				fitImageSize(imageInfos.get(j), params);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				item.addView(imageView);
				ImageLoadUtil.displayImage(imageView, imageInfos.get(j).getFileUrl(),
						R.drawable.bg_booklist_face);
			}
			rulesContainer.addView(item);
		}
	}

	/**
	 * 设置图片合适的大小
	 */
	private void fitImageSize(EssaycontestRule.ImageInfo imageInfo, LinearLayout.LayoutParams params) {
		// Width always fills the parent; only the height is computed.
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// Scale is the available width over the image's width; e.g. a 1080-pixel screen minus 24dp
		// (72 pixels at a density of 3) is 1008, so a 504x300 image gives ratio 2 and height 600.
		float ratio = (DisplayUtil.getScreenSize(this)[0]
				- DisplayUtil.dip2px(this, ruleMarginDp * 2)) / ((float) imageInfo.getWidth());
		params.height = (int) (imageInfo.getHeight() * ratio);
	}

	/**
	 * Fetches the contest detail for the id given to execute and passes it to showDetail.
	 */
	class EssaycontestDetailTask extends ContextAsyncTask<Integer, Integer, EssaycontestDetail> {

		private String errorMsg;

		public EssaycontestDetailTask(Context context) {
			super(context);
		}

		@Override
		protected EssaycontestDetail doInBackground(Integer... params) {
			EssaycontestDetail detail = null;

			try {
				// The contest id passed to execute arrives as params[0]; on ErrorMsgException the
				// detail stays null and the message is kept.
				detail = EssaycontestApi.getInstance().getEssaycontestDetail(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}

			return detail;
		}

		@Override
		protected void onPostExecute(EssaycontestDetail result) {
			super.onPostExecute(result);
			// Only a non-null detail is shown; otherwise the stored error message is shown as a
			// toast.
			if (result != null) {
				showDetail(result);
			} else {
				ToastUtil.show(SolicitRuleActivity.this, errorMsg);
			}
		}

	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				onBackPressed();
				break;
			case R.id.tv_solicit_rule_share: //分享按钮
				// The dialog is built once and reused; it is built again after the detail loads,
				// so it carries the loaded share fields.
				if (sharePopWin == null) {
					// Before the detail loads, the share fields are still null when this is built.
					SolicitShareInfo info = new SolicitShareInfo(shareTitle, shareCover, shareLink);
					sharePopWin = new ShareDialog(this, info);
					sharePopWin.setExtraOptionsVisible(false);
				}
				sharePopWin.showAtLocation(findViewById(R.id.layout_root_solicit_rule),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
