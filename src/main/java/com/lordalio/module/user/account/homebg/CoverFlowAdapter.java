/*
 * Supplies the views for a FancyCoverFlow carousel of home backgrounds, each one a shadowed
 * preview image sized from the screen width. setData copies a list into the adapter's own list and
 * refreshes it. getItem and getItemId fold any position back into that list with a modulo, and
 * getCoverFlowItem builds or recycles a cell through a view holder before loading the preview into
 * it.
 */
package com.lordalio.module.user.account.homebg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.verdor.coverflow.FancyCoverFlow;
import com.lordalio.verdor.coverflow.FancyCoverFlowAdapter;
import com.lordalio.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowAdapter extends FancyCoverFlowAdapter {
	
	Context context;
	LayoutInflater inflater = null;
	/**
	 * setData copies elements into this list rather than keeping the caller's list, so later
	 * changes to that list do not reach the adapter.
	 */
	List<HomeBg> items = new ArrayList<HomeBg>();
	
	public CoverFlowAdapter(Context c) {
		context = c;
		inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public class CoverFlowViewHolder{
		public ImageView coverImage;
		ShadowLayout shadowLayout;
	}

	/**
	 * A null argument is ignored and the current items stay shown.
	 */
	public void setData(List<HomeBg> homeBgs){
		if(homeBgs!=null){
			items.clear();
			items.addAll(homeBgs);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// The fallback of 1 keeps the modulo from dividing by zero; with three items, position 7
		// gives 7 % 3 = 1, the second item.
		int count = items.size() > 0 ? items.size() : 1;
		return items.get(position % count);
	}

	@Override
	public long getItemId(int position) {
		int count = items.size() > 0 ? items.size() : 1;
		return position % count;
	}

	@Override
	public View getCoverFlowItem(final int position, View reuseableView, ViewGroup p) {
		CoverFlowViewHolder holder;
		// Shadow, sizes and holder are set only when a cell is inflated; recycled cells keep them
		// and just get a new image.
		if(reuseableView == null){
			holder = new CoverFlowViewHolder(); 
			reuseableView = inflater.inflate(R.layout.item_user_homebg_cover_flow, null);
			holder.shadowLayout = (ShadowLayout)reuseableView.findViewById(R.id.sl);
			holder.shadowLayout.setIsShadowed(true);
			holder.shadowLayout.setShadowAngle(0);
			holder.shadowLayout.setShadowRadius(15);
			holder.shadowLayout.setShadowDistance(20);
			holder.shadowLayout.setShadowColor(context.getResources().getColor(R.color.gray_light));
			
			int realWidth=DisplayUtil.getScreenSize(context)[0];
			ViewGroup.LayoutParams  paramsImg=null;
			// Two thirds of the screen width minus twice 4 dp, with a 9:16 width-to-height ratio;
			// on a 1080 px screen at density 3 that is 720 - 24 = 696 px wide and 696 / 0.5625 =
			// 1237 px tall.
			int cellWidth=realWidth*2/3-DisplayUtil.dip2px(context, 4.0F)*2;
			int cellHeight=(int) (cellWidth/0.5625);
			
			//重置父容器layoutparams
			int parentWidth=DisplayUtil.dip2px(context, cellWidth+70);
			int parentHeight=DisplayUtil.dip2px(context, cellHeight+70);
			reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(parentWidth,parentHeight));

			
			holder.coverImage  = (ImageView)reuseableView.findViewById(R.id.img);
			
			// Set after the dip-based params above, so the cell keeps these pixel sizes, 70 px
			// larger than the image in each direction.
			reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(cellWidth+70,cellHeight+70));

			paramsImg=holder.coverImage.getLayoutParams();
			paramsImg.width=cellWidth;
			paramsImg.height=cellHeight;
			holder.coverImage.setLayoutParams(paramsImg);
			reuseableView.setTag(holder);
		}else{
			holder = (CoverFlowViewHolder) reuseableView.getTag();
		}
		
		HomeBg homeBg = (HomeBg) getItem(position);
		
		// Without a preview URL nothing is loaded, so the placeholder is shown instead.
		if (homeBg.getPreview_image_url() != null) {
			ImageLoadUtil.displayBackgroundImage(holder.coverImage, homeBg.getPreview_image_url(), R.drawable.bg_black_show_raw_img);
		} else {
			ImageLoadUtil.displayBackgroundImage(holder.coverImage, null, R.drawable.bg_black_show_raw_img);
		}	
		return reuseableView;
	}
}
