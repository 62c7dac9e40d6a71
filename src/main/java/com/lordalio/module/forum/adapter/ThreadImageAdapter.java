/*
 * Supplies the thumbnail grid inside a forum thread row from a list of image URLs, inflating each
 * cell once and reusing its ImageView through a holder tag. A blank URL shows a fixed placeholder
 * background, and any other URL is loaded with loading and failure drawables.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;

import java.util.List;

public class ThreadImageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
    List<String> imageUrls = null;
    
	public ThreadImageAdapter(Context context, List<String> imageUrls){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageUrls = imageUrls;
	}
	
	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls == null ? null : imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThumbnailHolder holder;
		if (convertView == null) {
			holder = new ThumbnailHolder();
			convertView = inflater.inflate(R.layout.item_user_history_thread_thumbnail,null);
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.forum_thumbnail_img);
			// The thumbnail is sized once at inflation, so recycled cells keep that size.
			ViewUtil.setImageSize(context, holder.thumbnail, 0.23);
			convertView.setTag(holder);
		}else{
			holder = (ThumbnailHolder) convertView.getTag();
		}
		
		// getView is only called for positions under getCount, so imageUrls is non-null here.
		if(StringUtil.isBlank(imageUrls.get(position))){
			ImageLoadUtil.displayBackgroundImage(holder.thumbnail, null, R.drawable.default_delete_pic2);
		}else{
			ImageLoadUtil.displayImage(holder.thumbnail, imageUrls.get(position), R.drawable.bg_booklist_face, R.drawable.img_default_load_fail, true, true);
		}
		return convertView;
	}
	
	public class ThumbnailHolder{
		public ImageView thumbnail;
	}

}
