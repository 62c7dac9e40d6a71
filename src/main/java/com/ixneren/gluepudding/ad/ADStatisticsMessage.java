/*
 * Immutable record of one ad statistics event: the ad form, book, network and slot (each with its
 * id) that it concerns, plus the event code. Every field is final and set once by the constructor,
 * so an instance can be passed between threads as it stands.
 */
package com.ixneren.gluepudding.ad;

/**
 * 广告统计事件。event：1 开始加载，2 加载成功，3 曝光，4 点击，6 换渠道重试
 */
public class ADStatisticsMessage {

    public final String type;
    public final String bookId;
    public final String channel;
    public final String channelInfo;
    public final String location;
    public final String locationInfo;
    /**
     * Plain int code; the constructor accepts any value without checking it against the listed
     * events.
     */
    public final int event;

    public ADStatisticsMessage(String type, String bookId, String channel, String channelInfo,
                               String location, String locationInfo, int event) {
        this.type = type;
        this.bookId = bookId;
        this.channel = channel;
        this.channelInfo = channelInfo;
        this.location = location;
        this.locationInfo = locationInfo;
        this.event = event;
    }
}
