/*
 * Binds the scenes of an author's story to rows that show a title, the publish state with the
 * draft word count, and a cover image. A row press goes to OnSceneClickListener with the displayed
 * title. The edit button, shown unless actions are hidden, opens EditSceneContentActivity in edit
 * mode for that story and scene.
 */
package com.lordalio.module.zhaomi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.zhaomi.write.EditSceneContentActivity;

import java.util.List;

/**
 * 作者的故事里各幕：点一行打开幕的菜单；未隐藏操作时每行还有“编辑”，进入对话编辑
 */
public class SceneAdapter extends BaseListAdapter<WriteScene> {

	public interface OnSceneClickListener {
		/** title 是这一幕显示的标题 */
		void showSceneMenu(WriteScene scene, String title);
	}

	/**
	 * Changing it redraws every row, since convert reads it on each bind.
	 */
	private boolean actionsHidden;
	private OnSceneClickListener onSceneClickListener;

	public SceneAdapter(Context context, List<WriteScene> scenes) {
		super(context, scenes, R.layout.item_write_scene);
	}

	public void setActionsHidden(boolean actionsHidden) {
		this.actionsHidden = actionsHidden;
		notifyDataSetChanged();
	}

	public void setOnSceneClickListener(OnSceneClickListener listener) {
		this.onSceneClickListener = listener;
	}

	public void setScenes(List<WriteScene> scenes) {
		updateData(scenes);
	}

	public void removeScene(WriteScene scene) {
		// Removes the first entry equal to scene; untitled scenes after it are renumbered on the
		// next redraw.
		mDatas.remove(scene);
		notifyDataSetChanged();
	}

	@Override
	public void convert(final ViewHolder holder, final WriteScene scene) {
		// A blank title falls back to the row's position, so the third row without a title reads
		// "第3幕".
		final String title = StringUtil.isNotBlank(scene.getTitle()) ? scene.getTitle() : "第" + (holder.getPosition() + 1) + "幕";
		holder.setText(R.id.tv_scene_name, title);
		// For a published scene with 1200 draft words this shows "已发布  1200字".
		holder.setText(R.id.tv_scene_info, (scene.isPublished() ? "已发布" : "未发布") + "  " + scene.getDraft_word_count() + "字");
		ImageLoadUtil.displayImage((ImageView) holder.getView(R.id.iv_scene_cover), scene.getCover_url(), R.drawable.bg_scene_cover_small);
		View edit = holder.getView(R.id.tv_scene_edit);
		edit.setVisibility(actionsHidden ? View.GONE : View.VISIBLE);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the displayed title, including the fallback, to the edit screen.
				EditSceneContentActivity.start(mContext, scene.getStory_id(), scene.getId(), EditSceneContentActivity.MODE_EDIT, title);
			}
		});
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSceneClickListener != null) {
					onSceneClickListener.showSceneMenu(scene, title);
				}
			}
		});
	}

	@Override
	public void updateData(List<WriteScene> scenes) {
		mDatas.clear();
		// A null list leaves the adapter empty.
		if (scenes != null) {
			mDatas.addAll(scenes);
		}
		notifyDataSetChanged();
	}
}
