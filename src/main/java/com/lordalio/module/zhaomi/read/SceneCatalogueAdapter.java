/*
 * Binds a list of ReadScene records to catalogue rows, each showing a title and a cover image.
 * updateData replaces the list and uses the first scene's story id to look up that story in the
 * local database, keeping its cover URL. convert then shows that story cover for any scene without
 * its own cover.
 */
package com.lordalio.module.zhaomi.read;

import android.content.Context;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

public class SceneCatalogueAdapter extends BaseListAdapter<ReadScene> {

	/**
	 * Story cover kept by updateData for scenes without their own cover. It stays null until
	 * updateData gets a non-empty list whose story is found, and otherwise keeps its earlier
	 * value.
	 */
	private String coverUrl;

	public SceneCatalogueAdapter(final Context mContext,
			List<ReadScene> mDatas) {
		this(mContext,mDatas,R.layout.item_story_catalogue_adapter);
	}

	public SceneCatalogueAdapter(final Context mContext,
			List<ReadScene> mDatas, int itemLayoutId) {
		super(mContext, mDatas, itemLayoutId);
	}

	public List<ReadScene> getScenes() {
		return mDatas;
	}

	@Override
	public void convert(ViewHolder holder, ReadScene scene) {
		// Untitled scenes get a numbered label from the row position plus one, so position 0 shows
		// 第1幕.
		if (StringUtil.isBlank(scene.getTitle())) {
			holder.setText(R.id.tv_scene_name,
					"第" + (holder.getPosition() + 1) + "幕");
		} else {
			holder.setText(R.id.tv_scene_name, scene.getTitle());
		}

		ImageView iv_scene_cover = (ImageView) holder.getView(R.id.iv_scene_cover);
		// Fall back to the story cover when the scene has none
		String url = null;
		if(StringUtil.isNotBlank(scene.getCover_url())){
			url = scene.getCover_url();
		} else if(StringUtil.isNotBlank(coverUrl)){
			url = coverUrl;
		}
		// When both URLs are blank, url stays null and only the placeholder drawable is supplied.
		ImageLoadUtil.displayImage(iv_scene_cover, url, R.drawable.bg_scene_cover_small);
	}

	@Override
	public void updateData(List<ReadScene> datas) {
		if (datas != null) {
			mDatas.clear();
			mDatas.addAll(datas);
			
			// Only the first scene's story id is looked up, so the fallback cover for every row
			// comes from that one story.
			if(datas.size()>0){
				ReadScene scene = datas.get(0);
				ReadStory item = DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().getStoryByID(scene.getStory_id());
				if(item!=null)
					coverUrl = item.getCover_url();
			}
			
			notifyDataSetChanged();
		}
	}
}
