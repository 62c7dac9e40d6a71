/*
 * Shows a growing list of WriteDialog lines, each with an optional colored role name and its draft
 * text. addDialog appends a line and sets the animating flag, so the next bind of the last row
 * fades that row in over 800 ms. For a last line with a non-zero waiting value, the text is hidden
 * and an indicator is shown instead. When waiting is 1, WaitingAnimatorListener starts the
 * indicator animation once the fade ends, and StopWaitingRunnable later stops it and reveals the
 * text. An optional external listener is told when each fade starts and ends.
 */
package com.lordalio.module.zhaomi.read;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.model.WriteDialog;
import com.lordalio.module.common.util.NameColorUtil;

import java.util.ArrayList;
import java.util.List;

public class WriteDialogAdapter extends BaseAdapter {

	private List<WriteDialog> dialogs = new ArrayList<WriteDialog>();
	private Context context;
	/**
	 * Set by addDialog and cleared by the first bind of the last position, so only one bind per
	 * added dialog fades.
	 */
	private boolean animating;

	/**
	 * Optional. It receives the start and end of each fade through WaitingAnimatorListener; null
	 * means no callbacks.
	 */
	Animator.AnimatorListener animatorListener;
	
	public void setAnimatorListener(Animator.AnimatorListener animatorListener)
	{
		this.animatorListener = animatorListener; 
	}
	
	public WriteDialogAdapter(Context context, List<WriteDialog> dialogs) {
		this.context = context;
		this.dialogs = dialogs == null ? new ArrayList<WriteDialog>() : dialogs;
	}

	@Override
	public int getCount() {
		return dialogs == null ? 0 : dialogs.size();
	}

	@Override
	public Object getItem(int position) {
		if (dialogs != null && position < dialogs.size()) {
			return dialogs.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_zhaomi_list_content, parent, false);
			holder.roleName = (TextView) convertView
					.findViewById(R.id.tv_role_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.waiting =  (ImageView) convertView
					.findViewById(R.id.tv_waiting);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WriteDialog dialog = dialogs.get(position);

		if (StringUtil.isBlank(dialog.getRole_name())) {
			holder.roleName.setVisibility(View.GONE);
		} else {
			holder.roleName.setVisibility(View.VISIBLE);
			holder.roleName.setText(dialog.getRole_name());
			holder.roleName.setTextColor(NameColorUtil.getNameColor(context, dialog.getRole_name()));
		}
		
		holder.waiting.setVisibility(View.GONE);
		// Records which position this possibly recycled row now shows, so StopWaitingRunnable can
		// later detect that the row was reused.
		holder.waiting.setTag(position);
		
		// The most recently added dialog fades in; a waiting dialog shows its indicator first
		if (animating && position == dialogs.size() - 1) {
			if (dialog.getWaiting() == 0) {
				holder.content.setText(dialog.getDraft_content());
			} else {
				holder.waiting.setVisibility(View.VISIBLE);
				holder.content.setText("");
			}
			
			convertView.setAlpha(0f);
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(convertView,
					"alpha", 0, 1);
			objectAnimator.setDuration(800);
			objectAnimator.addListener(new WaitingAnimatorListener(dialog,holder,position));
			objectAnimator.start();
			animating = false;
		} else {
			// Every other bind shows the draft text at once, including later rebinds of a waiting
			// last row.
			holder.content.setText(dialog.getDraft_content());
		}
		return convertView;
	}

	public void addDialog(WriteDialog dialog) {
		this.dialogs.add(dialog);
		// This flag is cleared once the last row starts its fade, so later rebinds do not fade again.
		this.animating = true;
		notifyDataSetChanged();
	}

	class WaitingAnimatorListener extends AnimatorListenerAdapter{

		final WriteDialog dialog;
		final ViewHolder holder;
		final int position;
		
		
		
		WaitingAnimatorListener(WriteDialog dialog, ViewHolder holder,
				int position) {
			super();
			this.dialog = dialog;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if(animatorListener!=null)
			{
				animatorListener.onAnimationEnd(animation);
			}
			if (dialog.getWaiting() == 1) {
				// The waiting ImageView's drawable must be an AnimationDrawable from the layout,
				// or this cast throws.
				AnimationDrawable drawable=(AnimationDrawable)(holder.waiting.getDrawable());
				drawable.start();
				// After 1200 ms the runnable stops the animation, hides the indicator and shows
				// the draft text.
				holder.waiting.postDelayed(new StopWaitingRunnable(this, drawable), 1200);
			} 
		}
		

		class StopWaitingRunnable implements Runnable {

			final WaitingAnimatorListener listener;
			final AnimationDrawable drawable;
			
			StopWaitingRunnable(WaitingAnimatorListener listener,AnimationDrawable drawable) {
				super();
				this.listener = listener;
				this.drawable = drawable;
			}

			@Override
			public void run() {
				// Only finish if the recycled view still belongs to the same position
				Object tag=listener.holder.waiting.getTag();
				// The tag is compared as text, so an Integer tag 3 matches position 3 through
				// "3".equals("3"). A row rebound to another position in the meantime is left
				// untouched.
				if(tag!=null && tag.toString().equals(String.valueOf(listener.position)))
				{
					drawable.stop();
					listener.holder.waiting.setVisibility(View.GONE);
					listener.holder.content.setText(listener.dialog.getDraft_content());
				}
			}

		}
		

		@Override
		public void onAnimationStart(Animator animation) {
			if(animatorListener!=null)
			{
				animatorListener.onAnimationStart(animation);
			}
		}	
		

	}
	
	/**
	 * Cached views of one dialog row, stored in the row's tag so getView finds them again on
	 * reuse.
	 */
	static class ViewHolder {
		public TextView roleName, content;
		public ImageView waiting;
	}
}
