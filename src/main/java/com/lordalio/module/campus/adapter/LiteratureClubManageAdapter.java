/*
 * Renders a club's member list in one of two modes chosen at construction, and runs member actions
 * from each row's action button. Each row shows the avatar, name, role badge and representative
 * work. In manage mode the button opens a reason dialog that kicks an ordinary member, or removes
 * an admin; both actions run as AsyncTasks that call LiteratureClubApi off the main thread and
 * toast the outcome. Otherwise the button follows or unfollows the member through one shared
 * UserFollowHelper, whose callback flips the cached relation code and redraws the list. The
 * members list is shared state: updateMembers swaps it, and the tasks and callbacks index into it
 * by position.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 文学社成员适配器
 */
public class LiteratureClubManageAdapter extends BaseAdapter {
	
	/**
	 * Used to inflate rows and dialogs and to show toasts, so it must be a context that can host
	 * dialogs.
	 */
	private Context context;
	
	private boolean manageMode;
	private List<LiteratureClubMember> members;
	
	/**
	 * One helper is shared by all rows. Each follow click replaces its listener just before
	 * calling it, so only the latest click's callback is attached.
	 */
	private UserFollowHelper focusManager = null;
	
	public LiteratureClubManageAdapter(Context context, boolean manageMode, List<LiteratureClubMember> members){
		this.context = context;
		this.manageMode = manageMode;
		this.members = members;
		this.focusManager = new UserFollowHelper(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows until members are supplied.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ManageMemberViewHolder viewHolder;
		// Child views are looked up once per inflated row and cached in the tag. Recycled rows
		// reuse the holder, so every bind below must reset each visibility and style it depends
		// on.
		if (convertView == null) {
			viewHolder = new ManageMemberViewHolder();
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
			viewHolder = (ManageMemberViewHolder) convertView.getTag();
		}

		// Only the last row hides its bottom divider. For example, with 3 members only position 2
		// hides it.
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
			// mutate() gives this view its own copy of the background drawable state, so
			// recoloring the badge does not recolor other rows that share the same resource. Role
			// 1 and role 2 each set their own label and fill; zero or a negative role hides the
			// badge.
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
		// An empty value shows a placeholder label; any other value is wrapped in book-title
		// brackets.
		viewHolder.magnumOpusView.setText(StringUtil.isEmpty(magnumOpus) ? "代表作: 暂无" : "代表作:《" + magnumOpus + "》" );
		
		// The current user's own row never shows an action button. The manage branch below only
		// sets other rows visible or hidden, never this one, so this check must run first to stay
		// in effect.
		if(AccountManager.getInstance().isCurrentUser(member.getUser().getId())){
			viewHolder.relationView.setVisibility(View.GONE);
		}else{
			viewHolder.relationView.setVisibility(View.VISIBLE);;
		}
		
		//管理文学社成员模式
		if( manageMode ){
			
			// Role 1 rows hide the button, so in manage mode only role 2 rows and ordinary members
			// can be acted on.
			if(1 == role){//社长无法进行管理
				viewHolder.relationView.setVisibility(View.GONE);
			}else if(2 == role){//管理员时只显示卸任
				viewHolder.relationView.setText("卸任");
				viewHolder.relationView.setTextColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_light_gray));
				// The remove-admin style is a white fill with a 2 px line-colored stroke. The
				// corner radius is 2 dp converted to pixels.
				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
				gradientDrawable.setColor(Color.WHITE);
				gradientDrawable.setStroke(2, TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_line_light));
				gradientDrawable.setCornerRadius(DisplayUtil.dip2px(TangYuanApp.getInstance(), 2f));
				viewHolder.relationView.setBackgroundDrawable(gradientDrawable);
			}else{//不是管理员时只显示踢出
				viewHolder.relationView.setText("踢出");
				viewHolder.relationView.setTextColor(Color.WHITE);
				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
				gradientDrawable.setColor(TangYuanApp.getInstance().getResources().getColor(R.color.tangyuan_main_orange));
				gradientDrawable.setCornerRadius(DisplayUtil.dip2px(TangYuanApp.getInstance(), 2f));
				viewHolder.relationView.setBackgroundDrawable(gradientDrawable);
			}
			
