package lib.view.helper;

import android.view.View;

/**
 * Stand-in for the view helper library's ViewScaler, which is not served: sets a view's scale.
 */
public class ViewScaler {

    public static void setScaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void setScaleY(View view, float scale) {
        view.setScaleY(scale);
    }
}
