/*
 * Loads grid thumbnails lazily: work starts only for the cells on screen and only while the grid
 * is at rest. onScroll records the visible range and triggers one load the first time cells
 * appear. onScrollStateChanged reloads that range when scrolling stops and cancels pending work
 * while it moves. Each load checks ImageCache by path and otherwise starts a ThumbnailLoadTask,
 * which decodes and caches the bitmap and then finds the cell through
 * gridView.findViewWithTag(path). Subclasses must therefore set gridView and tag each image view
 * with its path.
 */
package com.lordalio.module.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.lordalio.module.common.album.ImageCache;

import java.util.HashSet;
import java.util.Set;

/**
 * 相册操作GirdView的基类，处理图片（GridView中显示图片列表）的滚动加载逻辑<p>
 * 
 * 子类实现{@linkplain #getImagePath(int)}方法获取指定位置的图片路径
 */
public abstract class BaseAlbumGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/** 是否首次加载 */
	protected boolean needsInitialLoad = true;
	protected Context context;
	protected GridView gridView;
	/**
	 * Last range reported by onScroll, reused when the scroll state becomes idle.
	 */
	protected int firstVisible;
	protected int visibleCount;
	/** 正在加载缩略图的任务集合 */
	protected Set<ThumbnailLoadTask> loadingTasks = new HashSet<BaseAlbumGridAdapter.ThumbnailLoadTask>();
	
	/** 获取指定位置的图片路径 */
	public abstract String getImagePath(int position);

	/** 缩略图宽度 */
	protected int getThumbnailWidth() {
		return 200;
	}
	
	/** 缩略图高度 */
	protected int getThumbnailHeight() {
		return 200;
	}
	
	
	/**
	 * 取消所有图片缩略图的加载任务
	 */
	public void cancelLoading(){
		if(loadingTasks == null)
			return;
		for(ThumbnailLoadTask task : loadingTasks){
			// cancel(false) lets a running decode finish, but a cancelled AsyncTask skips
			// onPostExecute and does not remove itself, so the set is cleared below.
			task.cancel(false);
		}
		loadingTasks.clear();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
		// 初始化时显示可见行中的图片
		if(needsInitialLoad && visibleItemCount > 0) {
			loadThumbnails(firstVisibleItem, visibleItemCount);
			needsInitialLoad = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any other state, touch scroll or fling, drops pending work.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadThumbnails(firstVisible, visibleCount);
		} else 
			cancelLoading();
	}
	
	/**
	 * 根据当前显示的区域加载缩略图
	 * @param firstVisible 第一个显示的图片位置
	 * @param visibleCount 显示的图片数目
	 */
	private void loadThumbnails(int firstVisible, int visibleCount) {
		try {
			// Walks the range from the last position back to the first; with firstVisible 6 and
			// visibleCount 9, positions 14 down to 6 are handled. An exception ends the rest of
			// the pass.
			for(int i = firstVisible + visibleCount - 1; i >= firstVisible; i--) {
				String path = getImagePath(i);
				Bitmap bitmap = ImageCache.getBitmap(path);
				if (bitmap == null) {
					ThumbnailLoadTask task = new ThumbnailLoadTask(getThumbnailWidth(), getThumbnailHeight());
					this.loadingTasks.add(task);
					task.execute(path);
				} else {
					// A cached bitmap is applied straight to the cell showing that path, if one is
					// still on screen.
					ImageView imageView = (ImageView) gridView.findViewWithTag(path);
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 缩略图加载Task */
	class ThumbnailLoadTask extends AsyncTask<String, Integer, Bitmap>{
		
		private int width;
		private int height;
		private String path;
		
		public ThumbnailLoadTask(int width, int height) {
			this.width = width;
			this.height = height;
		}
		
		@Override
		protected Bitmap doInBackground(String... urls) {
			path = urls[0];
			Bitmap bitmap = BitmapUtil.getThumbnail(path, width, height, 30);
			if(bitmap != null)
				ImageCache.putBitmap(path, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The cell is found again by tag after decoding because cells are recycled; if none
			// shows this path now, nothing is set, but the bitmap stays cached for getView.
			ImageView imageView = (ImageView)gridView.findViewWithTag(path);
			if(imageView != null && bitmap != null){
				imageView.setImageBitmap(bitmap);
			}
			loadingTasks.remove(this);
		}
	}
}
