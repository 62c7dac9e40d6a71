// Stand-in for JazzyViewPager (com.jfeinstein.jazzyviewpager), not served: a ViewPager that keeps
// the page view of each position. The transition effects are not drawn.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        ZoomInSpec
    }

    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();
    private TransitionEffect effect;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * JazzyViewPager's own findViewFromObject matches children through the adapter's
     * isViewFromObject and returns null when none matches, whereas this stub compares by identity.
     */
    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /**
     * Unlike the library, this stub never asks the adapter, matching a child by identity or by the
     * first child of an OutlineContainer, and it returns the stored object itself when that object
     * is a View that is not a child.
     */
    public View findViewFromObject(int position) {
        Object o = objects.get(position);
        if (o == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v == o || (v instanceof OutlineContainer && ((OutlineContainer) v).getChildAt(0) == o)) {
                return v;
            }
        }
        return o instanceof View ? (View) o : null;
    }
}
