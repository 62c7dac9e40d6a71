/*
 * Shows a user's round avatar with an optional guard flag over it and opens that user's home
 * screen when tapped. bindUser stores the user id and loads the avatar. onClick uses the stored
 * id, so a view that was never bound keeps -1 and a tap is only tracked.
 */
package com.lordalio.module.user.account.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AccountGuardView extends FrameLayout implements View.OnClickListener {

	private ImageView guardFlag;
	
	private Context context = null;
	
	public ImageView avatarView;
	
	/**
	 * -1 marks that no user has been bound yet.
	 */
	private long userId = -1;
	
	public AccountGuardView(Context context) {
		this(context,null);
	}

	public AccountGuardView(Context context,
			AttributeSet attrs) {
		this(context,attrs,0);
	}

	public AccountGuardView(Context context, 
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		// Inflated straight into this FrameLayout, so findViewById on the view itself finds the
		// children.
		LayoutInflater.from(getContext()).inflate(R.layout.view_account_guard, this, true);
		avatarView = (ImageView)findViewById(R.id.iv_account);
		guardFlag = (ImageView)findViewById(R.id.iv_guard_flag);
		setOnClickListener(this);
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		if(userId != -1){
			Intent toHomeIntent = new Intent(context,FriendHomeActivity.class);
			// The user id is passed as a string extra under FriendHomeActivity.EXTRA_USER_ID.
			toHomeIntent.putExtra(FriendHomeActivity.EXTRA_USER_ID, String.valueOf(userId));
			context.startActivity(toHomeIntent);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * A null user is ignored, leaving the previous avatar, flag and id in place.
	 */
	public void bindUser(TagUser user,boolean showFlag){
		if(user!=null){
			userId = user.getId();
			ImageLoadUtil.displayCircleImage(avatarView, user.getAvatar(), R.drawable.guest);
			
			if(showFlag){
				guardFlag.setVisibility(View.VISIBLE);
			}else{
				guardFlag.setVisibility(View.GONE);
			}
		}
	}
	
}