			// The listener reads the member's role when it is created, at bind time. That role
			// decides between removing the admin and kicking the member.
			viewHolder.relationView.setOnClickListener(new MemberActionListener(member, position));
			
		}else{
			//给成员列表中的成员添加关注按钮
			String relation = member.getUser().getRelation();
			if (!StringUtil.isEmpty(relation)) {
				if (relation.equals("0")) {
					viewHolder.relationView
							.setBackgroundResource(R.drawable.addtofocus);
				}

				if (relation.equals("1")) {
					viewHolder.relationView
							.setBackgroundResource(R.drawable.addedtofocus);
				}
				
				if (relation.equals("2")) {
					viewHolder.relationView
							.setBackgroundResource(R.drawable.addtofocus);
				}

				if (relation.equals("3")) {
					viewHolder.relationView
							.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
				}
			}
			// The follow listener carries the position so that its callback can write the updated
			// user back into the same list slot.
			viewHolder.relationView.setOnClickListener(
					new FocusClickListener(member, position));
		}

		return convertView;
	}

	/**
	 * The caller's list becomes the adapter's list as is, and the follow callbacks later write
	 * into it with set().
	 */
	public void updateMembers(List<LiteratureClubMember> members){
		this.members = members;
		notifyDataSetChanged();
	}
	
	/**
	 * 踢出原因填写框
	 */
	private void showKickDialog(final int position, final LiteratureClubMember member){
		
		// The cancel button just closes the dialog. Confirm checks the trimmed reason's word
		// length: outside 1 to 300 it shows a toast and keeps the dialog open; inside that range
		// it starts the kick task. The soft keyboard is requested visible so the reason can be
		// typed at once.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View adminMgrNote = inflater.inflate(R.layout.dialog_display_edittext_and_two_button, null);

		final EditText editText = (EditText) adminMgrNote
				.findViewById(R.id.edit_dialog_msg_content);
		TextView cancelTv = (TextView)adminMgrNote.findViewById(R.id.tv_dialog_cancel);
		TextView confirmTv = (TextView)adminMgrNote.findViewById(R.id.tv_dialog_confirm);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The text is trimmed first, so a reason of only spaces measures 0 and is
				// rejected.
				String reason = editText.getText().toString().trim();
				if(StringUtil.getWordLength(reason) <1 || 
						StringUtil.getWordLength(reason)> 300){
					ToastUtil.show(context, "您输入的原因必须在1-300字之间");
				}else{
					//踢出成员
					new KickMemberTask(position, member.getAssociationId(), 
							member.getUser().getId(), reason).execute();
					// The dialog closes as soon as the task is started; the server's answer
					// arrives later as a toast.
					dialog.dismiss();;
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		dialog.setContentView(adminMgrNote);
		// 弹出软件盘
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		
	}
	
	/**
	 * Holds the row's child views, which are found once when the row is inflated and reused on
	 * every later bind.
	 */
	class ManageMemberViewHolder{
		AccountHeadView avatarView;
		AccountNameView nameView;
		TextView roleView;
		TextView magnumOpusView;
		TextView relationView;
		View dividerView;
	}
	
	/**
	 * 踢出成员
	 */
	class KickMemberTask extends AsyncTask<Long, Integer, String>{
		/**
		 * Set on the background thread when the API throws ErrorMsgException. onPostExecute shows
		 * it when the result is null.
		 */
		private String errorMsg;
		private long associationId;
		private long userId;
		private String reason;
		
		public KickMemberTask(int position, long associationId, long userId, String reason){
			this.associationId = associationId;
			this.userId = userId;
			this.reason = reason;
		}

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(Long... params) {
			// The response stays null when ErrorMsgException is caught, and that null is how
			// onPostExecute tells failure from success.
			String responseMsg = null;
			try {
				responseMsg = LiteratureClubApi.getInstance().kickMember(
						associationId, userId, reason);//踢出成员
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.getErrorCode();
			}
			return responseMsg;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Either the server's message or the caught error message is toasted. The member list
			// itself is not changed here.
			if (null != result) {
				ToastUtil.show(context, result);
			} else {
				ToastUtil.show(context, errorMsg);
			}
		}
	}
	
	/**
	 * Removes a member's admin role. Execute must be passed associationId and then userId. A
	 * non-cancelable loading dialog covers the request, and on success the member at the captured
	 * position drops to role 0, so the row redraws with the kick button.
	 */
	class RemoveManagerTask extends AsyncTask<Long, Integer, String>{
		
		/**
		 * Created lazily on the first onPreExecute. An AsyncTask instance executes only once, so
		 * in practice the dialog is built once per task.
		 */
		private Dialog progressDialog;
		private String errorMsg;
		private int position;
		
		public RemoveManagerTask(int position){
			this.position = position;
		}
		
		/**
		 * params[0] == associationId
		 * params[1] == userId
		 */
		@Override
		protected String doInBackground(Long... params) {
			String responseMsg = null;
			try {
				responseMsg = LiteratureClubApi.getInstance().removeManager(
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

			// The loading dialog is dismissed before the outcome is toasted, whether the request
			// succeeded or failed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (null != result) {
				ToastUtil.show(context, result);
				// The entry is looked up again by the position captured at click time, not by
				// identity. The instanceof check also rejects a null entry.
				Object object = getItem(position);
				if(object != null && object instanceof LiteratureClubMember){
					((LiteratureClubMember)object).setRole(0);
					notifyDataSetChanged();
				}
			} else {
				ToastUtil.show(context, errorMsg);
			}
		}
	}
	
	/**
	 * 成员操作(踢出,卸任)
	 */
	class MemberActionListener implements View.OnClickListener{
		private LiteratureClubMember member;
		private int position;
		/**
		 * Captured when the row is bound. After a successful removal notifyDataSetChanged rebinds
		 * the row, which creates a new listener with the new role.
		 */
		private int role;
		
		public MemberActionListener(LiteratureClubMember member, int position){
			this.member = member;
			this.position = position;
			this.role = member.getRole();
		}
		
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {

			// Role 2 starts the removal at once with no confirmation. Any other role reaches the
			// kick dialog; role 1 rows hide their button, so this normally means ordinary members.
			if( 2 == role ){//管理员点击卸任按钮
				//申请从管理员卸任的任务
				new RemoveManagerTask(position).execute(
						member.getAssociationId(), member.getUser().getId());
			}else{//给其他成员显示踢出对话框
				showKickDialog(position, member);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	class FocusClickListener implements View.OnClickListener {
		private LiteratureClubMember member;
		private int position;

		public FocusClickListener(LiteratureClubMember member, int position) {
			this.member = member;
			this.position = position;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			// The callback is attached before the request starts, so it is in place whenever the
			// helper reports the result. "0" or "2" follows and "1" or "3" unfollows; any other
			// code sends no request.
			focusManager.setListener(new RelationChangeCallback(position, member.getUser()));
			if ("0".equals(member.getUser().getRelation()) || "2".equals(member.getUser().getRelation()))
				focusManager.follow(String.valueOf(member.getUser().getId()));

			if ("1".equals(member.getUser().getRelation())
					|| "3".equals(member.getUser().getRelation()))
				focusManager.unfollow(String.valueOf(member.getUser().getId()));
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}

	}
	
	/**
	 * 关注状态变更成功后切换成员的关注关系
	 */
	class RelationChangeCallback implements UserFollowHelper.FollowListener {
		private BasicUser user;
		private String relation;
		private int position;

		/**
		 * Snapshots the relation code at click time, so the toggle is based on the state the user
		 * actually clicked, even if the user object changes before the result arrives.
		 */
		public RelationChangeCallback(int position, BasicUser user) {
			this.user = user;
			this.position = position;
			relation = user.getRelation();
		}


		@Override
		public void onFollowResult(boolean success) {

			// Both callbacks apply the same swap: "0" and "1" trade places, and so do "2" and "3".
			// For example, following from "2" yields "3", and unfollowing from "3" yields "2". A
			// failed result changes nothing.
			if (success) {// success
				
				if (relation.equals("0"))
					user.setRelation("1");
				if (relation.equals("1"))
					user.setRelation("0");
				if (relation.equals("2"))
					user.setRelation("3");
				if (relation.equals("3"))
					user.setRelation("2");

				// The updated user is written back into the list slot, and the refresh makes
				// getView redraw the button from the new code.
				LiteratureClubMember tempUser = members.get(position);
				tempUser.setUser(user);

				members.set(position, tempUser);
				notifyDataSetChanged();
			}
		}

		@Override
		public void onUnfollowResult(boolean success) {

			// Same swap as onFollowResult, so an unfollow from "1" yields "0".
			if (success) {// success
				if (relation.equals("0"))
					user.setRelation("1");
				if (relation.equals("1"))
					user.setRelation("0");
				if (relation.equals("2"))
					user.setRelation("3");
				if (relation.equals("3"))
					user.setRelation("2");

				LiteratureClubMember tempUser = members.get(position);
				tempUser.setUser(user);

				members.set(position, tempUser);
				notifyDataSetChanged();
			}

		}

	}

}
