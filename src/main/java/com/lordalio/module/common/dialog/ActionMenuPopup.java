/*
 * Shows a full-screen bottom action sheet. The constructor inflates a layout and adds one text row
 * per ActionSheetItem above the layout's existing cancel row. It wires the cancel row, each item
 * row and taps above the sheet to dismiss(). Showing starts a slide-up on the item container. The
 * overridden dismiss() slides the container down and fades the root out, and only the end of that
 * slide closes the window for real. The constructor builds the animations before any show or
 * dismiss can use them.
 */
package com.lordalio.module.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ActionMenuPopup extends PopupWindow {
    private View rootView;
    private TextView cancelButton;
    private LinearLayout rootLayout;
    private LinearLayout container;
    private Context context;
    /**
     * The slide animations run on container and fadeOutAnim runs on rootLayout; initAnimations()
     * builds all four of them once.
     */
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;
    private AlphaAnimation fadeInAnim;
    private AlphaAnimation fadeOutAnim;
    /**
     * Both listeners are optional and may be set together; a row click notifies the index listener
     * first, then the select listener.
     */
    private OnItemClickListener itemClickListener;
    private OnItemSelectListener itemSelectListener;

    public ActionMenuPopup(Context context,
                           List<ActionSheetItem> itemList) {
        super(LayoutInflater.from(context).inflate(R.layout.view_common_popwin_menu, null));
        this.context = context;
        this.rootView = getContentView();
        rootLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_root);
        container = (LinearLayout) this.rootView.findViewById(R.id.container_common_popwin_menu);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Walking the list backwards while inserting at index 0 keeps list order on screen. For
        // [A, B], B and then its divider go in first, giving [divider, B, ...]. A and its divider
        // then go in front, giving [divider, A, divider, B, ...], with the layout's own rows, such
        // as cancel, after them.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            View item = createItemView(itemParams, itemList.get(i));
            // The listener captures the original list index, so the index a callback receives
            // matches itemList even though rows are added in reverse.
            item.setOnClickListener(new ItemClickListener(i, itemList.get(i)));
            container.addView(item, 0);
            View line = createDivider();
            container.addView(line, 0);
        }
        // The window covers the whole screen so the touch listener below also sees taps above the
        // sheet; the background drawable is fully transparent, so nothing is painted behind the
        // sheet.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);

        // The cancel row comes from the inflated layout, not from itemList; setCancelText()
        // relabels it.
        cancelButton = (TextView) container.findViewById(R.id.tv_common_popwin_menu_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A finger lifted above the container's top edge counts as a tap on the empty area and
        // dismisses. With the container top at 900 px, a lift at y = 300 dismisses. The listener
        // returns true for every event, so the root consumes all touches it receives.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = rootView.findViewById(R.id.container_common_popwin_menu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        initAnimations();
    }

    /**
     * Starts the slide-down and fade-out instead of closing at once; hideAnim's end listener calls
     * the real dismiss, so the window stays open for about 200 ms.
     */
    @Override
    public void dismiss() {
        container.startAnimation(hideAnim);
        rootLayout.startAnimation(fadeOutAnim);
    }

    private void initAnimations() {
        // The container's on-screen Y is read while the constructor runs and becomes the resting
        // position for both slides.
        int[] location = new int[2];
        container.getLocationOnScreen(location);

        int[] screenSizeArr = DisplayUtil.getScreenSize(context);

        fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setDuration(200);
        fadeInAnim.setFillAfter(true);

        // With ABSOLUTE types the values are pixel offsets from the view's own position. The sheet
        // slides from the screen height (index 1 of the size array) to location[1] in 200 ms and
        // holds its last frame.
        showAnim = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                0f, Animation.ABSOLUTE, screenSizeArr[1], Animation.ABSOLUTE,
                location[1]);
        showAnim.setDuration(200);
        showAnim.setFillAfter(true);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Clearing both animations drops the held end frames, so the views sit at their layout
            // positions again.
            public void onAnimationEnd(Animation animation) {
                container.clearAnimation();
                rootLayout.clearAnimation();
            }
        });

        fadeOutAnim = new AlphaAnimation(1f, 0f);
        fadeOutAnim.setDuration(200);
        fadeOutAnim.setFillAfter(true);

        hideAnim = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                0f, Animation.ABSOLUTE, location[1], Animation.ABSOLUTE,
                screenSizeArr[1]);
        hideAnim.setDuration(200);
        hideAnim.setFillAfter(true);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Only here does the popup really close, after the slide has finished;
            // ActionMenuPopup.super.dismiss() bypasses the overridden dismiss() and its
            // animations.
            public void onAnimationEnd(Animation animation) {
                container.clearAnimation();
                rootLayout.clearAnimation();
                ActionMenuPopup.super.dismiss();
            }
        });

    }

    private View createDivider() {
        View lineView = new View(context);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        lineView.setBackgroundColor(Color.parseColor("#dddcdd"));
        return lineView;
    }

    /**
     * Builds a row with 16sp text and 15dp padding on every side; the title color string goes
     * through Color.parseColor, which throws IllegalArgumentException for a string it cannot
     * parse.
     */
    private View createItemView(ViewGroup.LayoutParams itemParams, ActionSheetItem item) {
        TextView itemView = new TextView(context);
        itemView.setLayoutParams(itemParams);
        itemView.setText(item.getTitle());
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        itemView.setTextColor(Color.parseColor(item.getTitleColor()));
        int padding = DisplayUtil.dip2px(context, 15.0f);
        itemView.setPadding(padding, padding, padding, padding);
        // A positive icon id puts the drawable to the right of the text and left-aligns it; zero
        // or a negative id leaves a centered, text-only row.
        if (item.getIconResId() > 0) {
            Drawable drawable = context.getResources().getDrawable(
                    item.getIconResId());
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            itemView.setCompoundDrawables(null, null, drawable, null);
            itemView.setGravity(Gravity.LEFT);
        } else {
            itemView.setGravity(Gravity.CENTER);
        }
        return itemView;
    }

    public void showAtBottom(View view) {
        showAtGravity(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showAtGravity(View view, int gravity) {
        showWithAnimation(view, gravity, 0, 0);
    }

    /**
     * The show animation starts on the container before the window appears, so the sheet enters
     * from below; x and y are the offsets passed on to showAtLocation.
     */
    public void showWithAnimation(View view, int gravity, int x, int y) {
        container.startAnimation(showAnim);
        showAtLocation(view, gravity, x, y);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * Keeps the index and item of one row so the shared popup listeners can tell rows apart.
     */
    class ItemClickListener implements View.OnClickListener {

        private int index;
        private ActionSheetItem item;

        public ItemClickListener(int index, ActionSheetItem item) {
            this.index = index;
            this.item = item;
        }

        /**
         * Listeners are notified before the animated dismiss, so they run while the sheet is still
         * on screen.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(index);
            }
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelect(index, item);
            }
            ActionMenuPopup.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface OnItemClickListener {
        void onClick(int index);
    }

    public interface OnItemSelectListener {
        void onItemSelect(int index, ActionSheetItem item);
    }
}
