/*
 * Lists pending join requests for a club and lets the viewer accept or refuse each one. onCreate
 * reads the club id and starts LoadTask, which fetches applying members once with the fixed
 * arguments 0 and 100 and replaces the adapter's data. Each row's agree and refuse buttons start
 * an AuditTask for that row's member; on success the server's message is toasted and the member is
 * removed from the adapter, while a failure toasts the error and leaves the row in place.
 */
package com.lordalio.module.campus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.List;

/**
 * 社长、管理员审核入社申请：同意或拒绝，处理过的申请移出列表（LiteratureClubId）
 */
public class LiteratureClubApplyAuditActivity extends AnalyticsSupportActivity {

	private long clubId;
	private ApplyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_apply_audit);
		clubId = getIntent().getLongExtra("LiteratureClubId", 0);
		((TextView) findViewById(R.id.tv_title)).setText("入社申请");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView list = (ListView) findViewById(R.id.list_literature_club_members);
		// The ListView shows layout_empty_view whenever the adapter count is 0, including before
		// LoadTask finishes and after the last request has been handled.
		list.setEmptyView(findViewById(R.id.layout_empty_view));
		adapter = new ApplyAdapter(this);
		list.setAdapter(adapter);
		new LoadTask(this).execute();
	}

	class ApplyAdapter extends BaseListAdapter<LiteratureClubMember> {

		ApplyAdapter(Context context) {
			super(context, null, R.layout.item_literature_club_apply);
		}

		@Override
		public void convert(ViewHolder holder, final LiteratureClubMember member) {
			((AccountHeadView) holder.getView(R.id.iv_literature_club_member_avator)).setUser(member.getUser());
			((AccountNameView) holder.getView(R.id.tv_literature_club_member_name)).setUser(member.getUser());
			// Both listeners are set again on each convert call, so each acts on the member last
			// bound to that row.
			holder.getView(R.id.tv_apply_agree).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AuditTask(LiteratureClubApplyAuditActivity.this, member, true).execute();
				}
			});
			holder.getView(R.id.tv_apply_refuse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AuditTask(LiteratureClubApplyAuditActivity.this, member, false).execute();
				}
			});
		}

		/**
		 * List.remove(Object) drops the first element equal to member; the instance passed in is
		 * the same one the row was bound with, so it matches even without a custom equals.
		 */
		void remove(LiteratureClubMember member) {
			mDatas.remove(member);
			notifyDataSetChanged();
		}

		@Override
		public void updateData(List<LiteratureClubMember> members) {
			mDatas.clear();
			mDatas.addAll(members);
			notifyDataSetChanged();
		}
	}

	class LoadTask extends ContextAsyncTask<Void, Integer, Pagination<LiteratureClubMember>> {

		LoadTask(Context context) {
			super(context, true);
		}

		@Override
		protected Pagination<LiteratureClubMember> doInBackground(Void... params) {
			try {
				return LiteratureClubApi.getInstance().getApplyingMembers(clubId, 0, 100);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<LiteratureClubMember> page) {
			super.onPostExecute(page);
			if (page != null) {
				adapter.updateData(page.getDataset());
			} else {
				ToastUtil.show(LiteratureClubApplyAuditActivity.this, errorMsg);
			}
		}
	}

	class AuditTask extends ContextAsyncTask<Void, Integer, String> {
		private final LiteratureClubMember member;
		private final boolean agree;

		AuditTask(Context context, LiteratureClubMember member, boolean agree) {
			super(context, true);
			this.member = member;
			this.agree = agree;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The applicant is identified by its user id, not by the member object; agree
				// chooses between accepting and refusing.
				return LiteratureClubApi.getInstance().auditApply(clubId, member.getUser().getId(), agree);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success the server's returned text is itself the message shown; on failure result
			// is null and errorMsg is shown instead.
			ToastUtil.show(LiteratureClubApplyAuditActivity.this, result != null ? result : errorMsg);
			if (result != null) {
				adapter.remove(member);
			}
		}
	}
}
