/*
 * Shows the VIP products as a selectable list and announces the user's choice. onCreateView
 * inflates the layout and creates the adapter and list. Each row tap stores the position in the
 * adapter, logs a click event carrying the product name, and posts a VipPriceInfoMessage with that
 * product on the default EventBus. setProducts and getSelectedProduct both go through the adapter,
 * so they work only after onCreateView has run.
 */
package com.lordalio.module.user.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixneren.gluepudding.core.BaseFragment;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.analytics.ClickSource;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.message.vip.VipPriceInfoMessage;
import com.lordalio.module.user.vip.adapter.VipProductAdapter;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProductListFragment extends BaseFragment {
    private WrapContentListView listView;
    private VipProductAdapter adapter;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_vipproduct, container, false);
        initList(view);
        return view;
    }

    private void initList(View view) {
        adapter = new VipProductAdapter(getActivity());
        listView = view.findViewById(R.id.lv_vip_product);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position is stored before the message is posted, so the adapter already
                // holds the new choice when the message goes out.
                adapter.setSelectedPosition(position);
                VipProduct.DataBean.VipProductsBean data = adapter.getItem(position);
                AnalyticsManager.getInstance().trackWithObject("ButtonClick", new ClickSource("我的会员", data.name));
                EventBus.getDefault().post(new VipPriceInfoMessage(data));
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });

    }

    /**
     * Hands the list to the adapter; adapter is null until onCreateView, so an earlier call throws
     * NullPointerException.
     */
    void setProducts(List<VipProduct.DataBean.VipProductsBean> list) {
        adapter.setData(list);

    }

    /**
     * Returns the adapter item at the stored selected position, which each row tap updates.
     */
    public VipProduct.DataBean.VipProductsBean getSelectedProduct() {
        return adapter.getItem(adapter.getSelectedPosition());
    }

}
