/*
 * Feeds thumbnail cells to a GridView from a list of image URL strings. Each cell's ImageView is
 * sized once with ViewUtil.setImageSize when it is first inflated, then reused, and the image is
 * loaded into it by ImageLoadUtil on every bind. A null list makes the grid empty.
 */
package com.lordalio.module.user.thread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;

import java.util.List;

/** 帖子缩略图*/
public class ThreadThumbnailAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept as the caller's list reference, not copied.
	 */
	List<String> images = null;
	public ThreadThumbnailAdapter(Context context, List<String> images) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images == null ? null : images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_user_history_thread_thumbnail, null);
			
			holder.image = (ImageView) convertView.findViewById(R.id.forum_thumbnail_img);
			// Sizing runs only for newly inflated cells; recycled cells keep the size already set.
			ViewUtil.setImageSize(context, holder.image, 0.23);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The GridView asks only for positions below getCount, so a null list never reaches this
		// get call.
		ImageLoadUtil.displayImage(holder.image, images.get(position), R.drawable.bg_booklist_face, R.drawable.icon_forum_none_exist, false, true);
		
		return convertView;
	}
	public class ViewHolder{
		public ImageView image;
	}

}
