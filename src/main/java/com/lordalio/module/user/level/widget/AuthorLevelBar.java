/*
 * Draws a level track: one icon per level joined by progress bars, an avatar marker above the
 * track and a percentage label below it. Nothing exists until setLevelData inflates every child
 * and sets ready; before that, measuring falls back to ViewGroup and layout places nothing.
 * onMeasure sums child widths. onLayout then calls layoutMileposts, which stores shared offsets in
 * fields, and chains each icon after the previous one with one bar between. The MilepostHolder tag
 * on each milepost is how both passes reach its icon.
 */
package com.lordalio.module.user.level.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.reward.AuthorLevelDefine;

import java.util.List;

public class AuthorLevelBar extends ViewGroup{

	private Context context;

	/**
	 * Set by setLevelData; while false, measure and layout leave the child fields alone, as they
	 * are still null.
	 */
	private boolean ready = false;

	/**
	 * These five fields are written by layoutMileposts and read by onLayout right after, so they
	 * hold only within a layout pass.
	 */
	private int iconTop;
	private int progressTop;
	private int userViewTop;
	private int progressWidth;
	private int progressHeight;
	/**
	 * Distance, 62dp, from the top padding down to the line that icons and bars are centred on.
	 */
	private int topOffset;

	private LayoutInflater inflater;
	private int level;
	private float progress;

	private View userView;
	private CircleImageView avatar;
	/**
	 * Keyed 0 to n-2 for n levels; bar i joins milepost i and milepost i+1.
	 */
	private SparseArray<View> progressBars;
	private SparseArray<View> mileposts;
	private TextView progressText;

