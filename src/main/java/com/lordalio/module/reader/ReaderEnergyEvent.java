/*
 * Event carrying TYPE_CLOSE or TYPE_EXIT in its public type field.
 */
package com.lordalio.module.reader;

/**
 * 阅读能量事件：浮层关闭或要求退出阅读器
 */
public class ReaderEnergyEvent {

    public static final int TYPE_CLOSE = 1;
    public static final int TYPE_EXIT = 2;

    public int type;

    public ReaderEnergyEvent(int type) {
        this.type = type;
    }
}
