/*
 * Adapter over a List that lays out adapter positions as headers, then data, then at most one
 * footer. Data positions are adapter positions minus the header count. Which footer shows depends
 * on footerState and on whether that state's layout or view was supplied. Binding the footer in
 * the MORE state posts one onLoadMore call per loading cycle, guarded by loadingMore. addAll,
 * pauseMore and resumeMore clear that flag and move the state. Subclasses create data holders in
 * OnCreateViewHolder and choose data types in getViewType.
 */
package com.ixneren.gluepudding.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 以 List 为数据的 RecyclerView 适配器：数据前可加头部(addHeader)，末尾可显示"加载更多"、
 * "没有更多"和"加载出错"三种状态的底部。"加载更多"底部显示出来时调用 OnLoadMoreListener；
 * addAll 加入0条数据时变为"没有更多"。
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 头部视图
     */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    /**
     * Header i gets type -1000 - i and the footer gets -2000 - state. Any type of -1000 or lower
     * gets a plain holder, so getViewType must return values above -1000.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    /**
     * In NONE no footer row exists. Each other state shows a row only if its layout or view was
     * set.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_ERROR = 3;

    protected List<T> mObjects;
    private final Context context;
    private final List<ItemView> headers = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * A resource id of 0 means no footer row in that state.
     */
    private int moreRes;
    private int noMoreRes;
    private View errorView;
    private OnLoadMoreListener loadMoreListener;
    private int footerState = STATE_NONE;
    /**
     * Set when the footer bind posts a load, and cleared by addAll, pauseMore, resumeMore, or by
     * the posted check itself. Repeated binds of the footer therefore do not fire again.
     */
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
        this.mObjects = new ArrayList<>();
    }

    /**
     * Called only for data view types, from onCreateViewHolder.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public Context getContext() {
        return context;
    }

    /**
     * 数据本身(修改它后需自行通知刷新)
     */
    public List<T> getRealAllData() {
        return mObjects;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getCount() {
        return mObjects.size();
    }

    /**
     * Takes a data position, not an adapter position.
     */
    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * 数据项的类型，position 为数据中的位置
     */
    public int getViewType(int position) {
        return 0;
    }

    public void addHeader(ItemView header) {
        headers.add(header);
        // The new header goes after the existing headers and before the data; for example, a
        // second header is inserted at position 1.
        notifyItemInserted(headers.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        // A null or empty collection counts as 0 added.
        int added = collection == null ? 0 : collection.size();
        if (added > 0) {
            mObjects.addAll(collection);
        }
        loadingMore = false;
        if (loadMoreListener != null) {
            // With a load-more listener, an empty batch ends paging (NO_MORE) and a non-empty one
            // re-arms MORE. Without a listener no footer shows.
            footerState = added == 0 ? STATE_NO_MORE : STATE_MORE;
        } else {
            footerState = STATE_NONE;
        }
        // Rebinds every row. A visible MORE footer is bound again and can start the next load.
        notifyDataSetChanged();
    }

    /**
     * Leaves footerState and loadingMore unchanged.
     */
    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMore(int res, OnLoadMoreListener listener) {
        this.moreRes = res;
        this.loadMoreListener = listener;
        // Sends no notification. The footer row enters the count on the next refresh, for example
        // after addAll.
        this.footerState = STATE_MORE;
    }

    public void setNoMore(int res) {
        this.noMoreRes = res;
    }

    /**
     * @return 加载出错时显示的底部视图，可为它设置点击重试
     */
    public View setError(int res) {
        // The throwaway FrameLayout only supplies layout params, since attach is false. The same
        // view instance is reused each time the error footer shows.
        errorView = LayoutInflater.from(context).inflate(res, new FrameLayout(context), false);
        return errorView;
    }

    /**
     * 加载更多出错：显示出错底部，停止自动加载
     */
    public void pauseMore() {
        loadingMore = false;
        // Switches to ERROR only if a footer was in use or an error view exists.
        if (footerState != STATE_NONE || errorView != null) {
            footerState = STATE_ERROR;
            notifyDataSetChanged();
        }
    }

    /**
     * 恢复加载更多，底部显示出来时再次加载
     */
    public void resumeMore() {
        loadingMore = false;
        // Sets MORE whether or not a listener exists; the footer bind checks for the listener.
        footerState = STATE_MORE;
        notifyDataSetChanged();
    }

    /**
     * MORE and NO_MORE inflate a new view on each call. ERROR reuses the single errorView,
     * detaching it first because a view may have only one parent.
     */
    private View footerView(ViewGroup parent) {
        switch (footerState) {
            case STATE_MORE:
                return moreRes == 0 ? null : LayoutInflater.from(context).inflate(moreRes, parent, false);
            case STATE_NO_MORE:
                return noMoreRes == 0 ? null : LayoutInflater.from(context).inflate(noMoreRes, parent, false);
            case STATE_ERROR:
                if (errorView != null && errorView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) errorView.getParent()).removeView(errorView);
                }
                return errorView;
            default:
                return null;
        }
    }

    private boolean hasFooter() {
        // Matches what footerView can build, so getItemCount counts a footer row only when a view
        // exists for it.
        return (footerState == STATE_MORE && moreRes != 0) || (footerState == STATE_NO_MORE && noMoreRes != 0)
                || (footerState == STATE_ERROR && errorView != null);
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 10 items and a footer give 13.
        return headers.size() + mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Each header has its own type, so one header's view is never recycled for another;
            // for example, position 1 gives -1001.
            return TYPE_HEADER - position;
        }
        int dataPosition = position - headers.size();
        if (dataPosition < mObjects.size()) {
            return getViewType(dataPosition);
        }
        // A type per state keeps a MORE holder from being reused after the state changes; for
        // example, STATE_ERROR gives -2003.
        return TYPE_FOOTER - footerState;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Recovers the header index from the type: -1001 gives index 1. The range check keeps the
        // index inside headers.
        if (viewType <= TYPE_HEADER && viewType > TYPE_HEADER - headers.size()) {
            view = headers.get(TYPE_HEADER - viewType).onCreateView(parent);
        } else if (viewType <= TYPE_FOOTER && viewType > TYPE_FOOTER - 10) {
            view = footerView(parent);
        }
        if (viewType <= TYPE_HEADER) {
            // An empty View stands in whenever no header or footer view was produced.
            return new BaseViewHolder(view == null ? new View(parent.getContext()) : view) {
            };
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            // Headers are bound through ItemView.onBindView only; setData is not called for them.
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        final int dataPosition = position - headers.size();
        if (dataPosition >= mObjects.size()) {
            // Starts a load only in MORE, with a listener, and when no load is already running.
            if (footerState == STATE_MORE && loadMoreListener != null && !loadingMore) {
                loadingMore = true;
                // 绑定底部时列表正在布局，加载（及其中的pauseMore等刷新）放到布局之后
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checks the state when the post runs. If pauseMore or addAll changed
                        // it in between, no load starts and the flag is cleared.
                        if (footerState == STATE_MORE) {
                            loadMoreListener.onLoadMore();
                        } else {
                            loadingMore = false;
                        }
                    }
                });
            }
            return;
        }
        if (itemClickListener != null) {
            // Captures the data position at bind time; for example, 2 headers and adapter position
            // 5 give data position 3.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(dataPosition);
                }
            });
        }
        holder.setData(getItem(dataPosition));
    }
}
