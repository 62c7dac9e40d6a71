/*
 * Backs a grid of image folders: each cell shows the folder name, its image count and a cover made
 * from the folder's top image. getView fills cells from ImageCache or a blank placeholder, and
 * tags the cover with that image path. BaseAlbumGridAdapter's scroll-driven loader uses
 * getImagePath and that tag to fill in missing covers later.
 */
package com.lordalio.module.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.LocalImageScan;
import com.lordalio.module.common.album.ImageCache;

import java.util.List;

/**
 * 相册文件夹GridView的Adapter
 */
public class FolderGridAdapter extends BaseAlbumGridAdapter {

	private List<LocalImageScan> folders;
	private LayoutInflater inflater;
	
	/**
	 * Registers itself as the grid's scroll listener so the base class's lazy loading receives
	 * scroll events.
	 */
	public FolderGridAdapter(Context context, List<LocalImageScan> folders, GridView gridView) {
		this.context = context;
		this.folders = folders;
		this.inflater = LayoutInflater.from(context);
		this.gridView = gridView;
		this.gridView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return folders == null ? 0 : folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders == null ? null : folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public String getImagePath(int position) {
		// The folder's top image is the path the base loader decodes and caches as the cover.
		return folders == null ? "" : folders.get(position).getTopImagePath();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView;
		FolderViewHolder holder;
		// Inflates a cell only when none is recycled, and keeps its child views in a holder stored
		// as the view tag.
		if(convertView == null){
			holder = new FolderViewHolder();
			resultView = inflater.inflate(R.layout.item_grid_album_folder, parent, false);
			holder.cover = (ImageView)resultView.findViewById(R.id.iv_album_folder_cover_image);
			holder.nameText = (TextView)resultView.findViewById(R.id.tv_album_folder_name);
			holder.countText = (TextView)resultView.findViewById(R.id.tv_album_folder_image_count);
			resultView.setTag(holder);
		} else {
			resultView = convertView;
			holder  = (FolderViewHolder)resultView.getTag();
		}
		LocalImageScan scan = folders.get(position);
		// A null entry leaves a recycled cell showing whatever it held before.
		if(scan != null){
			holder.nameText.setText(scan.getFolderName());
			holder.countText.setText(String.valueOf(scan.getFolderImageCount()));
			String path = scan.getTopImagePath();
			// This tag is what findViewWithTag in the base loader matches, so the cover can be
			// swapped once decoded.
			holder.cover.setTag(path);
			Bitmap bitmap = ImageCache.getBitmap(path);
			if(bitmap != null){
				holder.cover.setImageBitmap(bitmap);
			} else 
				holder.cover.setImageResource(R.drawable.img_albums_cover_blank);
		}

		return resultView;
	}
	
	/** GridView item项控件的ViewHolder */
	class FolderViewHolder{
		ImageView cover;
		TextView nameText;
		TextView countText;
	}

}
