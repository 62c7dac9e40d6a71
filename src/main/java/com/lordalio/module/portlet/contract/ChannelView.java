/*
 * Callbacks a channel presenter uses to deliver the channel list, home ad and hot search words,
 * each from its own request.
 */
package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletAd;
import com.lordalio.content.bean.search.HotSearchWords;

public interface ChannelView extends BaseContract.BaseView {
    void showChannels(ChannelList channels);
    void showAd(HomePortletAd  ad);
    void showHotSearchWords(HotSearchWords words);
}
