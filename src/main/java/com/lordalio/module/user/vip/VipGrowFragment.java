/*
 * Shows the writer VIP growth progress, refreshed by events rather than at creation. The fragment
 * registers with the default EventBus in onCreate and unregisters in onDestroy. Each
 * WriteVipInfoMessage delivered on the main thread is rendered into the VipSystemView bound in
 * onCreateView. Tapping the all-privileges text opens VipGradeActivity with false.
 */
package com.lordalio.module.user.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseFragment;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.vip.WriteVipInfoMessage;
import com.lordalio.module.user.vip.widget.VipSystemView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipGrowFragment extends BaseFragment {
    private TextView allPrivilegeText;
    private VipSystemView systemView;

    private void bindViews(View view) {
        TextView vipLevelText = (TextView) view.findViewById(R.id.tv_vip_grow_which_system);
        TextView growValueText = (TextView) view.findViewById(R.id.tv_vip_grow_desc);
        systemView = (VipSystemView) view.findViewById(R.id.vip_system_view);
        allPrivilegeText = (TextView) view.findViewById(R.id.tv_fragment_vip_grow_all_writer_vip_privilege);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_fragment_vip_grow_all_writer_vip_privilege) {
            VipGradeActivity.start(getActivity(), false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vip_grow, container, false);
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate, so the fragment stops receiving messages
        // once destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteVipInfoChanged(WriteVipInfoMessage message) {
        // Messages with no data are ignored, leaving the current display unchanged.
        if (message != null && message.getData() != null) {
            renderVipInfo(message.getData());
        }
    }

    private void setListeners() {
        allPrivilegeText.setOnClickListener(this);
    }

    /**
     * Renders into systemView, so it needs bindViews to have run.
     */
    private void renderVipInfo(WriterVipInfo data) {
        int vipGrade = AccountManager.getInstance().getVipGrade();
        // An account at grade VIP_SVIP shows the SVIP writer tag; every other grade shows the
        // regular writer tag. The grow list and grade are passed along unchanged.
        VipInfoTag tag = (vipGrade == AccountManager.VIP_SVIP) ? data.getSVip_writer_info() : data.getVip_writer_info();
        List<Integer> growList = data.getVip_writer_grow();
        systemView.setVipInfo(tag, growList,vipGrade);
    }
}
