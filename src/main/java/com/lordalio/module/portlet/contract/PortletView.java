/*
 * Callbacks PortletPresenterImpl drives: filtered portlet results, per-channel page preload
 * requests as (channel, page, count), action results and subscribed tags.
 */
package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.subscribetag.SubribeTags;

public interface PortletView extends BaseContract.BaseView {
    void showPortlet(HomePortletResult portlet);
    void showPortletPage(String channelKey,int page,int count);
    void showActionResult(BaseBean result);
    void showSubscribeTags(SubribeTags tags);
}
