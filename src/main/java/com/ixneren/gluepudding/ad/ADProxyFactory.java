/*
 * Builds ADProxy instances for one ad slot. Each create fills the parameter object obtained from
 * the proxy with slot, channel, network ids and request count, then returns the proxy. The ad form
 * is derived from the slot name by configADParamers, which callers can also apply to a parameter
 * object they already hold. Both create overloads end in the same five-argument method.
 */
package com.ixneren.gluepudding.ad;

import com.ixneren.gluepudding.ad.impl.AD;

/**
 * 创建广告位的ADProxy
 */
public class ADProxyFactory {

    /**
     * @param location     广告位，如 location_splash
     * @param channel      渠道，如 CHANNEL_TOUTIAO
     * @param channelInfo  渠道的应用id
     * @param locationInfo 渠道的广告位id
     */
    public static ADProxy create(String location, String channel, String channelInfo, String locationInfo) {
        // Requests a single ad when no count is given.
        return create(location, channel, 1, channelInfo, locationInfo);
    }

    /**
     * @param count 一次请求的广告条数
     */
    public static ADProxy create(String location, String channel, int count, String channelInfo, String locationInfo) {
        ADProxy proxy = new ADProxy();
        // Values are written into the object getParamers returns, so they travel with this proxy
        // rather than being passed separately.
        AD.ADParamers paramers = proxy.getParamers();
        configADParamers(paramers, location, channel);
        paramers.channel_info = channelInfo;
        paramers.location_info = locationInfo;
        paramers.count = count;
        return proxy;
    }

    /**
     * 设置广告位、渠道和由广告位决定的广告形式(type)：开屏 TYPE_SPLASH，激励视频 TYPE_REWARD，
     * 列表中的信息流 TYPE_EXPRESS，底部横幅 TYPE_BANNER，其余 TYPE_NATIVE
     */
    public static void configADParamers(AD.ADParamers paramers, String location, String channel) {
        paramers.location = location;
        paramers.channel = channel;
        // Checks run top to bottom and the first match wins. A null location passes every test and
        // ends as TYPE_NATIVE, because equals is called on the literals and the other tests check
        // for null first.
        if ("location_splash".equals(location)) {
            paramers.type = "TYPE_SPLASH";
        } else if (location != null && (location.contains("reward") || location.equals("location_read_lastpage"))) {
            paramers.type = "TYPE_REWARD";
        } else if (location != null && (location.endsWith("_list") || location.equals("location_search")
                || location.startsWith("location_homepage_"))) {
            paramers.type = "TYPE_EXPRESS";
        } else if ("location_read_bottom".equals(location)) {
            paramers.type = "TYPE_BANNER";
        } else {
            paramers.type = "TYPE_NATIVE";
        }
    }
}
