/*
 * Binds club members to a compact avatar row: each row shows a member's head and name views from
 * item_literature_club_top_member, and setData replaces the data wholesale.
 */
package com.lordalio.module.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.col.shenqi.R;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.List;

/**
 * 文学社首页的成员头像栏
 */
public class LiteratureClubMembersAdapter extends BaseAdapter {

	private final Context context;
	private List<LiteratureClubMember> members;

	public LiteratureClubMembersAdapter(Context context, List<LiteratureClubMember> members) {
		this.context = context;
		// Kept by reference and may be null; getCount then reports 0, so no row is built.
		this.members = members;
	}

	public void setData(List<LiteratureClubMember> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when no convertView is handed in; otherwise the passed view is
		// rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_literature_club_top_member, parent, false);
		}
		LiteratureClubMember member = members.get(position);
		AccountHeadView avatar = (AccountHeadView) convertView.findViewById(R.id.iv_literature_club_member_avator);
		avatar.setUser(member.getUser());
		// applySize(40, 40) runs on every bind, whether the row was just inflated or handed back
		// for reuse.
		avatar.applySize(40, 40);
		((AccountNameView) convertView.findViewById(R.id.tv_literature_club_member_name)).setUser(member.getUser());
		return convertView;
	}
}
