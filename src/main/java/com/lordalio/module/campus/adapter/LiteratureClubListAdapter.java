/*
 * Binds LiteratureClub items into list rows through the base adapter's convert callback. Each row
 * gets the club's logo, name, organization and book and member counts, plus an optional rank
 * badge, and tapping the row opens the club's home screen. addData appends a page and updateData
 * replaces the contents, and both refresh the list through notifyDataSetChanged. mDatas and
 * mContext are inherited from BaseListAdapter.
 */
package com.lordalio.module.campus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.module.campus.LiteratureClubHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 文学社列表适配器
 */
public class LiteratureClubListAdapter extends BaseListAdapter<LiteratureClub>{
	
	/**
	 * Fixed at construction. When true, convert draws the rank badge and shows the divider on
	 * every row except the last; when false, the divider is hidden on every row and the rank view
	 * is not touched.
	 */
	private final boolean showRank;//是否显示排名组件
	
	public LiteratureClubListAdapter(Context context, List<LiteratureClub> mDatas, int mItemLayoutId, boolean showRank) {
		super(context, mDatas, mItemLayoutId);
		this.showRank = showRank;
	}

	@Override
	public void convert(ViewHolder holder, final LiteratureClub club) {
		
		if(showRank){
			TextView rankText = (TextView) holder.getView(R.id.tv_literature_order_number);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
			// GradientDrawable takes the radius in pixels, so this is 4 px whatever the screen
			// density.
			gradientDrawable.setCornerRadius(4);
			// The rank is a string. "1", "2" and "3" get a filled background with white text. Any
			// other value, including null, gets a transparent background and light gray text. The
			// raw value is shown in both cases, so "7" appears as a gray 7 with no fill.
			String rank = club.getTypeRank();
			if("1".equals(rank)){
				gradientDrawable.setColor(
						TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_main_orange));
				rankText.setTextColor(Color.WHITE);
			}else if("2".equals(rank)){
				gradientDrawable.setColor(Color.parseColor("#30CBBD"));
				rankText.setTextColor(Color.WHITE);
			}else if("3".equals(rank)){
				gradientDrawable.setColor(Color.parseColor("#2992E1"));
				rankText.setTextColor(Color.WHITE);
			}else{
				gradientDrawable.setColor(Color.TRANSPARENT);
				rankText.setTextColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_light_gray));
			}
			rankText.setGravity(Gravity.CENTER);
			rankText.setBackgroundDrawable(gradientDrawable);
			rankText.setText(rank);
			rankText.setVisibility(View.VISIBLE);
			
			// Both branches set the visibility because row views are recycled. With 5 clubs,
			// position 4 hides the divider and positions 0 to 3 show it.
			if( holder.getPosition() == getCount() - 1 ){
				holder.getView(R.id.view_item_literature_club_bottom_line).setVisibility(View.GONE);
			}else{
				holder.getView(R.id.view_item_literature_club_bottom_line).setVisibility(View.VISIBLE);
			}
			
		}else{
			holder.getView(R.id.view_item_literature_club_bottom_line).setVisibility(View.GONE);
		}
		
		// The default logo resource is passed to the loader to draw when the club has no usable
		// logo.
		ImageLoadUtil.displayCircleImage((ImageView) holder.getView(R.id.clubLogoview),
				club.getLogoUrl(), R.drawable.icon_default_literature_club_logo);
		holder.setText(R.id.tv_clubname, club.getName());
		holder.setText(R.id.tv_school_name, club.getOrganizationName());
		
		// The counts are longs, converted with Long.toString, with a unit suffix appended.
		holder.setText(R.id.tv_book_count, Long.toString(club.getBookCount())+"部作品");
		holder.setText(R.id.tv_club_members_count, Long.toString(club.getMemberCount())+"人");
		
		//点击文学社查看文学社主页
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				
				// The home screen reads the club id from the "LiteratureClubId" extra. After
				// starting it, the click is reported to Sensors analytics.
				Intent intent = new Intent(mContext, LiteratureClubHomeActivity.class);
				intent.putExtra("LiteratureClubId", club.getId());
				mContext.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				
			}
		});
		
	}

	@Override
	public void addData(List<LiteratureClub> datas) {
		// A null or empty page is ignored and no refresh is triggered.
		if(datas != null && datas.size() > 0){
			mDatas.addAll(datas);
			notifyDataSetChanged();			
		} 
	}

	@Override
	public void updateData(List<LiteratureClub> datas) {
		// A non-empty list replaces the contents and an empty list clears them. Null leaves the
		// data unchanged, but the list is still refreshed.
		if(datas != null && datas.size() > 0){
			mDatas.clear();
			mDatas.addAll(datas);
		}else if(datas != null && datas.size() == 0){
			mDatas.clear();
		}
		notifyDataSetChanged();			
		
	} 

}
