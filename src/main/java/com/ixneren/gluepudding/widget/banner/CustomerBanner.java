/*
 * Extends ConvenientBanner so its height follows from its width. When a positive width/height rate
 * is set, onMeasure replaces the parent's height spec with an exact height derived from the
 * content width, then adds the vertical padding. setParams applies padding and rate together.
 * setPageIndicator lets the base class build the indicator row, then gives that row a bottom
 * margin.
 */
package com.ixneren.gluepudding.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.ixneren.gluepudding.util.DisplayUtil;

import java.util.List;

/**
 * 轮播图：高度按宽高比(rate = 宽/高)由宽度算出，可设置四周留白和指示点到底部的距离
 */
public class CustomerBanner<T> extends ConvenientBanner<T> {

    /**
     * Width divided by height of the content area. The default 0, or any value of 0 or less,
     * leaves the height to the parent's spec.
     */
    private float rate;

    public CustomerBanner(Context context) {
        super(context);
    }

    public CustomerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns this subclass type, so chained calls keep access to setRate and setParams.
     */
    public CustomerBanner<T> setPages1(CBViewHolderCreator creator, List<T> datas) {
        setPages(creator, datas);
        return this;
    }

    /**
     * @param rate 宽/高，大于0时按它确定高度
     */
    public void setRate(float rate) {
        // Skips relayout when the value is unchanged. requestLayout is needed so that the new rate
        // reaches onMeasure.
        if (this.rate != rate) {
            this.rate = rate;
            requestLayout();
        }
    }

    /**
     * 宽高比和留白(px)
     */
    public void setParams(float rate, int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
        setRate(rate);
    }

    /**
     * @param bottomMarginDp 指示点到底部的距离(dp)
     */
    public void setPageIndicator(int[] pageIndicatorIds, int bottomMarginDp) {
        setPageIndicator(pageIndicatorIds);
        // Takes the last child as the indicator row just added by the base call. The cast on the
        // next line requires that row's layout params to be MarginLayoutParams.
        View indicatorRow = getChildAt(getChildCount() - 1);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicatorRow.getLayoutParams();
        params.bottomMargin = DisplayUtil.dip2px(getContext(), bottomMarginDp);
        indicatorRow.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width carries no usable size, so the parent's height spec is kept in that
        // case.
        if (rate > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080, left and right padding 20 each, rate 2 gives (1040 / 2) = 520,
            // plus top and bottom padding. The cast truncates any fraction.
            int height = (int) ((width - getPaddingLeft() - getPaddingRight()) / rate) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
