/*
 * A Gallery that gives each child a static transformation scaling and fading it by its distance
 * from the centre. The centre child draws at full size and opacity, and children half the width or
 * more away draw at 0.75 scale and 0.6 alpha.
 */
package com.lordalio.verdor.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：中间的项最大，越往两边越小、越淡
 */
public class FancyCoverFlow extends Gallery {

    /** 最边上的项缩小到的比例 */
    private static final float UNSELECTED_SCALE = 0.75f;
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final Camera camera = new Camera();

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, Gallery never calls getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // Distance is normalised by half the width and capped at 1. For example, width 1000 with
        // the child centre at 750 gives 250/500 = 0.5, so scale is 0.875 and alpha is 0.8. A zero
        // width before layout gives 0.
        float distance = center == 0 ? 0 : Math.min(1f, Math.abs(childCenter - center) / (float) center);
        float scale = 1f - (1f - UNSELECTED_SCALE) * distance;
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - UNSELECTED_ALPHA) * distance);
        Matrix matrix = t.getMatrix();
        // Starts t's matrix from the camera's matrix; save and restore leave the shared camera
        // unchanged for the next child.
        camera.save();
        camera.getMatrix(matrix);
        camera.restore();
        // Translating before and after the scale makes the child shrink about its own centre
        // instead of its top-left corner.
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
