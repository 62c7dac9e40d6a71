/*
 * Shows image links as a grid of square icons with captions. The column count sets the icon size:
 * screen width divided by columns, minus 32 dp when there are more than four columns and 40 dp
 * otherwise. That size is stored in one itemParams, which convert applies to every icon. Both data
 * setters recompute it when the column count changes, and setDataAndReport also sends one
 * element-show analytics event per item.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.analytics.ElementInfo;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

public class ImageLinkGridAdapter extends BaseListAdapter<ImageLink> {

	/**
	 * Five columns until data arrives; the constructor sizes icons for this count.
	 */
	private int columns = 5;

	private LinearLayout.LayoutParams itemParams;

	private ImageLinkGridAdapter(Context context, List<ImageLink> datas,
			int layoutId) {
		super(context, datas, layoutId);
		// At 1080 px and density 3, five columns give 1080 / 5 - 96 = 120 px per side.
		int imageWidth = DisplayUtil.getScreenSize(context)[0]
				/ columns
				- DisplayUtil.dip2px(context, columns > 4 ? 32 : 40);

		itemParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
	}

	/**
	 * 更新数据并记录曝光；列数变化时，columns 不为 0 则使用传入的列数
	 */
	public void setDataAndReport(List<ImageLink> datas, int columns, HomePortletResult.BookInfo bookInfo) {
		if(datas != null){
			// By default the column count is half the item count, giving two rows, and a non-zero
			// columns argument overrides it. When columns is 0 and fewer than two items come, the
			// current column count stays, as in updateData.
			if((columns != 0 || datas.size() / 2 != 0) && this.columns != (columns != 0 ? columns : datas.size() / 2)){
				// With columns 0 and eight items this gives 4 columns and a 40 dp margin; a
				// columns argument of 5 would win over that.
				this.columns = datas.size() / 2;
				if(columns != 0){
					this.columns = columns;
				}
				int imageWidth = DisplayUtil.getScreenSize(mContext)[0] / this.columns
						- DisplayUtil.dip2px(mContext, this.columns > 4 ? 32 : 40);

				itemParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
			}
		}

		mDatas.clear();
		mDatas.addAll(datas);

		//记录曝光埋点
		if(datas != null && datas.size() > 0 && bookInfo != null){
			for (int i = 0; i < datas.size(); i++) {
				// Each event is built from the module fields and the item's target, with an id
				// formed from moduleType and the index; events are sent on every call, even for
				// unchanged data.
				ElementInfo elementInfo = new ElementInfo(bookInfo.channelKey, bookInfo.channelName,
						bookInfo.moduleType+i, bookInfo.moduleType, bookInfo.moduleName, datas.get(i).getTarget(), "button");

				AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfo);
			}

		}

		notifyDataSetChanged();
	}

	@Override
	public void updateData(List<ImageLink> datas){
	    if(datas != null){
	        // Same sizing rule as setDataAndReport, but with no columns override; fewer than two items keep the current column count.
	        if(datas.size() / 2 != 0 && this.columns != datas.size() / 2){
	            this.columns = datas.size() / 2;
	            int imageWidth = DisplayUtil.getScreenSize(mContext)[0] / this.columns
	                    - DisplayUtil.dip2px(mContext, this.columns > 4 ? 32 : 40);
	            itemParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
	        }
	    }
	    
	    mDatas.clear();
        mDatas.addAll(datas);

        notifyDataSetChanged();
	}

	public ImageLinkGridAdapter(Context context) {
		this(context, null, R.layout.item_portlet_index);
	}

	@Override
	public void convert(ViewHolder holder, ImageLink item) {
		ImageLoadUtil.displayImage(
				(ImageView) holder.getView(R.id.iv_item_portlet_index),
				item.getImage(), R.drawable.bg_booklist_face);
		// All icons share this params object, so a resize reaches every item bound afterwards.
		holder.getView(R.id.iv_item_portlet_index).setLayoutParams(itemParams);
		holder.setText(R.id.tv_item_portlet_index, item.getText());
	}
}
