/*
 * Lists the editor background skins in two grids, five plain skins and five later ones, and marks
 * the skin whose code came in the intent. Tapping any cell opens PreviewWriteBackgroundActivity on
 * that skin. Adoption happens there, and this screen closes when the preview's
 * OnAdoptEditBackgroundMessage arrives. onResume refreshes the VIP grade banner each time the
 * screen returns.
 */
package com.lordalio.module.write.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.col.shenqi.R;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.message.vip.OnAdoptEditBackgroundMessage;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.user.vip.widget.VipTopGradeView;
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
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectWriteBackgroundActivity extends AnalyticsSupportActivity {
	
	/**
	 * Skins for the first grid; built in onCreate before initView hands them to their adapter.
	 */
	private List<EditorSkin> pureSkins;
	private List<EditorSkin> latterSkins;
	private WrapContentGridView pureGrid;
	private WrapContentGridView latterGrid;
	private BackgroundGridAdapter pureAdapter;
	private BackgroundGridAdapter latterAdapter;
	private VipTopGradeView vipGradeView;
	
	/**
	 * Code of the current skin from the intent; each cell is compared with it to show the selected
	 * mark, and it is only assigned in onCreate.
	 */
	private String skinCode;
	
	public static void actionStart(Context context, String skinCode) {
		Intent intent = new Intent(context, SelectWriteBackgroundActivity.class);
		intent.putExtra("extra_skincode", skinCode);
		context.startActivity(intent);
	}
	
	private void initView() {
		titleBar.setTitle("创作背景");
		vipGradeView = (VipTopGradeView) findViewById(R.id.vip_top_grade_view);
		pureGrid = (WrapContentGridView) findViewById(R.id.grid_pure_background);
		pureGrid.setFocusable(false);
		// Each grid gets its own adapter over its own list, so both lists must exist before
		// initView runs.
		pureAdapter = new BackgroundGridAdapter(this, pureSkins);
		pureGrid.setAdapter(pureAdapter);
		
		latterGrid = (WrapContentGridView) findViewById(R.id.grid_latter_background);
		latterGrid.setFocusable(false);
		latterAdapter = new BackgroundGridAdapter(this, latterSkins);
		latterGrid.setAdapter(latterAdapter);
	}

	private void setActionListener() {
		
	}
	
	/**
	 * Closes this screen after a skin is adopted in the preview, but only while it isn't destroyed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdoptEditBackground(OnAdoptEditBackgroundMessage message){
		if(!isActivityDestroyed()){
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_write_background);
		skinCode = getIntent().getStringExtra("extra_skincode");
		
		// The order here is the display order within each grid and matches the pager order in
		// PreviewWriteBackgroundActivity.
		pureSkins = new ArrayList<EditorSkin>();
		pureSkins.add(new HotRedSkin());
		pureSkins.add(new GoldenCountrySkin());
		pureSkins.add(new FreshGreenSkin());
		pureSkins.add(new PinkHeartbeatSkin());
		pureSkins.add(new DarkNightSkin());

		latterSkins = new ArrayList<EditorSkin>();
		latterSkins.add(new PeachBlossomSkin());
		latterSkins.add(new SummerColorsSkin());
		latterSkins.add(new IcyCastleSkin());
		latterSkins.add(new ZvipLevel3Skin());
		latterSkins.add(new ZvipLevel5Skin());

		initView();
		setActionListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the grade banner each time the screen comes back to the front.
		vipGradeView.updateGradeData(false, VipItemId2Title.ITEM_ID_3.getItem_id());
	}

	/**
	 * Binds a skin to a grid cell with its name, membership notice, a VIP badge and the selected
	 * mark.
	 */
	class BackgroundGridAdapter extends BaseListAdapter<EditorSkin> {
		public BackgroundGridAdapter(Context context, List<EditorSkin> mDatas) {
			super(context, mDatas, R.layout.item_select_write_bg);
		}

		@Override
		public void convert(ViewHolder holder, final EditorSkin skin) {
			// VIP skins use getThumbnailImage as a drawable with a corner badge, while plain skins
			// use the same getter as a color resource, so what it returns depends on vipOnly.
			if(skin.vipOnly) {
				holder.getView(R.id.iv_vip_astrict).setVisibility(View.VISIBLE);
				((ImageView)holder.getView(R.id.iv_vip_astrict)).setImageResource(skin.getCornerIcon());
				holder.getView(R.id.layout_bg_thumbnail).setBackgroundResource(skin.getThumbnailImage());
			} else {
				holder.getView(R.id.iv_vip_astrict).setVisibility(View.GONE);
				holder.getView(R.id.layout_bg_thumbnail).setBackgroundColor(getResources().getColor(skin.getThumbnailImage()));
			}
			holder.setText(R.id.tv_write_bg_name, skin.getSkinName());
			holder.setText(R.id.tv_write_bg_desc, skin.getMembershipNotice());
			
			// equals is called on skinCode, so a non-null extra is required; the mark shows only
			// on the cell whose code matches.
			if(skinCode.equals(skin.skinCode)){
				holder.getView(R.id.iv_selected_this_bg).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.iv_selected_this_bg).setVisibility(View.GONE);
			}

			// The listener is set again on every bind of the reused view, so a tap opens the skin
			// currently bound to that cell.
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					PreviewWriteBackgroundActivity.actionStart(SelectWriteBackgroundActivity.this, skin.skinCode);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		/**
		 * Left empty, so the grids keep the lists built in onCreate.
		 */
		@Override
		public void updateData(List<EditorSkin> datas) {
		}
	}
}
