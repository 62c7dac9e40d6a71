/*
 * Shows the writer VIP privileges as a list and opens explanation pages for them. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy. Each WriteVipInfoMessage,
 * delivered on the main thread, stores its WriterVipInfo and refills the adapter. Until the first
 * message arrives the list is empty and the all-privileges link does nothing, because
 * writerVipInfo is still null.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.content.bean.vip.VipPrivilegeItem;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.message.vip.WriteVipInfoMessage;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriterVipFragment extends BaseFragment {

	private WrapContentListView privilegeListView;
	private VipPrivilegeAdapter privilegeAdapter;
	private TextView allPrivilegeView;
	private WriterVipInfo writerVipInfo;

	private void initViews(View rootView) {
		allPrivilegeView = (TextView) rootView.findViewById(R.id.tv_all_writer_vip_privilege);
		privilegeListView = (WrapContentListView) rootView.findViewById(R.id.list_writer_vip_privilege);
		// Starts with no items; rows appear only after updateData.
		privilegeAdapter = new VipPrivilegeAdapter(getActivity(), null);
		privilegeListView.setAdapter(privilegeAdapter);
	}

	/**
	 * Every click is reported to Sensors analytics after the switch, whether or not a page was
	 * opened.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_all_writer_vip_privilege:
				if (writerVipInfo != null) {
					VipPrivilegeExplainActivity.start(getActivity(), "会员特权", writerVipInfo.getWriter_privileges_url(), false);
				}
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check keeps the instance from registering twice, which EventBus rejects by throwing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_writer_vip, container, false);
		initViews(rootView);
		bindListeners();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteVipinfoChanged(WriteVipInfoMessage message) {
		// Null messages or payloads are ignored and the current data stays.
		if (message != null && message.getData() != null) {
			updateVipInfo(message.getData());
		}
	}

	private void bindListeners() {
		allPrivilegeView.setOnClickListener(this);
	}

	/**
	 * Stores the info first so the all-privileges click can use its URL, then hands the privilege
	 * list to the adapter.
	 */
	private void updateVipInfo(WriterVipInfo cwv) {
		this.writerVipInfo = cwv;
		WriterVipInfo.VipWriterPrivileges privileges = cwv.getVip_writer_privileges();
		privilegeAdapter.updateData(privileges.getPrivileges());
	}

	class VipPrivilegeAdapter extends com.lordalio.module.campus.adapter.BaseListAdapter<VipPrivilegeItem> {

		public VipPrivilegeAdapter(Context context, List<VipPrivilegeItem> items) {
			super(context, items, R.layout.item_vip_privilege);
		}

		@Override
		public void convert(com.lordalio.module.campus.adapter.ViewHolder holder, final VipPrivilegeItem item) {
			holder.setText(R.id.tv_vip_privilege_title, item.getTitle());
			holder.setText(R.id.tv_vip_privilege_subhead, item.getSubhead());
			ImageLoadUtil.displayImage((ImageView) holder.getView(R.id.iv_vip_privilege_image), item.getImage(), 0);
			GradientDrawable drawable = new GradientDrawable();// 创建drawable
			drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			// getBackground must be a string Color.parseColor accepts, such as #RRGGBB; anything
			// else throws IllegalArgumentException while the row is bound.
			drawable.setColor(Color.parseColor(item.getBackground()));
			drawable.setCornerRadius(DisplayUtil.dip2px(mContext, 5.0F));
			holder.getView(R.id.layout_vip_privilege).setBackgroundDrawable(drawable);
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {

					try {
						// The enum constant name is built from the item id, e.g. id 3 looks up
						// ITEM_ID_3; an unknown id makes valueOf throw, which is caught here, so
						// no page opens but the click is still tracked.
						VipItemId2Title ident = VipItemId2Title.valueOf("ITEM_ID_" + item.getItem_id());
						VipPrivilegeExplainActivity.start(getActivity(), ident.getTitle(), item.getTyp(), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		@Override
		public void updateData(List<VipPrivilegeItem> datas) {
			// A null list leaves the current rows unchanged; otherwise the contents are replaced
			// wholesale and the list is redrawn.
			if (datas != null) {
				this.mDatas.clear();
				this.mDatas.addAll(datas);
				this.notifyDataSetChanged();
			}
		}
	}
}
