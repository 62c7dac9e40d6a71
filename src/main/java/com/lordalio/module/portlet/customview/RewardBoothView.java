/*
 * Rotates through a list of text links in a TextSwitcher, sliding each new line up into place
 * every delay milliseconds. setData replaces the list and calls startCycle, which shows the first
 * item and schedules a handler message. Each handled message shows the item at index, advances
 * index modulo the list size, and schedules the next message. Detaching from the window cancels
 * pending messages and remembers whether a rotation was running, and attaching starts it again.
 * getTarget and getText return the item last put on screen.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixneren.gluepudding.util.WeakReferenceHandler;
import com.col.shenqi.R;
import com.lordalio.content.bean.portlet.TextLink;

import java.util.ArrayList;
import java.util.List;

public class RewardBoothView extends LinearLayout implements ViewSwitcher.ViewFactory {
    private TextSwitcher textSwitcher;
    private ImageView speakerIcon;
    private View dividerView;
    private int index = 0;
    /**
     * Milliseconds between switches; it can be overridden by the styled attribute or by setDelay,
     * which affects only messages scheduled after the call.
     */
    private int delay = 3 * 1000;
    private int textSize = 14;
    private Context context;
    private boolean singleLine;
    private int lines;
    private int textColor;

    public RewardBoothView(Context context) {
        this(context, null);
    }

    public RewardBoothView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardBoothView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position in the styleable: 0 delay, 1 singleLine, 2 textColor, 3
        // lines, 4 textSize. Reordering the attribute declaration would change which value lands
        // in which field.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, com.col.shenqi.R.styleable.RewardBoothView);
        if (a != null) {
            try {
                singleLine = a.getBoolean(1, false);
                lines = a.getInt(3, 1);
                delay = a.getInt(0, delay);
                textSize = a.getInt(4, textSize);
                textColor = a.getColor(2, getContext().getResources().getColor(R.color.tangyuan_main_orange));
            } finally {
                a.recycle();
            }
        }

        this.context = context;
        // The layout is inflated without a parent and then added, so its root becomes the only
        // child of this LinearLayout.
        View view = View.inflate(context, R.layout.view_rewardbooth, null);
        addView(view);
        textSwitcher = (TextSwitcher) findViewById(R.id.ts_view_rewardbooth);
        // The factory must be set before any setText call, because TextSwitcher builds its child
        // TextViews through makeView.
        textSwitcher.setFactory(this);
        speakerIcon = (ImageView) findViewById(R.id.iv_loader_speaker);
        dividerView = findViewById(R.id.view_divider_tips);
        Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inAnim.setDuration(400);
        Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        outAnim.setDuration(400);
        textSwitcher.setInAnimation(inAnim);
        textSwitcher.setOutAnimation(outAnim);

    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * 停止循环播放
     */
    public void stopCycle() {
        // Passing null removes every pending message, whatever index it carries.
        handler.removeCallbacksAndMessages(null);
    }

    private String currentTarget;
    private String currentText;

    public String getTarget() {
        return currentTarget;
    }

    public String getText() {
        return currentText;
    }

    public void startCycle() {
        stopCycle();
        index = 0;
        // With an empty list nothing is shown or scheduled, and currentTarget and currentText keep
        // their previous values.
        if (links.size() != 0) {
            currentTarget = links.get(index).getTarget();
            currentText = links.get(index).getText();
            textSwitcher.setText(links.get(index).getText());
        }
        if (links.size() > 1) {
            // With 3 links, item 0 is shown now and message 1 is sent after delay. The handler
            // then shows 1 and sends 2, then shows 2 and sends 0, and so on. With one link the
            // text stays fixed.
            index = (index + 1) % links.size();
            handler.sendEmptyMessageDelayed(index, delay);
        }
    }

    public void onRecycle() {
    }

    private boolean cyclePausedOnDetach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cycle resumes only if a switch was pending when the view was detached, so a stopped
        // cycle stays stopped.
        if (cyclePausedOnDetach) {
            cyclePausedOnDetach = false;
            // The hasMessages check keeps a second timer from being queued if one is already
            // waiting for this index.
            if (links.size() > 1 && !handler.hasMessages(index)) {
                handler.sendEmptyMessageDelayed(index, delay);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This flag must be read before the messages are cleared on the next line.
        cyclePausedOnDetach = handler.hasMessages(index);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        // A lines count above 1 takes precedence over singleLine, and with neither set the
        // TextView keeps its defaults.
        if (lines > 1) {
            textView.setLines(lines);
        } else if (singleLine) {
            textView.setSingleLine();
        }
        // The value is passed to setTextSize, which reads it as scaled pixels.
        textView.setTextSize(textSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        return textView;
    }

    public void setImageResource(int resId) {
        speakerIcon.setImageResource(resId);
    }

    public void setSpeakerVisible(int visibility) {
        speakerIcon.setVisibility(visibility);
    }

    public void setViewDividerVisible(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * The message what value is not read, because the index field already holds the item to show
     * and always matches the what that was sent.
     */
    private Handler handler = new WeakReferenceHandler<Object>(this, new WeakReferenceHandler.IHandlerMessageByRef() {
        @Override
        public void handleMessageByRef(Object ref, Message msg) {
            RewardBoothView.this.currentTarget = RewardBoothView.this.links.get(index).getTarget();
            RewardBoothView.this.currentText = RewardBoothView.this.links.get(index).getText();
            textSwitcher.setText(RewardBoothView.this.currentText);
            // The index wraps to 0 after the last item, so the rotation repeats for as long as
            // messages keep being scheduled.
            index = (index + 1) % RewardBoothView.this.links.size();
            handler.sendEmptyMessageDelayed(index, delay);
        }
    });
    private List<TextLink> links = new ArrayList<TextLink>();

    /**
     * The links are copied into the internal list, so changing the caller's list later does not
     * change the rotation.
     */
    public void setData(List<TextLink> data) {
        stopCycle();
        this.links.clear();
        this.links.addAll(data);
        if (links.size() > 0) {
            textSwitcher.setText(data.get(0).getText());
        }
        startCycle();
    }
}
