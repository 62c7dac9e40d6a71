/*
 * Pages through full-size previews of the editor background skins and lets the author adopt the
 * one on screen. onCreate registers ten skins through addSkin, which fills two parallel lists,
 * skins and skinViews, so one index names both a skin and its preview image. initView jumps to the
 * skin whose code came in the intent. After that, the page listener keeps skinCode, currentIndex
 * and the grade label in step with the visible page. Adopting checks the skin's grade limit
 * against login, VIP status and grade; on success it posts OnAdoptEditBackgroundMessage, saves the
 * skin code in shared preferences and closes.
 */
package com.lordalio.module.write.vip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.vip.OnAdoptEditBackgroundMessage;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.module.write.skins.DarkNightSkin;
import com.lordalio.module.write.skins.EditorSkin;
import com.lordalio.module.write.skins.FreshGreenSkin;
import com.lordalio.module.write.skins.GoldenCountrySkin;
import com.lordalio.module.write.skins.HotRedSkin;
import com.lordalio.module.write.skins.IcyCastleSkin;
import com.lordalio.module.write.skins.PeachBlossomSkin;
import com.lordalio.module.write.skins.PinkHeartbeatSkin;
import com.lordalio.module.write.skins.SummerColorsSkin;
import com.lordalio.module.write.skins.ZvipLevel3Skin;
import com.lordalio.module.write.skins.ZvipLevel5Skin;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreviewWriteBackgroundActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	/**
	 * Skins in pager order; index i here matches index i in skinViews because addSkin appends to
	 * both.
	 */
	private List<EditorSkin> skins = new ArrayList<>();
	private List<ImageView> skinViews = new ArrayList<>();
	private ImageView closeButton, leftButton, rightButton;
	private View adoptButton;
	private TextView gradeLimitText;
	private ViewPager viewPager;
	private BackgroundPagerAdapter backgroundAdapter;

	/**
	 * Code of the skin on screen; starts as the intent extra, changes on every page change, and is
	 * the value saved on adopt.
	 */
	private String skinCode;
	/**
	 * Index of the page on screen, used by adopt and the arrow buttons; stays 0 until initView or
	 * a page change sets it.
	 */
	private int currentIndex;
	
	public static void actionStart(Context context, String skinCode) {
		Intent intent = new Intent(context, PreviewWriteBackgroundActivity.class);
		intent.putExtra("extra_skincode", skinCode);
		context.startActivity(intent);
	}
	
	private void initView() {
		closeButton = (ImageView) findView(R.id.iv_preview_bg_close);
		leftButton = (ImageView) findView(R.id.iv_preview_bg_left);
		rightButton = (ImageView) findView(R.id.iv_preview_bg_right);
		adoptButton = findView(R.id.layout_adopt_this_bg);
		gradeLimitText = (TextView) findView(R.id.tv_adopt_grade_limit);
		viewPager = (ViewPager) findView(R.id.viewpager);
		backgroundAdapter = new BackgroundPagerAdapter();
		viewPager.setAdapter(backgroundAdapter);
		
		// A blank or unmatched code leaves the pager on page 0. The label is set here by hand
		// because the page listener is only attached later in setActionListener, so this
		// setCurrentItem cannot reach onPageSelected.
		if(StringUtil.isNotBlank(skinCode)) {
			for(int i=0; i<skins.size(); i++) {
				EditorSkin skin = skins.get(i);
				if(skin.skinCode.equals(skinCode)) {
					currentIndex = i;
					viewPager.setCurrentItem(i);
					// vipOnly skins show their grade limit as "Zvip" plus the number, e.g. Zvip3
					// for a limit of 3.
					if(skin.vipOnly) {
						gradeLimitText.setVisibility(View.VISIBLE);
						gradeLimitText.setText("Zvip" + skin.getGradeLimit());
					} else {
						gradeLimitText.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
	}
	
	private void setActionListener() {
		closeButton.setOnClickListener(this);
		adoptButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageSelected(int index) {
				// Keeps the skin code, index and grade label in sync with the page the user swiped
				// or arrowed to.
				EditorSkin skin = skins.get(index);
				skinCode = skin.skinCode;
				currentIndex = index;
				if(skin.vipOnly) {
					gradeLimitText.setVisibility(View.VISIBLE);
					gradeLimitText.setText("Zvip" + skin.getGradeLimit());
				} else {
					gradeLimitText.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_preview_bg_close:
			onBackPressed();
			break;
		case R.id.layout_adopt_this_bg: {
			// Checks run in order. A grade limit of 0 or less adopts at once, even without a
			// login; otherwise a login is needed, then VIP status, then grade. E.g. a VIP at grade
			// 2 picking a skin with limit 3 gets the dialog leading to VipGradeActivity, while
			// grade 3 or more adopts it.
			final EditorSkin newSkin = skins.get(currentIndex);
			if(newSkin.getGradeLimit() <= 0) {
				// The event is posted before saving and finishing so that subscribers such as
				// SelectWriteBackgroundActivity close as well.
				EventBus.getDefault().post(new OnAdoptEditBackgroundMessage());
				sharedPrefUtil.setWriteEditorSkinCode(skinCode);
				finish();
				break;
			}
			if(!AccountManager.getInstance().isLoggedIn()) {
				LoginDialogHelper.showLoginDialog(this);
				break;
			}
			if(AccountManager.getInstance().getCurrentAccount().getVip_writer_info().isVip()) {
				if(AccountManager.getInstance().getCurrentAccount().getVip_writer_info().getGrade()
						< newSkin.getGradeLimit()) {
					ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
					builder.setMessage("成为会员等级" + newSkin.getGradeLimit() + "可享受该特权呦");
					builder.setConfirmButton("如何提升等级", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							VipGradeActivity.start(PreviewWriteBackgroundActivity.this, false);
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					builder.create().show();
				} else {
					EventBus.getDefault().post(new OnAdoptEditBackgroundMessage());
					sharedPrefUtil.setWriteEditorSkinCode(skinCode);
					finish();
				}
			} else {
				// Accounts that are not VIP get the membership dialog, whatever their grade.
				ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
				builder.setMessage("成为会员可享受该特权呦");
				builder.setConfirmButton("开通会员", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						MyVipActivityNew.actionStart(PreviewWriteBackgroundActivity.this);
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();
			}
		}
			break;
		case R.id.iv_preview_bg_left:
			// The arrows clamp to the first and last page, e.g. left on page 0 stays on 0; the
			// page listener then updates currentIndex.
			viewPager.setCurrentItem(Math.max(currentIndex - 1, 0));
			break;
		case R.id.iv_preview_bg_right:
			viewPager.setCurrentItem(Math.min(currentIndex + 1, skins.size() - 1));
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_write_background);
		// Skin to open on; null is treated like a blank code by initView.
		skinCode = getIntent().getStringExtra("extra_skincode");
		
		// This order sets the pager order: the five plain skins, then the five later ones, the
		// same order as the two grids of SelectWriteBackgroundActivity.
		addSkin(new HotRedSkin());
		addSkin(new GoldenCountrySkin());
		addSkin(new FreshGreenSkin());
		addSkin(new PinkHeartbeatSkin());
		addSkin(new DarkNightSkin());
		
		addSkin(new PeachBlossomSkin());
		addSkin(new SummerColorsSkin());
		addSkin(new IcyCastleSkin());
		addSkin(new ZvipLevel3Skin());
		addSkin(new ZvipLevel5Skin());
		
		// initView must follow the addSkin calls, because it builds the adapter over the filled
		// lists and searches them for skinCode.
		initView();
		setActionListener();
	}

	/**
	 * Builds one full-screen ImageView per skin up front; the pager reuses these same views
	 * instead of creating new ones.
	 */
	private void addSkin(EditorSkin skin) {
		skins.add(skin);
		ImageView view = new ImageView(this);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageResource(skin.getPreviewImage());
		{
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(lp);
		}
		skinViews.add(view);
	}
	
	/**
	 * Serves the prebuilt views from skinViews, with each page's key object being the view itself.
	 */
	class BackgroundPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching the view lets instantiateItem add the same instance again later, since a
			// view can have only one parent.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return skins.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = skinViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// An identity check is enough because instantiateItem returns the view itself as the
			// key.
			return v == o;
		}
	}
}
