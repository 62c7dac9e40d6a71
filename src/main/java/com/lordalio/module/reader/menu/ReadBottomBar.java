/*
 * A bottom menu bar for the reader: it inflates its own layout into itself, binds the child views
 * into the annotated fields, and routes taps on seven controls to one MenuCallback supplied by the
 * owner. Listeners are attached once during construction and read callback only at tap time, so
 * setCallBack may be called before or after, and taps made while it is null are ignored. setMode,
 * setRewardVisibility and setCartoonBook let the owner change an icon and what is shown.
 */
package com.lordalio.module.reader.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.ClickUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.CartoonInfo;

public class ReadBottomBar extends LinearLayout {

    @BindView(R.id.read_bottom_reward)
    ImageView mReadBottomReward;
    @BindView(R.id.tv_read_cartoon)
    TextView mTvReadCartoon;
    @BindView(R.id.view_read_cartoon_dash_line)
    View mViewReadCartoonDashLine;
    @BindView(R.id.read_bottom_redpacket)
    ImageButton mReadBottomRedpacket;
    @BindView(R.id.view_icon_redpackt)
    LinearLayout mViewIconRedPacket;
    @BindView(R.id.read_bottom_favorite)
    ImageButton mReadBottomFavorite;
    @BindView(R.id.read_bottom_ppkin)
    ImageButton mReadBottomPpkin;
    @BindView(R.id.read_chapter_comment)
    ImageButton mReadChapterComment;
    @BindView(R.id.read_bottom_night_mode_switcher)
    ImageButton mReadBottomNightModeSwitcher;
    @BindView(R.id.layout_sub_bottom_readingmenubar)
    LinearLayout mLayoutSubBottomReadingmenubar;

    /**
     * 回调
     */
    private MenuCallback callback;

    /**
     * Each constructor chains to the three-argument one, so initViews runs exactly once whichever
     * constructor is used.
     */
    public ReadBottomBar(Context context) {
        this(context, null);
    }

    public ReadBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true so the layout's views become children of this bar; ButterKnife.bind
        // must come after this, since it searches those children for the annotated ids and fails
        // if any is missing.
        LayoutInflater.from(getContext()).inflate(R.layout.view_read_bottom_menu_bar, this, true);
        ButterKnife.bind(this);

        // Each listener checks callback at tap time instead of capturing it, so a callback set
        // later, replaced, or cleared to null takes effect without re-registering listeners.
        ClickUtil.setViewClickListener(mReadBottomReward, (s) -> {
            if (callback != null) {
                callback.onRewardClick();
            }
        });
        ClickUtil.setViewClickListener(mTvReadCartoon, (s) -> {
            if (callback != null) {
                callback.onCartoonClick();
            }
        });
        // The red-packet tap is attached to the surrounding LinearLayout rather than to
        // mReadBottomRedpacket, so hiding that container with setRewardVisibility also removes the
        // tap target.
        ClickUtil.setViewClickListener(mViewIconRedPacket, (s) -> {
            if (callback != null) {
                callback.onRedPacketClick();
            }
        });
        ClickUtil.setViewClickListener(mReadBottomFavorite, (s) -> {
            if (callback != null) {
                callback.onFavoriteClick();
            }
        });
        ClickUtil.setViewClickListener(mReadBottomPpkin, (s) -> {
            if (callback != null) {
                callback.onPpkinClick();
            }
        });
        ClickUtil.setViewClickListener(mReadChapterComment, (s) -> {
            if (callback != null) {
                callback.onChapterCommentClick();
            }
        });
        ClickUtil.setViewClickListener(mReadBottomNightModeSwitcher, (s) -> {
            if (callback != null) {
                // Passes 0 as targetMode whatever the bar currently shows.
                callback.onNightModeSwitch(0);
            }
        });
    }

    public void setCallBack(MenuCallback callBack) {
        this.callback = callBack;
    }

    /**
     * 设置imgbtn状态
     */
    public void setMode(int model) {
        if (model == 4098) {
            mReadBottomRedpacket.setImageResource(R.drawable.icon_reward_red_packet);
        } else {
            mReadBottomRedpacket.setImageResource(R.drawable.icon_reward_book_button);
        }
    }

    /**
     * 是否显示打赏红包按钮
     *
     * @param visibility {@link View#VISIBLE View.VISIBLE}
     *                   or {@link View#INVISIBLE View.INVISIBLE}
     *                   or {@link View#GONE View.GONE}
     */
    public void setRewardVisibility(int visibility) {
        mViewIconRedPacket.setVisibility(visibility);
    }

    /**
     * Receives the bar's taps; each method matches exactly one control wired in initViews.
     */
    public interface MenuCallback {
        void onRewardClick();

        void onCartoonClick();

        void onRedPacketClick();

        void onFavoriteClick();

        void onPpkinClick();

        void onChapterCommentClick();

        void onNightModeSwitch(int targetMode);
    }

    /**
     * A null cartoonInfo hides both the cartoon text and its dash line with GONE so they take no
     * space, leaving the old text in place; otherwise both are shown and the text becomes the
     * recommend words.
     */
    public void setCartoonBook(CartoonInfo cartoonInfo) {
        if (cartoonInfo != null) {
            mTvReadCartoon.setVisibility(VISIBLE);
            mViewReadCartoonDashLine.setVisibility(VISIBLE);
            mTvReadCartoon.setText(cartoonInfo.getRecommend_words());
        } else {
            mTvReadCartoon.setVisibility(GONE);
            mViewReadCartoonDashLine.setVisibility(GONE);
        }
    }
}
