/*
 * Scrolls a list of text lines one at a time in a TextSwitcher, each new line sliding up from
 * below. setData shows the first line and, when there are at least two, posts a delayed handler
 * message. Each message shows the line at currentIndex, advances the index modulo the list size
 * and posts itself again, so the loop runs until stopRotation clears the queue. setData stops any
 * earlier loop first, so only one chain of messages is pending.
 */
package com.lordalio.module.user.silvercoins.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.col.shenqi.R;

import java.util.ArrayList;
import java.util.List;

public class SilvercoinsAnnouncementView extends FrameLayout implements ViewSwitcher.ViewFactory {
	private Context context;
	private TextSwitcher switcher;
	/**
	 * Index of the next line to show, not of the one on screen.
	 */
	private int currentIndex = 0;
	private String currentText;
	/**
	 * Delay between switches, in milliseconds.
	 */
	private int intervalMillis = 3000;
	private List<String> messages = new ArrayList<String>();

	public SilvercoinsAnnouncementView(Context context) {
		this(context, null);
	}

	public SilvercoinsAnnouncementView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SilvercoinsAnnouncementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_silvercoins_announcement, this, false);
		addView(view);
		switcher = (TextSwitcher)view.findViewById(R.id.ts_view_silvercoins_announcement);
		switcher.setFactory(this); 
		// The incoming line moves from one own-height below into place while the outgoing one
		// moves one height up, both in 400 ms.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(400);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(400);
		switcher.setInAnimation(in);
		switcher.setOutAnimation(out);
	}
	
	/** 旋转轮播 */
	private Handler rotateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's what value is ignored; the field decides which line is shown.
			currentText = messages.get(currentIndex);
			switcher.setText(currentText);
			// With three lines and index 2, the third line is shown and the index wraps to (2+1)%3
			// = 0.
			currentIndex = (currentIndex + 1) % messages.size();
			rotateHandler.sendEmptyMessageDelayed(currentIndex, intervalMillis);
		}
	};

	@Override
	public View makeView() {
		// The switcher calls this for each child view it needs, so every line shares the same
		// single-line, ellipsized styling.
		TextView tv = new TextView(context);
		tv.setSingleLine();
		tv.setTextSize(10);
        tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
		return tv;
	}

	
	/** 
	 * 设置消息列表数组
	 * @param messages 消息列表
	 */
	public void setData(List<String> messages) {
		this.messages = messages;
		// Clearing pending messages before resetting the index keeps a queued message from reading
		// an index that fits the old list.
		stopRotation();
		currentIndex = 0;
		// An empty list leaves the previous text on screen and starts no rotation.
		if(this.messages.size() != 0) {
			currentText = messages.get(currentIndex);
			switcher.setText(currentText);
		}
		// A single line stays fixed; with two lines the index becomes 1, the second line appears
		// after 3000 ms, and the index wraps to 0.
		if(this.messages.size() > 1) {
			currentIndex = (currentIndex + 1) % messages.size();
			rotateHandler.sendEmptyMessageDelayed(currentIndex, intervalMillis);
		}
	}

	/** 停止轮播 */
	public void stopRotation() {
		// A null token removes every pending message and callback on this handler.
		rotateHandler.removeCallbacksAndMessages(null);
	}

}
