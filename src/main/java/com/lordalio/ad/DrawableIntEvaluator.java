/*
 * Picks the start resource id for fractions below 0.5 and the end id from 0.5 on; for example,
 * 0.49 gives start.
 */
package com.lordalio.ad;

import android.animation.TypeEvaluator;

/**
 * 在两个图片资源 id 之间切换的估值器：动画前半段取起始图片，后半段取结束图片
 */
public class DrawableIntEvaluator implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        return fraction < 0.5f ? startValue : endValue;
    }
}
