package com.lordalio.content.bean.book;

/**
 * Both fields stay null until set. The setter is setPacketMakeDetailInfo but the getter is
 * getPacketConsumeItem, so name-based mapping sees two properties.
 */
public class RedPacketPrepareInfo {
    /**
     * 每个红包的细节信息
     */
    private RedPacketMakeDetailInfo packetConsumeItem;
    /**
     * 短代计费判断
     */
    private String token;          //token

    /**
     * 红包的细节信息
     *
     * @return
     */
    public RedPacketMakeDetailInfo getPacketConsumeItem() {
        return packetConsumeItem;
    }

    /**
     * 短代计费判断码
     * @return
     */
    public String getToken() {
        return token;
    }

    /**
     * 设置红包的细节信息
     *
     * @param packetConsumeItem
     */
    public void setPacketMakeDetailInfo(RedPacketMakeDetailInfo packetConsumeItem) {
        this.packetConsumeItem = packetConsumeItem;
    }

    /**
     * 短代计费判断码
     * @param token
     */
    public void setToken(String token) {
        this.token = token;
    }
}
