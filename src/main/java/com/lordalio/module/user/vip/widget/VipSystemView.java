/*
 * Draws a five-step VIP grade ladder and places a user avatar marker along it according to the
 * user's growth value. Construction inflates the ladder layout and a separate marker layout as two
 * children, loads default thresholds, and styles the badges and avatar. setVipInfo replaces grade,
 * growth and thresholds, scaling values down by ten, labels each step with its threshold, loads
 * the avatar when logged in and requests layout. onLayout then reads these fields to place the
 * marker horizontally in fifths of the screen width and vertically between the current step's row
 * and the next one.
 */
package com.lordalio.module.user.vip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.module.user.vip.VipDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class VipSystemView extends FrameLayout {
	private View contentView;
	private View userItemView;
	
	private ImageView gradeIcon1;
	private ImageView gradeIcon2;
	private ImageView gradeIcon3;
	private ImageView gradeIcon4;
	private ImageView gradeIcon5;
	
	private TextView gradeText1;
	private TextView gradeText2;
	private TextView gradeText3;
	private TextView gradeText4;
	private TextView gradeText5;
	
	private View gradeLayout1;
	private View gradeLayout2;
	private View gradeLayout3;
	private View gradeLayout4;
	private View gradeLayout5;
	
	private View columnView1;
	private View columnView2;
	private View columnView3;
	private View columnView4;
	private View columnView5;
	
	private ImageView triangleIcon;
	private CircleImageView avatarView;
	
	/**
	 * Growth after division by ten, so it uses the same units as the thresholds.
	 */
	private int growth;
	/**
	 * Grades 0 to 5 each select a placement case in onLayout; any other value falls back to the
	 * first icon's top.
	 */
	private int grade = 0;
	/**
	 * Only the width at index 0 is used, so the marker placement assumes the view spans the full
	 * screen width.
	 */
	private int[] screenSize;
	/**
	 * Ascending boundaries, one per grade step; onLayout and setVipInfo read indices 0 to 4, so
	 * fewer than five entries throws.
	 */
	private List<Integer> thresholds = new ArrayList<Integer>();
	
	
	public VipSystemView(Context context) {
		this(context, null);
	}

	public VipSystemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VipSystemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews(){
		// Inflated without attaching so the returned view is the layout root, which is then added
		// explicitly.
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_vip_system, this, false);
		
		gradeLayout1 = contentView.findViewById(R.id.layout_vip_grade_1);
		gradeIcon1 = (ImageView) contentView.findViewById(R.id.iv_vip_grade_1);
		gradeText1 = (TextView) contentView.findViewById(R.id.tv_vip_grade_1);
		
		gradeLayout2 = contentView.findViewById(R.id.layout_vip_grade_2);
		gradeIcon2 = (ImageView) contentView.findViewById(R.id.iv_vip_grade_2);
		gradeText2 = (TextView) contentView.findViewById(R.id.tv_vip_grade_2);
		
		gradeLayout3 = contentView.findViewById(R.id.layout_vip_grade_3);
		gradeIcon3 = (ImageView) contentView.findViewById(R.id.iv_vip_grade_3);
		gradeText3 = (TextView) contentView.findViewById(R.id.tv_vip_grade_3);
		
		gradeLayout4 = contentView.findViewById(R.id.layout_vip_grade_4);
		gradeIcon4 = (ImageView) contentView.findViewById(R.id.iv_vip_grade_4);
		gradeText4 = (TextView) contentView.findViewById(R.id.tv_vip_grade_4);
		
		gradeLayout5 = contentView.findViewById(R.id.layout_vip_grade_5);
		gradeIcon5 = (ImageView) contentView.findViewById(R.id.iv_vip_grade_5);
		gradeText5 = (TextView) contentView.findViewById(R.id.tv_vip_grade_5);
		
		columnView1= contentView.findViewById(R.id.view_column_1);
		columnView2= contentView.findViewById(R.id.view_column_2);
		columnView3= contentView.findViewById(R.id.view_column_3);
		columnView4= contentView.findViewById(R.id.view_column_4);
		columnView5= contentView.findViewById(R.id.view_column_5);
		
		addView(contentView);
		
		// The marker is a second child drawn over the ladder; onLayout overrides wherever
		// FrameLayout placed it.
		userItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_vip_grade_user_item, this, false);
		avatarView = userItemView.findViewById(R.id.view_user_avatar);
		triangleIcon = userItemView.findViewById(R.id.iv_triangle);
		
		addView(userItemView);
		
		screenSize = DisplayUtil.getScreenSize(getContext());
		
		// Defaults used until setVipInfo replaces them.
		thresholds.add(0);
		thresholds.add(3000);
		thresholds.add(20000);
		thresholds.add(200000);
		thresholds.add(1000000);
		
		VipDisplayUtil.setVipBadgeImages(gradeIcon1, gradeIcon2, gradeIcon3, gradeIcon4, gradeIcon5,
				columnView1, columnView2, columnView3, columnView4, columnView5);
		
		VipDisplayUtil.applyBorderStyle(avatarView, triangleIcon);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	// Places the user marker between the current grade and the next one, according to the growth progress
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Lets FrameLayout measure and place both children first; the marker's frame is then
		// overwritten using its measured size.
		super.onLayout(changed, left, top, right, bottom);
		int offsetTop = 0;
		float percent = 0f;
		int offsetHalf = 0;
		
		// For grade n from 1 to 4 the marker moves from row n toward row n+1, with percent =
		// (growth - thresholds[n-1]) / (thresholds[n] - thresholds[n-1]); e.g. grade 2, thresholds
		// 0, 300, 2000, growth 1150 gives (1150-300)/(2000-300) = 0.5.
		switch (grade) {
			case 0:
				offsetTop = gradeLayout1.getTop();
				percent = 0;
				break;
			case 1:
				offsetTop = gradeLayout1.getTop();
				offsetHalf = gradeLayout1.getTop() - gradeLayout2.getTop();
				percent = (float)(growth - thresholds.get(0)) / (float)(thresholds.get(1) - thresholds.get(0));
				break;
			case 2:
				offsetTop = gradeLayout2.getTop();
				offsetHalf = gradeLayout2.getTop() - gradeLayout3.getTop();
				percent = (float)(growth - thresholds.get(1)) / (float)(thresholds.get(2) - thresholds.get(1));
				break;
			case 3:
				offsetTop = gradeLayout3.getTop();
				offsetHalf = gradeLayout3.getTop() - gradeLayout4.getTop();
				percent = (float)(growth - thresholds.get(2)) / (float)(thresholds.get(3) - thresholds.get(2));
				break;
			case 4:
				offsetTop = gradeLayout4.getTop();
				offsetHalf = gradeLayout4.getTop() - gradeLayout5.getTop();
				percent = (float)(growth - thresholds.get(3)) / (float)(thresholds.get(4) - thresholds.get(3));
				break;
			case 5:
				offsetTop = gradeLayout5.getTop();
				percent = 0;
				break;
			default:
				offsetTop = gradeIcon1.getTop();
				percent = 0;
				break;
		}
		// The width divisions are integer, so a tenth and a fifth are truncated before the float
		// math; grades 0 and 1 both start at one tenth. Example: width 1080, grade 2, percent 0.5
		// gives 108 + 216*1 + 216*0.5 = 432.
		float xOffset = screenSize[0] / 10 + screenSize[0] / 5 * Math.max(0, grade - 1) + screenSize[0] / 5 * percent;
		// Example: row 2 top 600, row 3 top 400, percent 0.5 gives offsetHalf 200 and y = 600 -
		// 100 + 12 = 512, so the marker moves upward as growth rises.
		float yOffset = offsetTop - offsetHalf * percent + 12;
		
		// Centres the marker horizontally on xOffset, with its bottom edge at yOffset.
		userItemView.layout(
				(int) (xOffset - userItemView.getMeasuredWidth() / 2), 
				(int) (yOffset - userItemView.getMeasuredHeight()), 
				(int) (xOffset + userItemView.getMeasuredWidth() / 2), 
				(int) yOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Grade is taken from the tag; the thresholds list needs at least five entries because of the
	 * label lookups below.
	 */
	public void setVipInfo(VipInfoTag vipInfoTag, List<Integer> thresholds, int grade){
		this.grade = vipInfoTag.getGrade();
		// Growth is scaled to a tenth to match the thresholds, passing through a string format
		// before being parsed as an int.
		this.growth = Integer.parseInt(StringUtil.formatDouble(vipInfoTag.getGrowth() * 1.0 / 10.0));
		
		this.thresholds.clear();
		for (int i = 0; i < thresholds.size(); i++) {
			// Integer division truncates, e.g. 3005 becomes 300.
			this.thresholds.add(thresholds.get(i) / 10);
		}
		
		gradeText1.setText(String.valueOf(this.thresholds.get(0)));
		gradeText2.setText(String.valueOf(this.thresholds.get(1)));
		gradeText3.setText(String.valueOf(this.thresholds.get(2)));
		gradeText4.setText(String.valueOf(this.thresholds.get(3)));
		gradeText5.setText(String.valueOf(this.thresholds.get(4)));
		
		if(AccountManager.getInstance().isLoggedIn()){
			ImageLoadUtil.displayImage(avatarView, AccountManager.getInstance().getAvatar(), R.drawable.guest, true, true);
		}
		
		// Triggers a new layout pass so onLayout moves the marker to match the new values.
		requestLayout();
	}

}
