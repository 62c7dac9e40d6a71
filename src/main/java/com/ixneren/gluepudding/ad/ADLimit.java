/*
 * Holds one ad slot's daily display cap as three plain, mutable public fields.
 */
package com.ixneren.gluepudding.ad;

/**
 * 广告位的每日展示次数限制：date那天已展示count次，最多limit次
 */
public class ADLimit {

    public String date;
    public int count;
    public int limit;
}
