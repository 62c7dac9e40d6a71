/*
 * Shows a row of badges for a user's profile: verification, VIP, author level, spender level and a
 * signed flag. Each badge is picked by drawable name from the user's values and shown or hidden
 * depending on whether that user is the logged-in account. The constructor inflates the layout and
 * wires clicks on the VIP, author and spender icons. setUpByUser must run before any of them is
 * tapped, because onClick compares the stored user with the current account.
 */
package com.lordalio.module.user.account.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.user.level.UserLevelActivity;
import com.lordalio.module.user.vip.VipDisplayUtil;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AccountGradeView extends LinearLayout implements View.OnClickListener{

	private ImageView authIcon;
	private ImageView vipIcon;
	private ImageView writeGradeIcon;
	private ImageView consumeGradeIcon;
	private ImageView signedIcon;
	
	private Context context = null;
	private TagUser user;
	
	public AccountGradeView(Context context) {
		this(context,null);
	}

	public AccountGradeView(Context context,
			AttributeSet attrs) {
		this(context,attrs,0);
	}

	public AccountGradeView(Context context, 
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		bindListeners();
	}
	
	private void initViews(){
		// Inflated without attaching and then added, so the layout's root becomes the single child
		// of this LinearLayout.
		final View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_account_grade, this,false);
		addView(mView);
		authIcon = (ImageView)mView.findViewById(R.id.btnAuth);
		vipIcon = (ImageView)mView.findViewById(R.id.btn_write_vip);
		writeGradeIcon = (ImageView)mView.findViewById(R.id.btn_write_grade);
		consumeGradeIcon = (ImageView)mView.findViewById(R.id.btn_consume_grade);
		signedIcon = (ImageView)mView.findViewById(R.id.btn_fire_signed);
	}
	
	/**
	 * Only three icons get click listeners; the verification and signed icons are display only.
	 */
	private void bindListeners(){
		vipIcon.setOnClickListener(this);
		writeGradeIcon.setOnClickListener(this);
		consumeGradeIcon.setOnClickListener(this);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		// Each click acts only when the stored user is the logged-in account; on other users'
		// badges nothing opens, but the click is still tracked.
		switch (view.getId()) {
		case R.id.btn_write_vip:
			if(AccountManager.getInstance().getUserId()==user.getId()){
				VipGradeActivity.start(context,false);
			}
			break;
		case R.id.btn_write_grade:
			if(AccountManager.getInstance().getUserId()==user.getId()){
				Intent intent = new Intent();
				intent.setClass(context, UserLevelActivity.class);
				context.startActivity(intent);
			}
			
			break;
		// The author and spender badges both open the same level screen.
		case R.id.btn_consume_grade:
			if(AccountManager.getInstance().getUserId()==user.getId()){
				Intent intent = new Intent();
				intent.setClass(context, UserLevelActivity.class);
				context.startActivity(intent);
			}
			
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	public void setUpByUser(TagUser user){

		
		// The own account always shows the VIP icon; another user shows it only with a nonzero VIP
		// write grade, and the check below hides it again when that user is not a write VIP.
		if(AccountManager.getInstance().getUserId()==user.getId()){

			vipIcon.setVisibility(VISIBLE);

		}else{
			if(user.getVipWriteGrade()==0){
				vipIcon.setVisibility(GONE);
			}else{

				vipIcon.setVisibility(VISIBLE);
			}
		}
		
	
		this.user = user;
		
		//火热签字
		if(user.fire_signed == 1) {
			signedIcon.setImageResource(R.drawable.icon_sign_flag);
			signedIcon.setVisibility(View.VISIBLE);
		} else {
			signedIcon.setVisibility(View.GONE);
		}
		
		//签约用户
		int vipGradeDrawable = 0;
		// Users who are not write VIPs get a gray icon numbered by their grade, with 0 mapped to
		// 1: grade 0 gives icon_gray_zvip_1 and grade 3 gives icon_gray_zvip_3.
		if(!user.isWriteVip()) {
			vipGradeDrawable = getResources().
					getIdentifier("icon_gray_zvip_"+(user.getVipWriteGrade()==0?1:user.getVipWriteGrade()), "drawable",context.getPackageName());
			if(AccountManager.getInstance().getUserId()!=user.getId()){
				vipIcon.setVisibility(View.GONE);
				
			}
		} else {
			
			vipGradeDrawable = VipDisplayUtil.getVipBadgeResId(getContext(),user);
		}

		vipIcon.setImageResource(vipGradeDrawable);
		
		//认证
		if(StringUtil.isNotBlank(user.getVerifyInfo())) {
			authIcon.setImageResource(R.drawable.icon_author_verify);
			authIcon.setVisibility(View.VISIBLE);
		} else {
			authIcon.setVisibility(View.GONE);
		}
		//作者等级
		int authorDrawable = getResources().getIdentifier("icon_author_level_"+user.getAuthorLevel(), "drawable", context.getPackageName());
		// Level 3 loads icon_author_level_3; a level of 0 hides the badge except on the own
		// account.
		writeGradeIcon.setImageResource(authorDrawable);
		if(user.getAuthorLevel() == 0 && AccountManager.getInstance().getUserId()!=user.getId()){
			writeGradeIcon.setVisibility(View.GONE);
		} else {
			writeGradeIcon.setVisibility(View.VISIBLE);
		}
		
		//消费等级
		int spenderDrawable = getResources().getIdentifier("icon_spender_level_"+user.getSpenderLevel(), "drawable", context.getPackageName()); 
		// Follows the author badge rule, built from icon_spender_level_ and the spender level.
		consumeGradeIcon.setImageResource(spenderDrawable);
		if(user.getSpenderLevel() == 0 && AccountManager.getInstance().getUserId()!=user.getId()){
			consumeGradeIcon.setVisibility(View.GONE);
		} else {
			consumeGradeIcon.setVisibility(View.VISIBLE);
		}
	}
}
