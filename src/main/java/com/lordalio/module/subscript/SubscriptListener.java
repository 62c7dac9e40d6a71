/*
 * Callbacks SubscriptDialog uses for auto-subscribe changes, purchase success, request errors and
 * a cancelled purchase.
 */
package com.lordalio.module.subscript;

/**
 * 购买章节、切换自动订阅的结果
 */
public interface SubscriptListener {

    void onAutoSubscriptChanged(boolean isAutoSubscript);

    void onBuySuccess(String message);

    void onError(String message);

    void onCancel(String autoSubscript);
}
