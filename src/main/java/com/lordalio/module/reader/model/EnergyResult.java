/*
 * Response bean whose data holds the remaining energy and the seconds left until it recovers.
 */
package com.lordalio.module.reader.model;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 扣除或补充能量后服务器返回的能量状态
 */
public class EnergyResult extends BaseBean {

    public Data data;

    public static class Data {
        /** 剩余能量 */
        public int energy;
        /** 距离能量恢复还有多少秒 */
        public int recover_seconds;
    }
}
