/*
 * A FrameLayout that stacks three layers built in code: a SwipeRefreshLayout wrapping a
 * RecyclerView, a centred ProgressBar, and a tip TextView pinned to the top. Pull-to-refresh stays
 * disabled until setRefreshListener is called. setAdapterWithProgress shows the progress bar and
 * registers an observer on the adapter. The adapter's first full change or insertion hides the bar
 * and unregisters the observer. Attach and detach register and unregister that observer while the
 * wait is still open. showTipViewAndDelayClose shows text and posts a single hide runnable after
 * TIP_DURATION.
 */
package com.ixneren.gluepudding.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.widget.recyclerview.swipe.OnRefreshListener;

/**
 * 下拉刷新的 RecyclerView：首次加载时显示进度，可加分割线，顶部可短暂显示提示文字
 */
public class EasyRecyclerView extends FrameLayout {

    /**
     * Tip display time in milliseconds, passed to postDelayed.
     */
    private static final long TIP_DURATION = 2000;

    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar progressView;
    private final TextView tipView;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        // Disabled so a pull gesture shows no refresh spinner before a listener exists.
        swipeLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        // Lets items scroll through any padding set on the RecyclerView instead of being clipped
        // at it.
        recyclerView.setClipToPadding(false);
        swipeLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        // Children added later are drawn above earlier ones, so the progress bar and the tip sit
        // over the list.
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC333333);
        int padding = DisplayUtil.dip2px(context, 8);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Ends any progress wait tied to the previous adapter before the swap, so the old adapter
     * keeps no observer.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        progressView.setVisibility(GONE);
        stopProgressObserver();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置适配器并显示进度，直到适配器的数据第一次变化
     */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        // Must run before the new adapter is stored. Otherwise progressAdapter would be
        // overwritten while the old adapter still held the observer.
        stopProgressObserver();
        recyclerView.setAdapter(adapter);
        // A null adapter empties the list and shows no progress.
        if (adapter == null) {
            return;
        }
        progressView.setVisibility(VISIBLE);
        progressAdapter = adapter;
        adapter.registerAdapterDataObserver(progressObserver);
        progressObserverRegistered = true;
    }

    /**
     * Adapter whose first data change is awaited; null when no wait is open. It is kept across
     * detach so the wait can resume on reattach.
     */
    private RecyclerView.Adapter progressAdapter;
    /**
     * Tracked apart from progressAdapter because detach unregisters the observer but keeps the
     * adapter.
     */
    private boolean progressObserverRegistered;

    /**
     * Only onChanged and onItemRangeInserted end the wait. Removals or range changes leave the
     * progress bar showing.
     */
    private final RecyclerView.AdapterDataObserver progressObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            stopProgressObserver();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            stopProgressObserver();
        }
    };

    /**
     * Can be called when no wait is open: it hides the bar, unregisters only if needed, and
     * forgets the adapter.
     */
    private void stopProgressObserver() {
        progressView.setVisibility(GONE);
        unregisterProgressObserver();
        progressAdapter = null;
    }

    private void unregisterProgressObserver() {
        // Adapter observables throw IllegalStateException when asked to unregister an observer
        // they do not hold, so the flag guards the call.
        if (progressObserverRegistered) {
            progressAdapter.unregisterAdapterDataObserver(progressObserver);
            progressObserverRegistered = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a wait interrupted by detach. The flag prevents a second registration, which the
        // observable would reject.
        if (progressAdapter != null && !progressObserverRegistered) {
            progressAdapter.registerAdapterDataObserver(progressObserver);
            progressObserverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // While off-window the adapter holds no reference to this view. progressAdapter stays set
        // so onAttachedToWindow can re-register.
        unregisterProgressObserver();
        super.onDetachedFromWindow();
    }

    /**
     * 列表项之间的分割线：颜色、高度(px)和左右留白(px)
     */
    public void setItemDecoration(final int color, final int height, final int paddingLeft, final int paddingRight) {
        // Each call adds another decoration, so repeated calls stack offsets and lines.
        final Paint paint = new Paint();
        paint.setColor(color);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, the last included, gets height px below it; for example, height 2
                // leaves a 2 px gap under each row.
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // A height of 0 or less draws nothing.
                if (height <= 0) {
                    return;
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Fills the gap under each visible child, from the list's left padding plus
                    // paddingLeft to its width minus right padding and paddingRight.
                    c.drawRect(parent.getPaddingLeft() + paddingLeft, child.getBottom(),
                            parent.getWidth() - parent.getPaddingRight() - paddingRight, child.getBottom() + height, paint);
                }
            }
        });
    }

    public void setRefreshListener(final OnRefreshListener listener) {
        // Pull-to-refresh turns on only here. listener must be non-null, because it is called on
        // every pull.
        swipeLayout.setEnabled(true);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * 在顶部显示提示文字，两秒后隐藏
     */
    public void showTipViewAndDelayClose(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(VISIBLE);
        // Removing the pending hide first restarts the timer, so a second tip shown within the
        // window still stays the full duration.
        removeCallbacks(hideTip);
        postDelayed(hideTip, TIP_DURATION);
    }

    /**
     * Kept as one instance so removeCallbacks can find the runnable that postDelayed posted.
     */
    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(GONE);
        }
    };
}
