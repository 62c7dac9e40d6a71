/*
 * Builds the "all functions" screen from one network response. onCreate finds the container and
 * calls loadData once. On success the response is stored in functionData and renderContent adds
 * views to the container: an optional banner pager first, then one FunctionItemView per navigation
 * item.
 */
package com.lordalio.module.portlet;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.col.shenqi.R;
import com.lordalio.content.bean.portlet.AllFunctionBean;
import com.lordalio.content.net.request.PortletRequest;
import com.lordalio.module.portlet.customview.BannerPagerView;
import com.lordalio.module.portlet.customview.FunctionItemView;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 全部功能
 */
public class AllFunctionActivity extends AnalyticsSupportActivity {

    private ViewGroup container;
    private AllFunctionBean functionData;

    private void loadData() {
        PortletRequest.getInstance().getAllFunctions(new TYJsonResponseHandler<AllFunctionBean>() {
            @Override
            public void success(String text, AllFunctionBean response) {
                // The response is kept in a field for renderContent to read; no failure callback
                // is overridden here, so renderContent runs only after a success.
                functionData = response;
                renderContent();
            }
        });
    }

    private void renderContent() {
        // Navigation is required. A response with a carousel but no navigation list adds nothing
        // at all, not even the banner.
        if (functionData == null || functionData.getNavigation() == null) {
            return;
        }
        // The banner is optional and is added before the loop, so it sits above every function
        // item.
        if (functionData.getCarousel() != null) {
            BannerPagerView bannerPagerView = new BannerPagerView(this);
            bannerPagerView.setScale(functionData.getCarousel().getCarousel_proportion());
            bannerPagerView.setBanners(functionData.getCarousel().getData());
            container.addView(bannerPagerView);
        }
        for (AllFunctionBean.NavigationItem item : functionData.getNavigation()) {
            FunctionItemView functionItemView = new FunctionItemView(this);
            functionItemView.setData(item);
            container.addView(functionItemView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_function);

        // The container must be assigned before loadData, because the success callback adds views
        // to it.
        container = (ViewGroup) findView(R.id.block_all_function);
        titleBar.setTitle("全部");
        loadData();
    }
}
