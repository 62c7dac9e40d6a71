/*
 * Shows a literature club logo as a circular image and, when screenType is 0 and the user is
 * logged in, lets a tap pick a new logo through ClubLogoPicker. The picker's camera or gallery
 * results come back through handleActivityResult, which crops the chosen image into
 * ClubLogoPicker.LOGO_PATH under request code 2. That crop's result then calls refreshLogo, which
 * notifies the OnCreateLogoFileSuccessListener and displays the local file. The hosting activity
 * therefore has to forward onActivityResult to handleActivityResult. setLiteratureClub shows a
 * remote logo URL or the default drawable.
 */
package com.lordalio.module.campus.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.ad.CameraHelper;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

/**
 * 文学社LOGO视图：拍照或从相册选择LOGO.
 */
public class LiteratureClubLogoView extends LinearLayout {
	/**
	 * Kept for the login Intent, the picker and the Activity casts in handleActivityResult.
	 */
	private Context context = null;
	private ImageView avatarView = null;
	private ImageView authView = null;
	private ImageView cameraView = null;
	
	/**screentype为0时LOGO可点击选择*/
	int screenType = 1;
	/**
	 * Logo width and height in dp, converted to pixels by applyLogoSize; the XML constructor
	 * overrides it.
	 */
	int logoSize = 62;
	
	/**
	 * Created once in initView with the same context, so that context must be an Activity for the
	 * picker's launches to work.
	 */
	ClubLogoPicker logoPicker;
	/**
	 * Null until set; refreshLogo checks for it before notifying.
	 */
	private OnCreateLogoFileSuccessListener logoFileListener;

	public interface OnCreateLogoFileSuccessListener {
		void onLogoCreated(boolean logoCreated);
	}

	/**
	 * Views created in code keep screenType 1, so taps never open the picker unless
	 * setScreentype(0) is called.
	 */
	public LiteratureClubLogoView(Context context) {
		super(context);
		this.initView(context);
	}

