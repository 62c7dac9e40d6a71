/*
 * Fills a grid of selectable home backgrounds, one cell per HomeBg with a thumbnail, a title, a
 * permission subtitle, a VIP-level corner icon and a mark on the selected one. setData swaps in
 * the list and refreshes, and setImageMode picks the thumbnail shape. getView sizes each newly
 * inflated cell, then binds the item at its position. Taps on a thumbnail reach the
 * OnBgClickListener with the item and its position, and updateItem unlocks an item already in the
 * list.
 */
package com.lordalio.module.user.account.homebg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.HomeBg;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HomeBgAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HomeBg> homeBgs;
	private OnBgClickListener clickListener;
	/**
	 * Compared against each item's full image URL, not its thumbnail URL, to decide which cell
	 * shows the selected mark.
	 */
	private String selectedImageUrl;
	
	/**
	 * Read only when a cell is inflated, so a mode set after cells exist reaches only cells
	 * inflated later; 1 picks the shorter thumbnail and any other value the taller one.
	 */
	private int imageMode=0;
		
	public interface OnBgClickListener{
		public void onBgClick(HomeBg bg,int position);
	}
	
	public HomeBgAdapter(Context context,String selectedImageUrl) {
		this.context = context;
		this.selectedImageUrl = selectedImageUrl;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// With no list set yet the adapter reports zero items, and getItem returns null.
		return (homeBgs == null) ? 0 : homeBgs.size();
	}

	@Override
	public Object getItem(int position) {
		return (homeBgs == null) ? null : homeBgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class HomeBgViewHolder {
		ImageView bgImage,selectedMark,vipIconView;
		TextView subtitleView,titleView;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeBgViewHolder holder;		
		if (convertView == null) {
			holder = new HomeBgViewHolder();
			convertView = this.inflater.inflate(R.layout.item_gird_account_background, null);
			holder.bgImage = (ImageView) convertView.findViewById(R.id.ivHomebg);
			holder.vipIconView = (ImageView)convertView.findViewById(R.id.iv_vip_icon);
			holder.selectedMark = (ImageView) convertView.findViewById(R.id.iv);	
			int realWidth=DisplayUtil.getScreenSize(context)[0];
			//第一种缩略图
			if(imageMode==1){
				// Three columns share the screen width minus 24 px; at 1080 px each cell is (1080
				// - 24) / 3 = 352 px wide and 352 * 116 / 175 = 233 px tall.
				ViewGroup.LayoutParams  paramsImg=holder. bgImage.getLayoutParams();
				int cellWidth=(realWidth-8*3)/3;
				int cellHeight=(int) (cellWidth*116/175.0);
				paramsImg.width=cellWidth;
				paramsImg.height=cellHeight;
				holder.bgImage.setLayoutParams(paramsImg);
				//标记
				ViewGroup.LayoutParams  paramsMark=holder. selectedMark.getLayoutParams();
				// The selected mark gets the same size as the image.
				paramsMark.width=cellWidth;
				paramsMark.height=cellHeight;
				holder.selectedMark.setLayoutParams(paramsMark);
			}else{
				//第二种缩略图
				ViewGroup.LayoutParams  paramsImg=holder. bgImage.getLayoutParams();
				
				// Same width as mode 1 but taller: a 352 px width gives 352 * 240 / 175 = 482 px.
				int cellWidth=(realWidth-8*3)/3;
				int cellHeight=(int) (cellWidth*240/175.0);
				paramsImg.width=cellWidth;
				paramsImg.height=cellHeight;
				holder.bgImage.setLayoutParams(paramsImg);	
				//标记
				ViewGroup.LayoutParams  paramsMark=holder. selectedMark.getLayoutParams();
				paramsMark.width=cellWidth;
				paramsMark.height=cellHeight;
				holder.selectedMark.setLayoutParams(paramsMark);
			}
			holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_bg_subtitle);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_bg_title);
			convertView.setTag(holder);
		} else {
			holder = (HomeBgViewHolder) convertView.getTag();
		}

		final HomeBg bg = homeBgs.get(position);
		String imageUrl = bg.getImage_url();
		if(bg!=null){
			if(StringUtil.isNotBlank(selectedImageUrl)&&selectedImageUrl.equals(imageUrl)) {
				holder.selectedMark.setVisibility(View.VISIBLE);
			} else {
				holder.selectedMark.setVisibility(View.GONE);
			}
			holder.titleView.setText(bg.getName());
			// A permission value of 0 means open to all users; any other value n gives a text
			// limiting use to members of level n and up.
			if(bg.getPermission_value() == 0) {
				holder.subtitleView.setText("所有用户可用");
			} else {
				holder.subtitleView.setText("仅限会员等级"+bg.getPermission_value()+"级以上使用");
			}
			String drawableName = "icon_zvip" + bg.getPermission_value() + "_top_left";
			//按资源名称获取 drawable id
			int result = context.getResources().getIdentifier(drawableName,"drawable", context.getPackageName());
			holder.vipIconView.setImageResource(result);
			ImageLoadUtil.displayRoundCornerImage(holder.bgImage, bg.getThum_image_url(), R.drawable.default_pic_160_160, 0);
					
			// The listener is replaced on every bind, so a recycled cell reports its current item
			// and position rather than the ones it showed before.
			holder.bgImage.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if(clickListener != null) {
						clickListener.onBgClick(bg,position);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		return convertView;
	}	
	public void setImageMode(int mode){
		this.imageMode=mode;
	}
	public void setData(ArrayList<HomeBg> bgs){
		this.homeBgs = bgs;
		this.notifyDataSetChanged();
	}
	
	public void updateItem(HomeBg exitBg) {
		if(homeBgs != null && exitBg != null) {
			// indexOf finds the first element equal to the argument by HomeBg's equals; an item
			// not in the list leaves everything unchanged.
			int idx = homeBgs.indexOf(exitBg);
			if(idx >= 0) {
				exitBg.setLocked(false);
				homeBgs.set(idx, exitBg);
				notifyDataSetChanged();
			}
		}
	}
	
	public void setOnBgClickListener(OnBgClickListener listener) {
		this.clickListener = listener;
	}
}
