/*
 * Abstract base for reader page views. It finds the hosting reading activity through the context
 * chain to answer menu and red-packet queries, and decides whether an ad block follows the text.
 * It draws ads directly on the canvas and keeps the guard lock and subscription overlays in step
 * with the current chapter's content type. Subclasses supply the current chapter. Ad blocks are
 * offered only after an ad queue is set, and overlays are updated only after setOverlays.
 */
package com.lordalio.module.read.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.reader.AdBlockProducer;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.reader.LineBlockProducer;
import com.lordalio.module.read.util.BitmapCache;
import com.lordalio.module.read.util.ReadAdQueue;

import java.util.ArrayList;

/**
 * 阅读器页面视图的基类：与阅读页的联系、正文中的广告绘制，以及覆盖在页面上的守护锁和订阅视图。
 */
public abstract class ReaderView extends View {

	private ReadAdQueue adQue;
	private GuardLockView lockView;
	private SubscribeView subscribeView;
	private ViewGroup adReadView;

	public ReaderView(Context context) {
		super(context);
	}

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Activity getActivity() {
		Context context = getContext();
		// Unwraps context wrappers until an Activity is reached.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}

	protected BaseReadActivity getReadActivity() {
		Activity activity = getActivity();
		// Null when the host is not a BaseReadActivity. The callers below then report the menu as
		// hidden and no red packet.
		return activity instanceof BaseReadActivity ? (BaseReadActivity) activity : null;
	}

	public ReadAdQueue getAdQue() {
		return adQue;
	}

	public void setAdQue(ReadAdQueue adQue) {
		this.adQue = adQue;
	}

	public boolean isMenuShowing() {
		BaseReadActivity activity = getReadActivity();
		return activity != null && activity.isMenuShown();
	}

	/** 当前作品有阅读红包时，读完章节会发出红包消息 */
	public boolean isRedPacketEnabled() {
		BaseReadActivity activity = getReadActivity();
		return activity != null && activity.getBook() != null && activity.getBook().isRed_packet_flag();
	}

	/** 开了阅读内容广告时，正文之后插入一个广告块 */
	public ArrayList<LineBlockProducer> getExtraProducers() {
		// Null, not an empty list, means no extra blocks. That happens with no ad queue, with ads
		// switched off, or when the read-content location's channel is CHANNEL_NONE.
		if (adQue == null || !AdSwitch.isAdEnabled()
				|| "CHANNEL_NONE".equals(AdConfig.getChannel("location_read_content"))) {
			return null;
		}
		ArrayList<LineBlockProducer> producers = new ArrayList<LineBlockProducer>();
		producers.add(new AdBlockProducer());
		return producers;
	}

	/** 左右留白，也是顶部留白 */
	public int getPaddingSide() {
		// This is 16 dp, for example 48 px at density 3.
		return (int) (16 * getResources().getDisplayMetrics().density);
	}

	public int getTextWidth() {
		// Padding is subtracted on both sides, so a 1080 px view at density 3 leaves 984.
		return getWidth() - 2 * getPaddingSide();
	}

	/** 直接画在画布上的图片广告，宽度撑满、在可见区域居中 */
	public void drawAdImage(Canvas canvas, String imageUrl) {
		Bitmap bitmap = BitmapCache.get(imageUrl);
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0) {
			return;
		}
		// Scales to the view width: a 540 px bitmap in a 1080 px view gets scale 2.
		float scale = getWidth() * 1f / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centers the scaled bitmap in the visible window. With view height 1920 and a 300 px
		// bitmap scaled to 600, the top is scrollY + 660.
		matrix.postTranslate(0, getScrollY() + (getHeight() - bitmap.getHeight() * scale) / 2);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * 把广告布局按块的大小排好，画到块的位置，返回布局供调用者定位真正的广告容器。
	 */
	public ViewGroup drawAdView(Canvas canvas, int width, int height, int left, int top, ADProxy adProxy) {
		if (adReadView == null) {
			// One inflated layout is reused for every ad block this view draws, so the title is
			// set again on each call.
			adReadView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_ad_read_big, null);
		}
		ADData ad = adProxy.getAD();
		TextView title = (TextView) adReadView.findViewById(R.id.tv_title);
		if (title != null) {
			title.setText(ad != null && !TextUtils.isEmpty(ad.getTitle()) ? ad.getTitle() : "");
		}
		// Width is exact and height is only capped by the block height, so the layout may come out
		// shorter than the block.
		adReadView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		// The layout is placed at the block position so callers can read where it sits. Drawing is
		// still done translated, because View.draw paints in the view's own coordinates.
		adReadView.layout(left, top, left + width, top + adReadView.getMeasuredHeight());
		canvas.save();
		canvas.translate(left, top);
		adReadView.draw(canvas);
		canvas.restore();
		return adReadView;
	}

	public void setOverlays(GuardLockView lockView, SubscribeView subscribeView) {
		this.lockView = lockView;
		this.subscribeView = subscribeView;
	}

	public GuardLockView getLockView() {
		return lockView;
	}

	public SubscribeView getSubscribeView() {
		return subscribeView;
	}

	/** 正在显示的章节 */
	public abstract Chapter getCurrentChapter();

	/**
	 * 按当前章节的内容类型显示守护锁（5）或订阅视图（6），其余情况都隐藏，然后重画。
	 */
	public void refreshStatus(String reason) {
		Chapter chapter = getCurrentChapter();
		// With no chapter the type is 0, so both overlays hide.
		int type = chapter == null ? 0 : chapter.getContentType();
		boolean loggedIn = AccountManager.getInstance().isLoggedIn();
		if (lockView != null) {
			lockView.setLogin(loggedIn);
			// The overlays also hide whenever this view itself is not visible.
			lockView.setVisibility(type == 5 && getVisibility() == VISIBLE ? VISIBLE : GONE);
		}
		if (subscribeView != null) {
			subscribeView.setLogin(loggedIn);
			subscribeView.setChapter(chapter);
			subscribeView.refresh();
			subscribeView.setVisibility(type == 6 && getVisibility() == VISIBLE ? VISIBLE : GONE);
		}
		postInvalidate();
	}
}
