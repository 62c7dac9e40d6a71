/*
 * Lists a story's roles, each name coloured by NameColorUtil, and reports a tapped role to the
 * OnRoleChosenListener. The data lives in the base adapter's mDatas: setRoles and updateData
 * replace it, addRole appends to it, and each change redraws the list.
 */
package com.lordalio.module.zhaomi.write;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.db.model.WriteRole;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.util.NameColorUtil;

import java.util.List;

/**
 * 故事的角色列表，点一个角色即选中它
 */
public class RoleListAdapter extends BaseListAdapter<WriteRole> {

	public interface OnRoleChosenListener {
		void onRoleChosen(WriteRole writeRole);
	}

	private OnRoleChosenListener onRoleChosenListener;

	/**
	 * storyId 和 rootView 是角色所属的故事和所在页面的根视图，列表本身只用到角色
	 */
	public RoleListAdapter(Context context, long storyId, View rootView, List<WriteRole> roles) {
		super(context, roles, R.layout.item_zhaomi_role);
	}

	public void setOnRoleChosenListener(OnRoleChosenListener listener) {
		this.onRoleChosenListener = listener;
	}

	public void setRoles(List<WriteRole> roles) {
		updateData(roles);
	}

	public void addRole(WriteRole role) {
		mDatas.add(role);
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, final WriteRole role) {
		TextView name = holder.getView(R.id.tv_role_name);
		name.setText(role.getName());
		name.setTextColor(NameColorUtil.getNameColor(mContext, role.getName()));
		// Set on every bind because row views are reused, so the listener captures this row's
		// role. Taps do nothing while no listener is set.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRoleChosenListener != null) {
					onRoleChosenListener.onRoleChosen(role);
				}
			}
		});
	}

	@Override
	public void updateData(List<WriteRole> roles) {
		mDatas.clear();
		// A null list leaves the adapter empty rather than failing.
		if (roles != null) {
			mDatas.addAll(roles);
		}
		notifyDataSetChanged();
	}
}