	public LiteratureClubLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//获取xml中属性，创建视图
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountHeadViewAttrs);
		// Index 3 of AccountHeadViewAttrs sets screenType and defaults to 0, so views declared in
		// XML open the picker on tap unless the attribute says otherwise.
		this.screenType = a.getInteger(3, 0);
		a.recycle();
		
		//设置LOGO大小TypedArray
		TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.ApplyClubLogoLocation);
		// Read before initView so that applyLogoSize already sees the XML size.
		this.logoSize = b.getInteger(0, 62);
		b.recycle();
		
		this.initView(context);
	}
	
	/**
	 * 设置LOGO尺寸
	 */
	private void applyLogoSize() {
		if (avatarView == null) {
			return;
		}
		// Mutates the inflated params in place; this takes effect because it runs during
		// construction, before the view is first laid out.
		ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
		layoutParams.width = DisplayUtil.dip2px(context, logoSize);
		layoutParams.height = DisplayUtil.dip2px(context, logoSize);
	}

	/**
	 * 初始化Logo界面
	 * @param context
	 */
	private void initView(Context context) {
		this.context = context;
		
		setBackgroundColor(getResources().getColor(R.color.transparent));
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children directly to this
		// LinearLayout.
		View v = layoutInflater.inflate(R.layout.view_common_acount_head, this);
		authView = (ImageView) v.findViewById(R.id.btnAuth);
		avatarView = (ImageView) v.findViewById(R.id.iv_head_view_avatar);
		applyLogoSize();
		cameraView = (ImageView) v.findViewById(R.id.btnCamare);

		HeadClickListener headClickListener = new HeadClickListener();//设置点击监听事件
		avatarView.setOnClickListener(headClickListener);
		
		//文学社头像
		avatarView.setImageResource(R.drawable.icon_default_literature_club_logo);
		
		logoPicker = new ClubLogoPicker(context);//文学社logo选择器初始化
		//文学社：不显示认证和照相机
		authView.setVisibility(View.GONE);
		cameraView.setVisibility(View.GONE);
	}

	/**
	 * 获取Logo类型
	 * @return screenType
	 */
	public int getScreentype() {
		return screenType;
	}

	/**
	 * 设置头像点击监听事件
	 * @param listener
	 */
	public void setHeadClickListener(OnClickListener listener) {
		// Replacing the listener also drops the built-in HeadClickListener, so the login check and
		// the picker no longer run on tap.
		avatarView.setOnClickListener(listener);//头像监听事件
	}
	
	/**
	 * 设置LOGO是否能点击
	 * @param clickable
	 */
	public void setHeadImgClickable(boolean clickable) {
		avatarView.setClickable(clickable);
	}

	/**
	 * 设置文学社
	 * @param club
	 */
	public void setLiteratureClub(LiteratureClub club) {
		if (club != null) {
			// A null or empty logo URL falls back to the default drawable; a null club leaves the
			// current image untouched.
			if(club.getLogoUrl() != null && club.getLogoUrl().length() > 0){
				ImageLoadUtil.displayCircleImage(avatarView, club.getLogoUrl(), R.drawable.icon_default_literature_club_logo);
			}
			else{//设置默认头像
				avatarView.setImageResource(R.drawable.icon_default_literature_club_logo);
			}
		}
		
		// Clickability is only turned on here, never off, so a view with another screenType keeps
		// whatever state it already had.
		if (screenType == 0) {
			this.setHeadImgClickable(true);//LOGO可点击
		}
	}

	/**
	 * LOGO文件创建成功监听事件
	 * @param listener
	 */
	public void setOnCreateLogoFileSuccessListener(OnCreateLogoFileSuccessListener listener){
		this.logoFileListener = listener;
	}
	
	/**
	 * 设置屏幕类型
	 * @param screentype
	 */
	public void setScreentype(int screentype) {
		this.screenType = screentype;
	}

	/**
	 * LOGO点击事件监听
	 */
	class HeadClickListener implements OnClickListener {
		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
			// Taps do nothing beyond click tracking unless screenType is 0; a logged-out user is
			// sent to the login screen instead of the picker.
			if (screenType == 0) {
				// 判断当前是否已登录,如未登录,弹出登录界面
				AccountManager accountMgr = AccountManager.getInstance();
				if (!accountMgr.isLoggedIn()) {
					Intent intent = new Intent(context, AccountLoginActivity.class);
					context.startActivity(intent);
				} else {
					// The picker's sheet is anchored at the parent view, which must therefore be a
					// View.
					logoPicker.showPicker((View) getParent());
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	/**
	 * 处理选择图片等请求
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent intent){
		// Request codes: 0 means the camera is done, 1 and 3 mean the gallery is done (both crop
		// the picked URI into LOGO_PATH), and 2 means the crop is done. Every crop is started with
		// code 2 so its result ends in refreshLogo. Non-OK results and unknown codes are ignored.
		switch (requestCode) {
		case 2:// 裁剪完成
			if (resultCode == Activity.RESULT_OK) {
				this.refreshLogo();
			}
			break;
		case 0:// 拍照完成，裁剪拍得的图片
			if (resultCode == Activity.RESULT_OK) {
				String headpath = ClubLogoPicker.LOGO_PATH;
				Uri headPicGot = Uri.fromFile(new File(headpath));
				// This crop call gets only the source file URI and no separate output path.
				CameraHelper.cropImage((Activity) context, headPicGot, 2,
						new int[] { 1, 1, 180, 180 });
			}
			break;
		case 1:
		case 3:// 从相册选取完成，裁剪选中的图片
			if (resultCode == Activity.RESULT_OK) {
				// The picked image's URI is cropped into LOGO_PATH, the path refreshLogo reads
				// below API 24.
				Uri headPicUri = intent.getData();
				CameraHelper.cropImage((Activity) context, headPicUri, ClubLogoPicker.LOGO_PATH, 2, new int[] { 1, 1, 180, 180 });
			}
			break;
		}
	}
	
	/**
	 * 刷新申请图片
	 */
	public void refreshLogo(){
		// The listener is told the logo file exists before the image is shown.
		if (this.logoFileListener != null) {
			this.logoFileListener.onLogoCreated(true);
		}

		setVisibility(View.VISIBLE);

		// 设置头像
		String url = "file:///" + ClubLogoPicker.LOGO_PATH;
		// From API 24 the image is read from CameraHelper's capture file rather than from
		// LOGO_PATH.
		if (Build.VERSION.SDK_INT >= 24){
			url = "file:///" + CameraHelper.getCaptureFile().getAbsolutePath();
		}
		ImageLoadUtil.forceDisplayCircleImage(avatarView, url, R.drawable.icon_default_literature_club_logo,false,false);

	}
}
