/*
 * Supplies ViewPager pages for full-screen previews of a path list. The constructor builds one
 * ImageView per path up front and tags each with its path. instantiateItem attaches the page's
 * view and shows the bitmap cached under path + "_preview", or a placeholder while a
 * PreviewLoadTask decodes one sized to the screen. destroyItem detaches the view and drops its
 * image, so memory is held mainly by ImageCache rather than by off-screen pages.
 */
package com.lordalio.module.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.module.common.album.ImageCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreviewPagerAdapter extends PagerAdapter {

	private List<String> paths;
	private List<ImageView> pageViews = new ArrayList<ImageView>();
	private Set<PreviewLoadTask> loadingTasks;
	private Context context;
	
	public PreviewPagerAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
		loadingTasks = new HashSet<PreviewLoadTask>();
		buildPageViews();
	}
	
	/**
	 * 为每个页面生成一个ImageView
	 */
	private void buildPageViews(){
		int paths_size = paths == null ? 0 : paths.size();
		for(int i = 0; i < paths_size; i++){
			ImageView view = new ImageView(context);
			// 设置图片的布局参数
	        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			// The tag is the path read back by instantiateItem and by PreviewLoadTask.
			view.setTag(paths.get(i));
			pageViews.add(view);
		}
	}
	
	@Override
	public int getCount() {
		return paths == null ? 0:paths.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Page views are kept for reuse; on detach their bitmaps are cleared and reloaded on instantiate.
		ImageView imageView = pageViews.get(position);
		container.removeView(imageView);
		imageView.setImageDrawable(null);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = pageViews.get(position);
		String path = imageView.getTag().toString();
		// The "_preview" suffix keeps these screen-sized bitmaps apart from grid thumbnails, which
		// are cached under the bare path.
		Bitmap bitmap = ImageCache.getBitmap(path+"_preview");
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			imageView.setImageResource(R.drawable.default_pic_160_160);//空白等待
			PreviewLoadTask task = new PreviewLoadTask(imageView);
			this.loadingTasks.add(task);
			task.execute();
		}
		container.addView(imageView);
		// The returned view itself is the page key, matched by identity in isViewFromObject.
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	class PreviewLoadTask extends AsyncTask<String, Integer, Bitmap>{
		
		private ImageView view;
		private String path;
		
		public PreviewLoadTask(ImageView view) {
			this.view = view;
			// The path is read once here, so the task keeps it even if the view's tag changes
			// later.
			path = view.getTag().toString();
		}
		
		@Override
		protected Bitmap doInBackground(String... urls) {
			// The screen size gives the target dimensions, so previews decode larger than the
			// 200x200 grid thumbnails.
			int[] screen = DisplayUtil.getScreenSize(context);
			Bitmap bitmap = BitmapUtil.getThumbnail(path, screen[0], screen[1], 90);
			if(bitmap != null)
				ImageCache.putBitmap(path+"_preview", bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The bitmap goes to the view held since construction, even if the page was detached
			// meanwhile; a later instantiate finds it in the cache.
			if(this.view != null && bitmap != null)
				this.view.setImageBitmap(bitmap);
			loadingTasks.remove(this);
		}
		
	}

}
