/*
 * Binds a list of Carousel items to grid cells that show each cover image, and opens the item's
 * target link on tap. Items arrive through appendCarousels or replaceCarousels, and each of these
 * triggers a redraw. getView recycles cells through a ViewHolder stored in the view tag.
 */
package com.lordalio.module.discover.campaign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.Carousel;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CampaignAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	
	private List<Carousel> carousels = new ArrayList<Carousel>();
	/**
	 * When true, each tap also logs a Umeng event carrying the target. The SensorsData click hook
	 * runs regardless of this flag.
	 */
	private boolean shouldTrack;
	
	public CampaignAdapter(Context context, boolean shouldTrack) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shouldTrack = shouldTrack;
	}

	@Override
	public int getCount() {
		return carousels == null ? 0 : carousels.size();
	}

	@Override
	public Object getItem(int position) {
		return carousels == null ? null : carousels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only freshly inflated cells get findViewById and the cover sizing. Recycled cells reuse
		// the holder kept in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_grid_campaign, null);
			holder.rootView = convertView.findViewById(R.id.layout_campaign_item_root);
			holder.coverView = (ImageView) convertView.findViewById(R.id.iv_campaign_cover);
			ViewUtil.setImageSize(context, holder.coverView, 0.47, 15);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Carousel carousel = carousels.get(position);
		if (carousel != null) {
			holder.position = position;
			
			ImageLoadUtil.displayImage(holder.coverView, carousel.getImage(), R.drawable.default_pic_500_268);
			// The listener is replaced on every bind, so a recycled cell opens the carousel now at
			// this position, not the one it showed before.
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					LinkRouter.open(context, carousel.getTarget());
					if(shouldTrack){
						UmengEventTracker.onEvent(context, "story_activity", "精彩活动", carousel.getTarget());
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		return convertView;
	}
	
	public void appendCarousels(Collection<Carousel> carousels) {
		// Null or empty input is ignored, and no redraw is signalled.
		if (carousels != null && carousels.size() != 0) {
			this.carousels.addAll(carousels);
			notifyDataSetChanged();
		}
	}
	
	public void replaceCarousels(Collection<Carousel> carousels) {
		// Null leaves the list untouched. An empty collection clears it and still notifies, so the
		// grid goes blank.
		if (carousels == null) {
			return;
		}
		this.carousels.clear();
		if (carousels.size() > 0) {
			this.carousels.addAll(carousels);
		}
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		private View rootView;
		private ImageView coverView;
		int position;
	}

}
