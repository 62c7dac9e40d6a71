/*
 * Backs a grid of image paths with a checkbox per cell, tracking the chosen paths in selectedPaths
 * up to maxSelectCount. getView fills each cell from ImageCache or a placeholder, tags the photo
 * with its path for BaseAlbumGridAdapter's lazy loader, and sets the box from the selection. A
 * per-cell click handler adds or removes the path and reports each accepted change to the
 * OnItemCheckedListener.
 */
package com.lordalio.module.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.album.ImageCache;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片GridView的Adapter
 */
public class ImageGridAdapter extends BaseAlbumGridAdapter {

	private List<String> paths;
	private LayoutInflater inflater;
	private OnItemCheckedListener listener;
	/**
	 * Public and returned as-is by getSelectedPaths, so callers and this adapter share the same
	 * list.
	 */
	public ArrayList<String> selectedPaths = new ArrayList<String>();
	private int maxSelectCount;
	
	public ImageGridAdapter(Context context, List<String> paths, GridView gridView, int maxSelectCount) {
		this.context = context;
		this.paths = paths;
		this.inflater = LayoutInflater.from(context);
		this.maxSelectCount = maxSelectCount;
		selectedPaths.clear();
		this.gridView = gridView;
		this.gridView.setOnScrollListener(this);
	}
	
	/**
	 * 获取已经选择的图片路径列表
	 */
	public ArrayList<String> getSelectedPaths(){
		return this.selectedPaths;
	}
	
	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths == null ? null : paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View resultView;
		ImageViewHolder holder;
		if(convertView == null){
			holder = new ImageViewHolder();
			resultView = inflater.inflate(R.layout.item_grid_album_image, parent, false);
			holder.photo = (ImageView)resultView.findViewById(R.id.iv_album_photo_wall_image);
			holder.checkBox = (CheckBox)resultView.findViewById(R.id.check_album_photo_wall_choose);
			resultView.setTag(holder);
		} else {
			resultView = convertView;
			holder  = (ImageViewHolder)resultView.getTag();
		}
		
		final String path = getImagePath(position);
		// For a blank path the photo, tag and checkbox keep the recycled cell's previous state.
		if(StringUtil.isNotBlank(path)){
			holder.photo.setTag(path);
			Bitmap bitmap = ImageCache.getBitmap(path);
			if(bitmap != null)
				holder.photo.setImageBitmap(bitmap);
			else
				holder.photo.setImageResource(R.drawable.default_pic_160_160);
			// The box is reset from the selection because a recycled cell may carry another
			// image's state.
			holder.checkBox.setChecked(selectedPaths.contains(path));
		}
		
		// A new handler is set on every bind so the closure captures this cell's current path.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				CheckBox box = (CheckBox)v;
				// The CheckBox has already toggled itself before onClick, so isChecked is the new
				// state.
				boolean isChecked = box.isChecked();
				if(isChecked){
					// With maxSelectCount 3 and 3 chosen, a fourth check is undone and a toast
					// shown; neither the list nor the listener changes.
					if(selectedPaths.size() >= maxSelectCount){
						box.setChecked(false);
						ToastUtil.show(context,"最多只能选择"+maxSelectCount+"张图片");
					} else if(!selectedPaths.contains(path)){
						selectedPaths.add(path);
						if(listener != null)
							listener.onItemChecked(path, isChecked);
					}
				} else {
					// On uncheck the listener is told even if the path was not in the list.
					selectedPaths.remove(path);
					if(listener != null)
						listener.onItemChecked(path, isChecked);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return resultView;
	}

	
	@Override
	public String getImagePath(int position) {
		return paths == null ? "" : paths.get(position);
	}
	
	/**
	 * 设置选项监听器
	 * @param listener
	 */
	public void setOnItemCheckedListener(OnItemCheckedListener listener){
		this.listener = listener;
	}
	
	/** 监听GridView item被选中的/取消选中的回调接口 */
	public interface OnItemCheckedListener{
		/**
		 * item项被选中或取消选中的回调方法
		 * @param path 	图片路径
		 * @param isChecked 被选中还是取消选中
		 */
		void onItemChecked(String path,boolean isChecked);
	}
	
	/** GridView item项控件的ViewHolder */
	class ImageViewHolder{
		ImageView photo;
		CheckBox checkBox;
	}
}
