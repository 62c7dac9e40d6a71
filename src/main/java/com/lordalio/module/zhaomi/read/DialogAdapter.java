/*
 * Holds the dialogs shown so far in a reading list and renders each one as role name plus content,
 * fading in only the newest entry. setDialogs replaces the whole list without animation, while
 * addDialog appends one entry and arms the animateLast flag. The next getView call for the last
 * position uses up that flag, starts an 800 ms alpha fade and passes its start and end to
 * animatorListener if one is set.
 */
package com.lordalio.module.zhaomi.read;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.model.ReadDialog;
import com.lordalio.module.common.util.NameColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读时已显示的对话。addDialog 加入的最后一条淡入，淡入的开始和结束告诉 animatorListener
 */
public class DialogAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The adapter's own copy of the entries. The constructor and setDialogs copy into it, so later
	 * changes to a caller's list do not show here.
	 */
	private final List<ReadDialog> dialogs = new ArrayList<ReadDialog>();
	private Animator.AnimatorListener animatorListener;
	/**
	 * Set by addDialog and cleared by setDialogs. The first render of the last row also clears it,
	 * so a later scroll or relayout never repeats the fade.
	 */
	private boolean animateLast;

	public DialogAdapter(Context context, List<ReadDialog> dialogs) {
		this.context = context;
		if (dialogs != null) {
			this.dialogs.addAll(dialogs);
		}
	}

	public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
		this.animatorListener = animatorListener;
	}

	/**
	 * 一次显示这些对话，不做动画
	 */
	public void setDialogs(List<ReadDialog> list) {
		dialogs.clear();
		dialogs.addAll(list);
		animateLast = false;
		notifyDataSetChanged();
	}

	public void addDialog(ReadDialog dialog) {
		dialogs.add(dialog);
		animateLast = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dialogs.size();
	}

	@Override
	public Object getItem(int position) {
		return dialogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhaomi_list_content, parent, false);
		}
		ReadDialog dialog = dialogs.get(position);
		TextView roleName = (TextView) convertView.findViewById(R.id.tv_role_name);
		if (StringUtil.isBlank(dialog.getRole_name())) {
			roleName.setVisibility(View.GONE);
		} else {
			roleName.setVisibility(View.VISIBLE);
			roleName.setText(dialog.getRole_name());
			roleName.setTextColor(NameColorUtil.getNameColor(context, dialog.getRole_name()));
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(dialog.getContent());
		convertView.findViewById(R.id.tv_waiting).setVisibility(View.GONE);
		// Row views are reused for other positions, so the alpha is reset here. Only the row being
		// faded is then driven from 0 by the animator.
		convertView.setAlpha(1f);
		// Example: after addDialog makes 3 entries, only position 2 fades, and positions 0 and 1
		// draw at full alpha.
		if (animateLast && position == dialogs.size() - 1) {
			animateLast = false;
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(convertView, "alpha", 0, 1);
			fadeIn.setDuration(800);
			if (animatorListener != null) {
				fadeIn.addListener(animatorListener);
			}
			fadeIn.start();
		}
		return convertView;
	}
}
