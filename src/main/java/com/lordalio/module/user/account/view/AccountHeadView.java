/*
 * Composite avatar widget: it inflates an avatar image, a pendant frame, a guard flag, an auth
 * badge and a camera button, and sizes them all into one square box. The box size comes from XML
 * attributes. setUser loads a TagUser's round avatar and pendant from URLs. Taps on the avatar
 * frame open that user's friend home page. In screenType 0, once a user is bound, taps on the
 * avatar image itself lead to login, a camera permission request or the avatar picker. Picking
 * only finishes if the host Activity forwards its onActivityResult calls here, which ends in
 * cropping, uploading through avatarPicker and showing the new image.
 */
package com.lordalio.module.user.account.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.ad.CameraHelper;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.util.PermissionRequester;
import com.lordalio.module.common.AvatarPicker;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class AccountHeadView extends LinearLayout implements View.OnClickListener {	
	public TagUser user;
	private boolean showImageAlways = false;
	private Context context = null;
	public ImageView avatarView = null;
	private ImageView authButton = null;
	private FrameLayout avatarLayout = null;
	private ImageView cameraButton = null;
	private ImageView pendantView = null; //挂件

	private ImageView guardFlagView = null; //守护标识

	/** 显示的尺寸类型，有0,1 */
	private int screenType = 1;

	private float baseWidth;

	private float baseHeight;

	private float avatarScale;

	private AvatarPicker avatarPicker;

	public AccountHeadView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	
	public AccountHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index: 3 gives screenType (default 1), 2 and 0 give the base
		// width and height in pixels (default 50dp each), and 1 gives the avatar ratio (default
		// 0.7).
		TypedArray a = context.obtainStyledAttributes(attrs, com.col.shenqi.R.styleable.AccountHeadViewAttrs);
		screenType = a.getInteger(3, 1);
		//控件整体大小
		baseWidth = a.getDimension(2, DisplayUtil.dip2px(getContext(), 50));
		baseHeight = a.getDimension(0, DisplayUtil.dip2px(getContext(), 50));
		//头像大小
		avatarScale = a.getFloat(1, 0.7f); //默认
		a.recycle();
		
		initView(context);
	}

	private void initView(final Context context) {
		this.context = context;

		setBackgroundColor(getResources().getColor(R.color.transparent));
		// Gives this view LayoutParams during construction, because applySize, reached through
		// setScale, calls getLayoutParams() on this view and writes into the result.
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View contentView = inflater.inflate(R.layout.view_common_acount_head, this);
		authButton = (ImageView) contentView.findViewById(R.id.btnAuth);
		avatarLayout = (FrameLayout) contentView.findViewById(R.id.layoutAvatar);
		avatarView = (ImageView) contentView.findViewById(R.id.iv_head_view_avatar);
		cameraButton = (ImageView) contentView.findViewById(R.id.btnCamare);
		
		pendantView = (ImageView) findViewById(R.id.iv_pendant);
		guardFlagView = (ImageView) findViewById(R.id.iv_head_guard_flag);
		//重新设置挂件大小，为原图的尺寸，整体大小在根据avatarScale重新setscale
		ViewGroup.LayoutParams layoutParams = pendantView.getLayoutParams();			
		// These pixel sizes last only until setScale below, whose applySize call replaces the
		// pendant size with a dp-based square.
		layoutParams.height = (int) baseHeight;
		layoutParams.width = (int) baseWidth;
		pendantView.setLayoutParams(layoutParams);	

		// avatarScale shrinks the box here through h, and applySize applies it again when sizing
		// the avatar inside that box.
		setScale(avatarScale);
		
		avatarLayout.setOnClickListener(this);				
		AvatarClickListener avatarClickListener = new AvatarClickListener(); 
		avatarView.setOnClickListener(avatarClickListener);
		// 设置默认用户图片
		avatarView.setImageResource(R.drawable.guest);
		// This must run after setOnClickListener, which turns clickable back on. While the image
		// is not clickable, its taps fall through to avatarLayout and this class's onClick.
		setHeadImgClickable(false);
		
		avatarPicker = new AvatarPicker(context);
	}

	
	public int getScreentype() {
		return screenType;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutAvatar) {
			// A missing user or a non-positive id does nothing beyond the analytics call.
			if (user == null || user.getId()<=0) {				
			} else {
				Intent intent = new Intent();
				intent.setClass(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, String.valueOf(user
						.getId()));
				context.startActivity(intent);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	class AvatarClickListener implements OnClickListener{
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			// Any screenType other than 0 only records the click. A null user returns early but
			// still calls the tracker, so each path reports once.
			if(AccountHeadView.this.screenType==0){
				if(user==null){
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				}
				// The order matters: a logged-out user goes to login first, and the picker opens
				// only when CAMERA is already granted.
				if (!AccountManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent(AccountHeadView.this.context, AccountLoginActivity.class);
					AccountHeadView.this.context.startActivity(intent);
				}else if (PermissionRequester.hasPermission(context, Manifest.permission.CAMERA)) {
					avatarPicker.showPickDialog((View) getParent());
				}else{
					// The cast requires this view to have been built with an Activity context;
					// onActivityResult makes the same cast.
					PermissionRequester.requestPermission((Activity) context, Manifest.permission.CAMERA);
				}
			}
			
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}		
	}
	
	public void setHeadClickListener(OnClickListener listener){
		this.avatarView.setOnClickListener(listener);
	}
	
	public void setHeadImgClickable(boolean clickable) {
		avatarView.setClickable(clickable);
	}
	
	public void setScreentype(int screentype) {
		this.screenType = screentype;
	}

	public void setShowImageAllways(boolean showAllways) {
		this.showImageAlways = showAllways;
	}
	
	/**
	 * The field is stored even when user is null; in that case the displayed images are left
	 * untouched.
	 */
	public void setUser(final TagUser user) {
		this.user = user;
		if (user != null) {			
			if (user.getAvatar() != null && user.getAvatar().length() > 0) {
				String avatarUrl = ImageUrlUtil.getSizedUrl(user.getAvatar(), ImageUrlUtil.TargetSize.AVATAR_180);
				
				if(showImageAlways){
					// The forced variant also receives the currently shown drawable, so the old
					// image can stay on screen while the sized URL loads.
					ImageUtil.setRoundImageForce(context, avatarUrl, avatarView, avatarView.getDrawable(), R.drawable.guest);
				}else{
					ImageUtil.setRoundImage(context, avatarUrl, avatarView, R.drawable.guest);
				}
			} else {
				avatarView.setImageResource(R.drawable.guest);
			}
			if (!TextUtils.isEmpty(user.getAvatarDecorateUrl())) { //挂件
				pendantView.setVisibility(View.VISIBLE);
				ImageUtil.setImage(context, user.getAvatarDecorateUrl(), pendantView);
			} else {
				// INVISIBLE rather than GONE keeps the pendant's space in the layout.
				pendantView.setVisibility(View.INVISIBLE);
			}
			authButton.setVisibility(View.GONE);
		}
		// In screenType 0 this switches taps from the avatar frame to AvatarClickListener, even
		// when user is null.
		if(this.screenType==0){
			setHeadImgClickable(true);
		}
	}
	
	/**
	 * 设置头像的比例（默认0.7）
	 */
	public AccountHeadView setScale(float scale){
		// Example: baseHeight 100px at density 1, scale 0.7 gives h = 70. applySize then gives a
		// 98dp box, a 68dp avatar and 18dp badges.
		float density = getResources().getDisplayMetrics().density;
		// baseWidth and baseHeight are pixels, so dividing by density yields dp, which applySize
		// converts back through dip2px.
		int w = (int) (baseWidth * scale / density);
		int h = (int) (baseHeight * scale / density);
		applySize(w, h);
		return this;
	}

	/**
	 * Shows the current user again, or the guest image when there is none.
	 */
	public void refresh() {
		if (user != null) {
			setUser(user);
		} else {
			// With no user bound this shows the guest image and disables avatar clicks; the user
			// field stays null.
			resetAvatar();
		}
	}

	public void resetAvatar() {
		if (avatarView != null) {
			avatarView.setImageResource(R.drawable.guest);
			authButton.setVisibility(View.GONE);
			setHeadImgClickable(false);
		}
	}


	public void showCapturedAvatar() {
		String uri = "file:///" + AvatarPicker.avatarPath;
		if(Build.VERSION.SDK_INT >= 24) {
			uri = CameraHelper.getCaptureFile().getAbsolutePath();
			avatarPicker.uploadAvatar(CameraHelper.getCaptureFile().getPath());
		}else{
			avatarPicker.uploadAvatar(AvatarPicker.avatarPath);
		}
		ImageLoadUtil.displayCircleImage(avatarView,uri,R.drawable.guest,false,false);
	}

	/**
	 * 显示摄像头拍照切换
	 */
	public void showCameraButton() {
		cameraButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Cropping and uploading only happen if the host Activity passes its results here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1537:
				if (resultCode == Activity.RESULT_OK) {
					String tmpImgPath = StoragePaths.ROOT_DIR + "/avatar.t";
					// The crop is started with request code 1540, so its result comes back to case
					// 1540 below and ends in showCapturedAvatar.
					CameraHelper.cropImage((Activity)context, Uri.fromFile(new File(tmpImgPath)), 1540, new int[] {1, 1, 180, 180});
				}
				break;
			case 1538:
			case 1539:
				// These cases need the returned Intent, whose data URI is handed to avatarPicker
				// for cropping.
				if (resultCode == Activity.RESULT_OK && data != null) {
					avatarPicker.cropImage(data.getData());
				}
				break;
			case 1540:
				if(resultCode == Activity.RESULT_OK){
					showCapturedAvatar();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A null user changes nothing, including the guard flag's visibility.
	 */
	public void setUserWithGuardFlag(TagUser user, boolean isGuardParam) {
		if (user != null) {
			setUser(user);
			if (isGuardParam) {
				guardFlagView.setVisibility(View.VISIBLE);
			} else {
				guardFlagView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 代码调用设置控件大小
	 */
	public void applySize(final int w, final int h){
		// The box is a square of side h times 1.4, truncated to whole dp; for example h 50 gives
		// 70. The w parameter does not affect any size.
		float pendantBoxLen = (int) (h * 1.4d);
		//挂件
		ViewGroup.LayoutParams layoutParams = pendantView.getLayoutParams();
		layoutParams.width = DisplayUtil.dip2px(context, pendantBoxLen);
		layoutParams.height = DisplayUtil.dip2px(context, pendantBoxLen);
		pendantView.setLayoutParams(layoutParams);

		//整体
		layoutParams = getLayoutParams();
		layoutParams.width = DisplayUtil.dip2px(context, pendantBoxLen);
		layoutParams.height = DisplayUtil.dip2px(context, pendantBoxLen);
		setLayoutParams(layoutParams);

		//头像	
		final float real_percentage = avatarScale; //头像占挂件盒子的比例
		// avatarScale here is the avatar's share of the box side; for example box 70 with ratio
		// 0.7 gives 49dp.
		int avatarSize = (int) (pendantBoxLen * real_percentage);		
		layoutParams = avatarView.getLayoutParams(); //头像尺寸
		layoutParams.width = DisplayUtil.dip2px(context, avatarSize);
		layoutParams.height = DisplayUtil.dip2px(context, (int) (pendantBoxLen * real_percentage));				
		avatarView.setLayoutParams(layoutParams);

		// The guard flag gets exactly the avatar's size, so it overlays it.
		layoutParams = guardFlagView.getLayoutParams(); //守护标识
		layoutParams.width = DisplayUtil.dip2px(context, avatarSize);
		layoutParams.height = DisplayUtil.dip2px(context, (int) (pendantBoxLen * real_percentage));
		guardFlagView.setLayoutParams(layoutParams);
		
		layoutParams = authButton.getLayoutParams(); //加v标识
		// The auth and camera badges are a quarter of the avatar plus 1dp; for example 49 gives 12
		// + 1 = 13dp.
		layoutParams.width = DisplayUtil.dip2px(context, avatarSize / 4 + 1);
		layoutParams.height = layoutParams.width;
		authButton.setLayoutParams(layoutParams);

		layoutParams = cameraButton.getLayoutParams();
		layoutParams.width = DisplayUtil.dip2px(context, avatarSize / 4 + 1);
		layoutParams.height = layoutParams.width;
		cameraButton.setLayoutParams(layoutParams);
	}
}
