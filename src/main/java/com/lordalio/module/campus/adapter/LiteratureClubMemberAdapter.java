/*
 * Lists club members for picking new admins. Each row shows the avatar, name, role badge and
 * representative work; role-0 members also get a button that runs SetManagerTask. The task calls
 * LiteratureClubApi.setManager off the main thread behind a loading dialog. On success it either
 * finishes the hosting LiteratureClubAddManagerActivity, when finishOnSuccess is set, or marks the
 * member as role 2 and refreshes the list. The list starts as null until setMembers or addMembers
 * supplies it.
 */
package com.lordalio.module.campus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.LiteratureClubAddManagerActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class LiteratureClubMemberAdapter extends BaseAdapter {
	
	/**
	 * Null until setMembers or addMembers supplies a list. getCount treats null as zero rows.
	 */
	private List<LiteratureClubMember> members;
	/**
	 * Only the two-argument constructor sets this; the one-argument constructor leaves it false.
	 */
	private boolean finishOnSuccess = false;
	private Context context;

	public LiteratureClubMemberAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members == null ? null : members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MemberViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MemberViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_literature_club_member, null);
			viewHolder.avatarView = (AccountHeadView) convertView
					.findViewById(R.id.iv_literature_club_member_avator);
			viewHolder.nameView = (AccountNameView) convertView
					.findViewById(R.id.tv_literature_club_member_name);
			viewHolder.roleView = (TextView) convertView
					.findViewById(R.id.tv_literature_club_member_role);
			viewHolder.magnumOpusView = (TextView) convertView
					.findViewById(R.id.tv_literature_club_member_magnum_opus);
			viewHolder.relationView = (TextView) convertView
					.findViewById(R.id.tv_literature_club_member_relation_flag);
			viewHolder.dividerView = convertView.findViewById(R.id.view_item_club_member_bottom_line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MemberViewHolder) convertView.getTag();
		}
		
		// Only the last row hides its divider. Both branches run because row views are recycled.
		if(position == members.size() - 1 ){
			viewHolder.dividerView.setVisibility(View.GONE);
		}else{
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		
		final LiteratureClubMember member = members.get(position);
		BasicUser basicUser = member.getUser();
		viewHolder.avatarView.setUser(basicUser);
		viewHolder.avatarView.applySize(40, 40);
		viewHolder.nameView.setUser(basicUser);
		int role = member.getRole();
		if(role > 0){
			// mutate() keeps this badge's color change from spreading to other rows that share the
			// background resource.
			GradientDrawable roleBtnBackgroud = (GradientDrawable) viewHolder.roleView.getBackground().mutate();
			viewHolder.roleView.setVisibility(View.VISIBLE);
			if(1 == role){
				viewHolder.roleView.setText("社长");
				roleBtnBackgroud.setColor(Color.parseColor("#FFC911"));
			}
			if(2 == role){
				viewHolder.roleView.setText("管理员");
				roleBtnBackgroud.setColor(Color.parseColor("#99E045"));
			}
		}else{
			viewHolder.roleView.setVisibility(View.GONE);
		}
		
		String magnumOpus = basicUser.getMagnumOpus();
		viewHolder.magnumOpusView.setText(StringUtil.isEmpty(magnumOpus) ? "代表作: 暂无" : "代表作:《" + magnumOpus + "》" );
		
		// Only role 0 gets the set-admin button; roles 1 and 2 hide it. The 5 dp padding is
		// converted to pixels on each bind.
		if(role == 0){
			viewHolder.relationView.setText("设为管理员");
			viewHolder.relationView.setTextColor(Color.WHITE);
			int padding = DisplayUtil.dip2px(TangYuanApp.getInstance(), 5);
			viewHolder.relationView.setPadding(padding,padding,padding,padding);
			viewHolder.relationView.setBackgroundDrawable(
					TangYuanApp.getInstance().getResources().getDrawable(R.drawable.bg_literature_club_set_manager));
			viewHolder.relationView.setVisibility(View.VISIBLE);
			viewHolder.relationView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					
					// The member id is passed in addition to the user id so that the task can
					// later confirm the row at this position is still the same member.
					new SetManagerTask(position, member.getId()).execute(
							member.getAssociationId(), member.getUser().getId());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					
				}
			});
		}else{
			viewHolder.relationView.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * With a list already present, the new members are appended into that same list object.
	 * Otherwise the given list is adopted as it is. Either way the list is refreshed.
	 */
	public void addMembers(List<LiteratureClubMember> members){
		if(this.members != null){
			this.members.addAll(members);
		}else{
			this.members = members;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list reference as is. Null makes the list show no rows.
	 */
	public void setMembers(List<LiteratureClubMember> members){
		this.members = members;
		notifyDataSetChanged();
	}
	
	class MemberViewHolder{
		AccountHeadView avatarView;
		AccountNameView nameView;
		TextView roleView;
		TextView magnumOpusView;
		TextView relationView;
		View dividerView;
	}
	
	class SetManagerTask extends AsyncTask<Long, Integer, String>{
		
		private Dialog progressDialog;
		private String errorMsg;
		private int position;
		/**
		 * The member id is compared after the request so that role 2 is applied only if the entry
		 * at the captured position still has this id.
		 */
		private long memberId;
		
		public SetManagerTask(int position, long memberId){
			this.position = position;
			this.memberId = memberId;
		}
		
		/**
		 * params[0] == associationId
		 * params[1] == userId
		 */
		@Override
		protected String doInBackground(Long... params) {
			String responseMsg = null;
			try {
				responseMsg = LiteratureClubApi.getInstance().setManager(
						params[0], params[1]
						);
			} catch (ErrorMsgException e) {

				errorMsg = e.getErrorMsg();

			}
			return responseMsg;
		}

		@Override
		protected void onPreExecute() {

			if (progressDialog == null) {
				progressDialog = new Dialog(context, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog_common_loading);
				progressDialog.setCancelable(false);

				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog
						.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("正在请求...");
			}
			progressDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (null != result) {
				ToastUtil.show(context, result);
				// Finishing happens only when the flag is set and the context really is that
				// activity. Every other success, including a set flag with some other context,
				// updates the row instead.
				if(finishOnSuccess && context instanceof LiteratureClubAddManagerActivity ){
					((LiteratureClubAddManagerActivity)context).finish();
				}else{
					// The position is checked against the current list, since the list may have
					// been replaced while the request ran. For example, if position 3 now holds a
					// different member id, only the toast appears.
					if( position >= 0 && position < members.size() 
							&& members.get(position).getId() == memberId ){
						members.get(position).setRole(2);
						notifyDataSetChanged();
					}
				}
			} else {
				ToastUtil.show(context, errorMsg);
			}
		}
	}

	/**
	 * Use this constructor when a successful set-admin request should close the hosting
	 * add-manager screen.
	 */
	public LiteratureClubMemberAdapter(Context context, boolean finishOnSuccess) {
		this.context = context;
		this.finishOnSuccess = finishOnSuccess;
	}
	
}