	/**
	 * Returns null until setLevelData has run.
	 */
	public View getUserView() {
		return userView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions are recomputed on every pass, so new or resized children are placed even when
		// the bounds stay the same.
		if (ready) {
			final int paddingLeft = getPaddingLeft();
			final int paddingTop = getPaddingTop();
			final int paddingRight = getPaddingRight();
			final int paddingBottom = getPaddingBottom();
			// Children are placed in this view's own coordinates, so the bounds in the parent
			// are taken only for their size.
			final int childTop = paddingTop + topOffset;
			final int childLeft = paddingLeft;
			final int childWidth = r - l - paddingRight;
			final int childHeight = b - t - paddingBottom;
			// Must run first: it fills the offset fields and gives each icon a left and right
			// inside its milepost, which the loops below read.
			layoutMileposts(childLeft, childTop, childWidth, childHeight);
			for (int i = 0; i < mileposts.size(); i++) {
				View milepost = mileposts.get(i);
				if (i == 0) {
					milepost.layout(childLeft, iconTop, childLeft + milepost.getMeasuredWidth(), iconTop + milepost.getMeasuredHeight());
				} else {
					View prevMilepost = mileposts.get(i - 1);
					ImageView preLevelIcon = ((MilepostHolder) prevMilepost.getTag()).levelIcon;
					ImageView curLevelIcon = ((MilepostHolder) milepost.getTag()).levelIcon;
					// Puts this icon's left one bar width, less 2px, after the previous icon's
					// right; e.g. previous milepost at 0 with icon right 50, bar width 100 and
					// icon left 10 give 50 + 100 - 10 - 2 = 138, so the icon starts at 148.
					int left = prevMilepost.getRight() - (prevMilepost.getMeasuredWidth() - preLevelIcon.getRight()) + progressWidth - curLevelIcon.getLeft() - 2;
					milepost.layout(left, iconTop, left + milepost.getMeasuredWidth(), iconTop + milepost.getMeasuredHeight());
				}
			}
			for (int i = 0; i < progressBars.size(); i++) {
				View bar = progressBars.get(i);
				View milepost = mileposts.get(i); //活动栏和牌子是一一对应的
				ImageView levelIcon = ((MilepostHolder) milepost.getTag()).levelIcon;
				// Starts bar i 1px inside its icon's right edge; with the numbers above it spans
				// 49 to 149 and overlaps the next icon at 148.
				int left = milepost.getRight() - (milepost.getMeasuredWidth() - levelIcon.getRight()) - 1;
				bar.layout(left, progressTop, left + progressWidth, progressTop + progressHeight);
			}
			int userLeft = 0;
			// Once level reaches the bar count, the avatar is centred 5px right of the right edge
			// of milepost level's icon, so level must still be a valid milepost index.
			if (level >= progressBars.size()){
				View milepost = mileposts.get(level);
				ImageView levelIcon = ((MilepostHolder) milepost.getTag()).levelIcon;
				userLeft = milepost.getRight() - (milepost.getMeasuredWidth() - levelIcon.getRight()) - userView.getMeasuredWidth() / 2 + 5;
			} else{
				View bar = progressBars.get(level);
				// Centres the avatar on the filled end of the bar, e.g. left 49, width 100,
				// progress 30 and avatar width 60 give 49 + 30 - 30 = 49.
				userLeft = (int) (bar.getLeft() + bar.getMeasuredWidth() * progress / 100f) - userView.getMeasuredWidth() / 2;
			}
			userView.layout(userLeft, userViewTop, userLeft + userView.getMeasuredWidth(), userViewTop + userView.getMeasuredHeight());
			int progressTextLeft = 0;
			int progressTextTop = 0;
			if (level >= progressBars.size()){
				progressTextLeft = userView.getLeft() + userView.getMeasuredWidth() / 2;
				progressTextTop = childTop + DisplayUtil.dip2px(context, 4);
			}else{
				View bar = progressBars.get(level);
				// Centres the label under the avatar, then pulls it back to the bar's left or
				// right edge when it sticks out on that side.
				progressTextLeft = userView.getLeft() + userView.getMeasuredWidth() / 2 - progressText.getMeasuredWidth() / 2;
				if (progressTextLeft < bar.getLeft()){
					progressTextLeft = bar.getLeft();
				} else if ((progressTextLeft + progressText.getMeasuredWidth()) > bar.getRight()){
					progressTextLeft = bar.getRight() - progressText.getMeasuredWidth();
				}
				// 4dp below the track line, while the avatar sits above it.
				progressTextTop = childTop + DisplayUtil.dip2px(context, 4);
			}
			progressText.layout(progressTextLeft, progressTextTop, progressTextLeft + progressText.getMeasuredWidth(), progressTextTop + progressText.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!ready){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width;
		int height;
		int childWidth = 0;
		for (int i = 0; i < progressBars.size(); i++) {
			View bar = progressBars.get(i);
			if (bar.getVisibility() == View.GONE)
				continue;
			// EXACTLY becomes AT_MOST so children may stay smaller than the size handed to this
			// view.
			bar.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode), MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode));
			childWidth += bar.getMeasuredWidth();
		}
		for (int i = 0; i < mileposts.size(); i++) {
			View milepost = mileposts.get(i);
			if (milepost.getVisibility() == View.GONE)
				continue;
			milepost.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode), MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode));
			// Each milepost adds only its icon width, as the bars fill the gaps between icons;
			// 24dp is used when the tag has no holder.
			Object tag = milepost.getTag();
			if (tag != null && tag instanceof MilepostHolder){
				childWidth += ((MilepostHolder) tag).levelIcon.getMeasuredWidth();
			} else{
				childWidth += DisplayUtil.dip2px(context, 24);
			}
			if (i == 0)
				childWidth += milepost.getMeasuredWidth(); //第一个牌子要有占位作用
		}
		// userView 自身的宽度
		userView.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode), MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode));
		childWidth += userView.getMeasuredWidth();
		// progressText 自身宽度
		progressText.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode), MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode));

		// Width ignores the spec size; e.g. two bars of 100, three icons of 40, a first milepost
		// of 80 and an avatar of 60 give 200 + 120 + 80 + 60 = 460.
		width = childWidth; // 不一定占满整个，度数宽度据实际更新
		// A remaining height of 0 falls back to 130dp before padding is added back.
		heightSize = heightSize == 0 ? DisplayUtil.dip2px(context, 130) : heightSize;
		height = heightSize + paddingTop + paddingBottom;
		setMeasuredDimension(width, height);
	}

	private void layoutMileposts(int childLeft, int childTop, int childWidth, int childHeight){
		for (int i = 0; i < mileposts.size(); i++) {
			if (i == 0){
				Object tag = mileposts.get(i).getTag();
				if (tag != null && tag instanceof MilepostHolder){
					int height = ((MilepostHolder) tag).levelIcon.getMeasuredHeight();
					// Only milepost 0's icon sets the shared top, half an icon above childTop and
					// rounded; e.g. childTop 200 and icon height 41 give 200 - 20.5 + 0.5 = 180.
					iconTop = (int) (childTop - height / 2.0 + 0.5);
				}
			}
			// This first, off-screen layout makes each milepost place its children, so the icon's
			// left and right are set before onLayout chains the mileposts.
			mileposts.get(i).layout(childLeft - 1000, childTop, childWidth, childHeight); //设为负，不显示
		}
		// Bar 0 gives the size of every bar, so levelData needs at least two entries for it to
		// exist.
		View bar = progressBars.get(0);
		progressTop = (int) (childTop - bar.getMeasuredHeight() / 2.0 + 0.5);
		progressWidth = bar.getMeasuredWidth();
		progressHeight = bar.getMeasuredHeight();
		// Leaves the avatar's bottom 6dp above the track line.
		userViewTop = childTop - userView.getMeasuredHeight() - DisplayUtil.dip2px(context, 6);
	}

	public AuthorLevelBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AuthorLevelBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AuthorLevelBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init(){
		inflater = LayoutInflater.from(context);
		topOffset = DisplayUtil.dip2px(context, 62);
	}

	/**
	 * Rebuilds every child from levelData; level indexes the reached milepost and progress is the
	 * percent of the bar after it. A second call replaces the old children and holders.
	 */
	public void setLevelData(String userAvatar, int level, float progress, List<AuthorLevelDefine> levelData){
		ready = true; //此处保证了一些数据的获取在所有View增加完后
		// Children of an earlier call are dropped, so new data replaces them.
		removeAllViews();

		this.level = level;
		this.progress = progress;

		// 初始化活动栏
		progressBars = new SparseArray<View>();
		mileposts = new SparseArray<View>();
		for (int i = 0; i < levelData.size() - 1; i++){
			View view = inflater.inflate(R.layout.progress_author_level, this, false);
			ProgressHolder holder = new ProgressHolder();
			holder.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
			// Earlier bars are full, bar level shows progress cut to an int, and later ones are
			// empty; e.g. level 1, progress 42.7 and four levels give 100, 42, 0.
			if(i < level){
				holder.progressBar.setProgress(100);
			}else if (i == level){
				holder.progressBar.setProgress((int) progress);
			} else{
				holder.progressBar.setProgress(0);
			}
			progressBars.put(i, view);
			addView(view);
		}
		//初始化等级牌子
		for (int i = 0; i < levelData.size(); i++){
			AuthorLevelDefine levelDefine = levelData.get(i);
			// No parent is given here, so the root's layout attributes are dropped and addView
			// uses default params.
			View view = inflater.inflate(R.layout.view_level_milepost_item, null);
			MilepostHolder holder = new MilepostHolder();
			holder.levelIcon = (CircleImageView)view.findViewById(R.id.view_level);
			holder.levelText = (TextView)view.findViewById(R.id.tv_level);
			holder.descriptionText = (TextView)view.findViewById(R.id.tv_description);
			// The description stays hidden at every level; the branches below only set its text
			// and colour.
			holder.descriptionText.setVisibility(View.GONE);
			//设置icon
			int iconId = context.getResources().getIdentifier("icon_author_level_" + i, "drawable", context.getPackageName());
			// Looked up by name for each index; getIdentifier returns 0 when no drawable of that
			// name exists.
			holder.levelIcon.setImageResource(iconId);
			//设置文字
			if (i == 0){ //为0单独处理
				holder.levelIcon.setBorderColorResource(R.color.tangyuan_main_orange);
				holder.levelText.setText("稿费金额(元)");
				holder.levelText.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
				holder.descriptionText.setVisibility(View.GONE);
			} else if (i <= level){
				holder.levelIcon.setBorderColorResource(R.color.tangyuan_main_orange);
				// getRmbCent is divided by 100 as a double before formatting, e.g. 150000 gives
				// 1500.0.
				holder.levelText.setText(NumberFormatUtil.format((double)levelDefine.getRmbCent() / 100));
				holder.descriptionText.setText(levelDefine.getDescription());
				holder.levelText.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
				holder.descriptionText.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
			} else if (i > level){
				holder.levelIcon.setBorderColorResource(R.color.tangyuan_line_light);
				holder.levelText.setText(NumberFormatUtil.format((double)levelDefine.getRmbCent() / 100));
				holder.descriptionText.setText(levelDefine.getDescription());
				holder.levelText.setTextColor(context.getResources().getColor(R.color.tangyuan_hint_color));
				holder.descriptionText.setTextColor(context.getResources().getColor(R.color.tangyuan_hint_color));
			}
			// onMeasure and onLayout read this holder back to find the icon.
			view.setTag(holder);
			mileposts.put(i, view);
			addView(view);
		}
		userView = inflater.inflate(R.layout.view_level_user_item, this, false);
		avatar = (CircleImageView)userView.findViewById(R.id.view_user_avatar);
		ImageLoadUtil.displayImage(avatar, userAvatar, R.drawable.guest, true, true);
		addView(userView);
		progressText = new TextView(context);
		// At the last level no bar follows, so the label stays empty.
		if(level >= levelData.size() - 1){
			progressText.setText("");
		} else{
			progressText.setText((int)progress + "%");
		}
		progressText.setTextColor(context.getResources().getColor(R.color.tangyuan_main_orange));
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		addView(progressText);
		requestLayout();
	}

	/**
	 * Inner views of a milepost, kept as its tag for measure and layout.
	 */
	class MilepostHolder{
		CircleImageView levelIcon;
		TextView levelText;
		TextView descriptionText;
	}

	class ProgressHolder{
		ProgressBar progressBar;
	}
}
