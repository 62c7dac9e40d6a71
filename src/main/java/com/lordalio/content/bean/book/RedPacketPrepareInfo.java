package com.lordalio.content.bean.book;

/**
 * Both fields stay null until set.
 */
public class RedPacketPrepareInfo {
    /**
     * 每个红包的细节信息
     */
    private RedPacketMakeDetailInfo packetMakeDetailInfo;
    /**
     * 短代计费判断
     */
    private String token;          //token

    /**
     * 红包的细节信息
     *
     * @return
     */
    public RedPacketMakeDetailInfo getPacketMakeDetailInfo() {
        return packetMakeDetailInfo;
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
     * @param packetMakeDetailInfo
     */
    public void setPacketMakeDetailInfo(RedPacketMakeDetailInfo packetMakeDetailInfo) {
        this.packetMakeDetailInfo = packetMakeDetailInfo;
    }

    /**
     * 短代计费判断码
     * @param token
     */
    public void setToken(String token) {
        this.token = token;
    }
}
