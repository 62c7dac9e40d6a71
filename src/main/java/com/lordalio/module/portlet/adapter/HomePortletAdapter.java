/*
 * Builds the home feed list, where each server module becomes one row. getViewType maps a module's
 * type string to an integer, and OnCreateViewHolder maps that integer to one of the inner holder
 * classes; several integers share a holder. Each holder's setData usually hides its root when the
 * module has no items, fills a title row through bindModuleHeader, and formats book text with the
 * static getters. Clicks go through openBook or LinkRouter, and shown items are reported to the
 * exposure trackers. Screen width and margin are measured once in the constructor and used for
 * cover sizes. Ad entries are found in a static ADProxy map, so putAd must run before a module
 * holding that ad is bound.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.messages.HomeBannerChangeEvent;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.ixneren.gluepudding.widget.recyclerview.decoration.SpaceItemDecoration;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.analytics.ElementInfo;
import com.lordalio.analytics.EventTracker;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.discover.contribute.HomepageContributeActivity;
import com.lordalio.module.discover.subscribetag.SubribeTagActivity;
import com.lordalio.module.portlet.BookDeleteEvent;
import com.lordalio.module.portlet.SexPreferenceSettingActivity;
import com.lordalio.module.portlet.customview.NavigationView;
import com.lordalio.module.portlet.customview.NoticeView;
import com.lordalio.module.portlet.customview.RewardBoothView;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.umeng.UmengBookTracker;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.ExposureLayout;
import com.lordalio.widget.ShadowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter over module beans, one row per module; each holder lays out that module's own list of
 * items (data.data) inside its row.
 */
public class HomePortletAdapter extends RecyclerArrayAdapter<HomePortletResult.ModuleBean> {
    private Context context;
    /**
     * Pixel width taken from index 0 of DisplayUtil.getScreenSize, read once in the constructor
     * and fixed for the adapter's life.
     */
    private int screenWidth;
    /**
     * Large common margin in pixels, truncated from the float dimension by the int cast.
     */
    private int margin;
    /**
     * Width that fits three and a half items across the screen with two and a half margins taken
     * out.
     */
    private int itemWidth;
    /**
     * Channel key and name come only from setChannelInfo and stay null until it is called;
     * InterestViewHolder puts them in its element events.
     */
    private String channelKey;
    private String channelName;
    /**
     * Static, so all adapter instances share one map. It is created lazily by putAd, and this
     * class never clears it.
     */
    private static Map<Integer, ADProxy> adProxies;

    public HomePortletAdapter(Context context) {
        super(context);
        this.context = context;
        int[] screenSize = DisplayUtil.getScreenSize(context);
        this.screenWidth = screenSize[0];
        this.margin = (int)context.getResources().getDimension(R.dimen.common_margin_large);
        // For example, with a 1080 px screen and a 48 px margin: 1080 - 48 * 2.5 = 960, and 960 /
        // 3.5 = 274.28, truncated to 274 px.
        this.itemWidth = (int)(((double)this.screenWidth - (double)this.margin * 2.5D) / 3.5D);
    }

    /**
     * The int given to each holder constructor is a layout resource id, which the holder forwards
     * to BaseViewHolder as its second argument.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
            case 1:
                return new BannerHolder(parent, R.layout.item_home_portlet_top_banner);
            case 2:
                return new NoticeViewViewHolder(parent, R.layout.item_home_portlet_notice);
            case 3:
                return new NavigationViewHolder2(parent, R.layout.item_home_portlet_navigation_2);
            case 4:
                return new RollingViewHolder(parent, R.layout.item_home_portlet_rolling);
            case 5:
            // Both customcolumn (5) and rank (6) modules use the same horizontal-list holder and
            // layout.
            case 6:
                return new HorizontalScrollViewViewHolder(parent, R.layout.item_home_portlet_horizontal_scroll);
            case 7:
                return new SeparatedViewHolder(parent, R.layout.item_home_portlet_separated);
            case 8:
            // tag_column and four other module types (21, 23, 24, 26) all render as the
            // three-column grid holder.
            case 21:
            case 23:
            case 24:
            case 26:
                return new TagColumnHolder(parent, R.layout.item_home_portlet_tag_column);
            case 9:
                return new InterestViewHolder(parent, R.layout.item_home_portlet_interest);
            case 10:
                return new IndividuationViewHolder(parent, R.layout.item_home_portlet_individuation);
            case 11:
                return new ContributeViewHolder(parent, R.layout.item_home_portlet_contribute);
            case 12:
            case 22:
                return new OneThreeViewHolder(parent, R.layout.item_home_portlet_one_three_book);
            case 13:
                return new FourBookViewHolder(parent, R.layout.item_home_portlet_four_book);
            case 14:
            // 9998 comes from ad_big_image, so ads of that kind use the same holder as bigImage
            // modules.
            case 9998:
                return new BigImageViewHolder(parent, R.layout.item_home_portlet_big_image);
            case 15:
            // 9999 comes from ad_common_image, so those ads reuse the one-book holder, which
            // checks isAd itself.
            case 9999:
                return new OneBookViewHolder(parent, R.layout.item_home_portlet_one_book);
            case 16:
                return new IdolRankViewHolder(parent, R.layout.item_home_portlet_vertical_energy);
            case 17:
                return new VerticalBookViewHolder(parent, R.layout.item_home_portlet_vertical_books);
            case 18:
                return new OtherBannerHolder(parent, R.layout.item_home_portlet_banner);
            case 19:
                return new LoginGuideViewHolder(parent, R.layout.item_home_portlet_login_guide);
            case 20:
                return new MultipleRankViewHolder(parent, R.layout.item_home_portlet_customcolumn);
            case 25:
                return new HotRanksViewHolder(parent, R.layout.item_home_portlet_hot_ranks);
            // Any integer with no case here, including whatever the base getViewType returns for
            // unknown module types, gets the placeholder holder.
            default:
                return new UnknownViewHolder(parent, R.layout.item_home_portlet_unknown);
        }
    }

    /**
     * itemModuleType must not be null, because a Java switch on a null String throws
     * NullPointerException.
     */
    @Override
    public int getViewType(int position) {
        HomePortletResult.ModuleBean bean = this.getItem(position);
        String moduleType = bean.itemModuleType;
        switch(moduleType) {
            case "carousel":
                // Only a carousel in the first row becomes the top banner (1); for example, a
                // carousel at position 4 returns 18 and is drawn by OtherBannerHolder.
                return position == 0 ? 1 : 18;
            case "announcement":
                return 2;
            case "navigation":
                return 3;
            case "rolling":
                return 4;
            case "customcolumn":
                return 5;
            case "rank":
                return 6;
            case "separated":
                return 7;
            case "tag_column":
                return 8;
            case "interest":
                return 9;
            case "individuation":
                return 10;
            case "contribute":
                return 11;
            // two_two maps to 13 (FourBookViewHolder) and one_four maps to 12
            // (OneThreeViewHolder).
            case "two_two":
                return 13;
            case "one_four":
                return 12;
            case "bigImage":
                return 14;
            case "onebook":
                return 15;
            case "tag_energy_customcolumn":
                return 16;
            case "vertical_books":
                return 17;
            case "ad_common_image":
                return 9999;
            case "ad_big_image":
                return 9998;
            case "multiple_rank":
                return 20;
            case "login_guide":
                return 19;
            case "tag_book_top":
                return 21;
            case "hot_book_select":
                return 22;
            case "new_book_soar":
                return 23;
            case "finished_book_scriptures":
                return 24;
            case "tag_entrance":
                return 25;
            case "item_three_three":
                return 26;
            default:
                // Module types not listed here fall back to the base adapter's view type.
                return super.getViewType(position);
        }
    }

    /**
     * A pinned item's author wins, but only when its nickname is non-empty. Otherwise the book's
     * own author_tag nickname is returned. The fixed fallback name is used only when bookInfo or
     * author_tag is null, so an empty own nickname is returned as it is.
     */
    public static String getAuthorName(HomePortletResult.BookInfo bookInfo) {
        if(bookInfo != null && bookInfo.pinned_item_info != null && bookInfo.pinned_item_info.author_tag != null && !TextUtils.isEmpty(bookInfo.pinned_item_info.author_tag.nickname)) {
            return bookInfo.pinned_item_info.author_tag.nickname;
        } else {
            return bookInfo != null && bookInfo.author_tag != null ? bookInfo.author_tag.nickname : "佚名";
        }
    }

    /**
     * When pinned info exists, its finished flag picks one of the two fixed status labels and the
     * book's own flag is ignored. A null bookInfo gives an empty string.
     */
    public static String getFinishStatus(HomePortletResult.BookInfo bookInfo) {
        if(bookInfo != null && bookInfo.pinned_item_info != null) {
            return bookInfo.pinned_item_info.finished ? "完结" : "连载";
        } else {
            return bookInfo != null ? (bookInfo.finished ? "完结" : "连载") : "";
        }
    }

    /**
     * Returns the first tag word, preferring the pinned item's list when that list is non-empty.
     * Otherwise it uses the book's own list, and returns an empty string when both are missing or
     * empty.
     */
    public static String getFirstTag(HomePortletResult.BookInfo bookInfo) {
        if(bookInfo != null && bookInfo.pinned_item_info != null && bookInfo.pinned_item_info.tag_words != null && bookInfo.pinned_item_info.tag_words.size() > 0) {
            return bookInfo.pinned_item_info.tag_words.get(0);
        } else {
            return bookInfo != null && bookInfo.tag_words != null && bookInfo.tag_words.size() > 0 ? bookInfo.tag_words.get(0) : "";
        }
    }

    /**
     * The pinned word count is passed to StringUtil.formatNumberWithW without a range check. The
     * book's own count is formatted only when it is positive, so 0, a negative count or a null
     * book all give the literal "0".
     */
    public static String getWordCountText(HomePortletResult.BookInfo bookInfo) {
        if(bookInfo != null && bookInfo.pinned_item_info != null) {
            return StringUtil.formatNumberWithW(bookInfo.pinned_item_info.word_count);
        } else {
            return bookInfo != null && bookInfo.word_count > 0 ? StringUtil.formatNumberWithW(bookInfo.word_count) : "0";
        }
    }

    /**
     * Call this before binding so interest-module events carry the channel; the values are only
     * stored and are read later at bind and click time.
     */
    public void setChannelInfo(String channelKey, String channelName) {
        this.channelKey = channelKey;
        this.channelName = channelName;
    }

    /**
     * The icon is always hidden; iconView is the only argument checked for null, so the title,
     * more-text and more-image views must exist. The more text and arrow are shown together only
     * when more_text is non-empty. The click listener opening data.target is attached even when
     * they are hidden.
     */
    private void bindModuleHeader(Context context, ImageView iconView, TextView titleView, TextView moreText, View moreImage, HomePortletResult.ModuleBean data) {
        if(iconView != null) {
            iconView.setVisibility(View.GONE);
        }

        titleView.setText(data.name);
        if(TextUtils.isEmpty(data.more_text)) {
            moreImage.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        } else {
            moreText.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.VISIBLE);
            moreText.setText(data.more_text);
        }

        ClickUtil.setViewClickListener(moreText, (v) -> {
            LinkRouter.open(context, data.target);
        });
    }

    /**
     * With a first tag the line reads tag · word count字 · status, and without one the tag part and
     * its separator are dropped. Both getters handle a null book.
     */
    private void bindBookSubtitle(TextView textView, HomePortletResult.BookInfo book) {
        if(TextUtils.isEmpty(getFirstTag(book))) {
            textView.setText(String.format("%s字 · %s", new Object[]{getWordCountText(book), getFinishStatus(book)}));
        } else {
            textView.setText(String.format("%s · %s字 · %s", new Object[]{getFirstTag(book), getWordCountText(book), getFinishStatus(book)}));
        }

    }

    /**
     * The key is the proxy's hashCode, which must match the adHashCode stored on the ad's BookInfo
     * for holders to find it later. A second proxy with the same hash replaces the first.
     */
    public void putAd(ADProxy as) {
        if(adProxies == null) {
            adProxies = new HashMap<>();
        }

        adProxies.put(as.hashCode(), as);
    }

    /**
     * Returns null when no ad has been added yet or when no proxy has that key; callers in this
     * class do not check for null.
     */
    public ADProxy getAd(int hashCode) {
        return adProxies == null ? null : adProxies.get(hashCode);
    }

    /**
     * Targets are tried in order: the book's link target through LinkRouter, then the pinned
     * item's id, then the book's own id, each opening the book index screen. A null book returns
     * before any tracking.
     */
    public static void openBook(Context context, HomePortletResult.BookInfo book) {
        if(book == null) {
            return;
        }

        if(!TextUtils.isEmpty(book.getTarget())) {
            LinkRouter.open(context, book.getTarget());
        } else if(book.pinned_item_info != null && !TextUtils.isEmpty(book.pinned_item_info.id)) {
            BookIndexActivity.start(context, book.pinned_item_info.id + "");
        } else if(!TextUtils.isEmpty(book.id)) {
            BookIndexActivity.start(context, book.id + "");
        }

        // Click tracking runs after the branches even when none of them navigated, for example
        // when target and both ids are empty.
        EventTracker.trackClick(book);
        UmengBookTracker.trackClick(book);
    }

    /**
     * Reports to EventTracker only; holders also call UmengBookTracker.trackExposure with a view,
     * which is why the two are separate calls.
     */
    private void reportExposure(HomePortletResult.BookInfo book) {
        EventTracker.trackExposure(book);
    }

    public static void reportElementEvent(String eventName, ElementInfo elementInfo) {
        AnalyticsManager.getInstance().trackWithObject(eventName, elementInfo);
    }

    /**
     * Returns true for a null module, a null item list or an empty one, and false only when at
     * least one item exists.
     */
    private boolean isEmptyModule(HomePortletResult.ModuleBean data) {
        return data != null && data.data != null && data.data.size() != 0 ? false : true;
    }

    /**
     * Vertical ranking list: one inflated row per entry under a title row, where the first three
     * places get medal artwork.
     */
    class IdolRankViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.ll_idol_container)
        LinearLayout mViewRoot;
        @BindView(R.id.idol_rank_root)
        View mVRoot;

        public IdolRankViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        /**
         * Rows are rebuilt from scratch on every bind, so the list always matches data.data in
         * order and count.
         */
        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mVRoot.setVisibility(View.GONE);
            } else {
                HomePortletAdapter.this.bindModuleHeader(this.mContext, this.mIvLabelIcon, this.mTvTitle, this.mTvMore, this.mIvMore, data);
                // The holder is reused by the RecyclerView, so rows from the previous module must
                // go before new ones are added.
                if(this.mViewRoot.getChildCount() > 0) {
                    this.mViewRoot.removeAllViews();
                }

                for(int index = 0; index < data.data.size(); ++index) {
                    final HomePortletResult.BookInfo idolRank = data.data.get(index);
                    // Inflated with a null root, so the row's root layout attributes are not
                    // applied; addView then gives it the container's default layout params.
                    ConstraintLayout rankLayout = (ConstraintLayout)View.inflate(this.itemView.getContext(), R.layout.item_idol_rank, null);
                    TextView tvRank = (TextView)rankLayout.findViewById(R.id.tv_number_1);
                    ImageView ivIdol = (ImageView)rankLayout.findViewById(R.id.iv_idol_head);
                    TextView tvIdolName = (TextView)rankLayout.findViewById(R.id.tv_idol_name_1);
                    TextView tvIdolResource = (TextView)rankLayout.findViewById(R.id.tv_idol_rank);
                    this.bindRank(index, tvRank, ivIdol, tvIdolName, rankLayout.findViewById(R.id.iv_idol_rock), tvIdolResource, rankLayout, idolRank);
                    this.mViewRoot.addView(rankLayout);
                }

            }
        }

        /**
         * A null entry leaves the freshly inflated row with its layout defaults, which is still
         * added to the list.
         */
        private void bindRank(int location, TextView tvRank, ImageView ivIdol, TextView tvIdolName, View ivRock, TextView tvIdolResource, ConstraintLayout itemView, final HomePortletResult.BookInfo idolRank) {
            if(idolRank == null) {
                return;
            }

            // Indexes 0 to 2 clear the number text and use a medal background instead.
            if(location == 0) {
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.ic_rank_1);
            } else if(location == 1) {
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.ic_rank_2);
            } else if(location == 2) {
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.ic_rank_3);
            } else {
                // Later places show their one-based number; for example, index 3 shows "4".
                tvRank.setText(String.format("%s", new Object[]{Integer.valueOf(location + 1)}));
            }

            // Medal badges are forced to a 25 dp square and show the extra icon; other rows hide
            // that icon and keep the layout's badge size.
            if(location < 3) {
                ViewGroup.LayoutParams pm = tvRank.getLayoutParams();
                pm.width = DisplayUtil.dip2px(this.mContext, 25.0F);
                pm.height = pm.width;
                tvRank.setLayoutParams(pm);
                ivRock.setVisibility(View.VISIBLE);
            } else {
                ivRock.setVisibility(View.GONE);
            }

            ImageUtil.setRoundImage(this.mContext, idolRank.getImage(), ivIdol, R.drawable.avatar01);
            tvIdolName.setText(idolRank.name);
            // The quantum text is HTML from the pinned item; without pinned info the field is set
            // to an empty string.
            tvIdolResource.setText(idolRank.pinned_item_info != null ? Html.fromHtml(idolRank.pinned_item_info.quantum) : "");
            // The row opens the entry's own target through LinkRouter, not openBook, so no book
            // click tracking runs here.
            ClickUtil.setViewClickListener(itemView, (v) -> {
                LinkRouter.open(this.mContext, idolRank.getTarget());
            });
        }
    }

    /**
     * Horizontal strip of rank cards. Each card shows a lead book with its cover and up to four
     * more ranked titles, tinted by the card's index.
     */
    class MultipleRankViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.tv_title)
        TextView mTitle;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.iv_label_icon)
        ImageView mIvIcon;
        @BindView(R.id.subject_horizontal_scroll_view)
        PullToRefreshHorizontalScrollView mRefreshView;
        @BindView(R.id.ll_container)
        LinearLayout mLlContainer;
        @BindView(R.id.cl_title)
        ConstraintLayout mClTitle;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;

        public MultipleRankViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        /**
         * Cards are rebuilt on each bind, and every item slot that is shown is reported for
         * exposure right away.
         */
        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mRootView.setVisibility(View.GONE);
            } else {
                // The module title row is always hidden here, and the pull view only allows
                // pulling from the end.
                this.mClTitle.setVisibility(View.GONE);
                this.mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                this.mLlContainer.removeAllViews();

                for(int i = 0; i < data.data.size(); ++i) {
                    final HomePortletResult.BookInfo rank = data.data.get(i);
                    final String type = rank.type;
                    final ShadowLayout view = (ShadowLayout)View.inflate(this.itemView.getContext(), R.layout.item_portlet_multiple_rank, null);
                    // For example, on a 1080 px screen: 1080 * 0.68 = 734.4, truncated to 734,
                    // plus 16 dp (48 px at density 3) gives 782 px.
                    int itemWidth = (int)((double)HomePortletAdapter.this.screenWidth * 0.68D) + DisplayUtil.dip2px(this.mContext, 16.0F);
                    android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(itemWidth, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
                    int margin = DisplayUtil.dip2px(this.mContext, 2.0F);
                    // Only the first card is inset by half the adapter margin on the left; every
                    // card keeps a 2 dp right gap and a 10 px top and bottom margin.
                    if(i == 0) {
                        layoutParams.setMargins(HomePortletAdapter.this.margin / 2, 10, margin, 10);
                    } else {
                        layoutParams.setMargins(0, 10, margin, 10);
                    }

                    // 48 is Gravity.TOP, so cards of different heights line up at their top edges.
                    layoutParams.gravity = 48;
                    view.setLayoutParams(layoutParams);
                    TextView tvRankTitle = (TextView)view.findViewById(R.id.tv_rank_title);
                    TextView tvRankMore = (TextView)view.findViewById(R.id.tv_rank_more);
                    ImageView ivBookCover = (ImageView)view.findViewById(R.id.iv_item_rank_book_img);
                    TextView tvBookName = (TextView)view.findViewById(R.id.tv_rank_book_name);
                    TextView tvBookAuth = (TextView)view.findViewById(R.id.tv_rank_book_author);
                    TextView tvBookRank = (TextView)view.findViewById(R.id.tv_rank_book_rank_0);
                    ShadowLayout sl = (ShadowLayout)view.findViewById(R.id.sl_multiple_root);
                    ExposureLayout ivRootView = (ExposureLayout)view.findViewById(R.id.exposure_view);
                    android.view.ViewGroup.LayoutParams slLp = sl.getLayoutParams();
                    // The shadow frame is 68% of the screen width plus one full margin, for
                    // example 734 + 48 = 782 px.
                    slLp.width = (int)((double)HomePortletAdapter.this.screenWidth * 0.68D) + HomePortletAdapter.this.margin;
                    sl.setLayoutParams(slLp);
                    // The card background and shadow, the title, the more text and every rank
                    // number all take the same colour index i.
                    this.applyRankColor(sl, i);
                    this.applyRankColor(tvRankTitle, i);
                    this.applyRankColor(tvRankMore, i);
                    LinearLayout llRank1 = (LinearLayout)view.findViewById(R.id.ll_multiple_rank_1);
                    LinearLayout llRank2 = (LinearLayout)view.findViewById(R.id.ll_multiple_rank_2);
                    LinearLayout llRank3 = (LinearLayout)view.findViewById(R.id.ll_multiple_rank_3);
                    LinearLayout llRank4 = (LinearLayout)view.findViewById(R.id.ll_multiple_rank_4);
                    ShadowLayout llShadow2 = (ShadowLayout)view.findViewById(R.id.ll_container_bottom);
                    ViewGroup.LayoutParams slLp2 = llShadow2.getLayoutParams();
                    // The bottom shadow box is exactly 68% of the screen width, for example 734
                    // px, which is narrower than the frame above it.
                    slLp2.width = (int)((double)HomePortletAdapter.this.screenWidth * 0.68D);
                    llShadow2.setLayoutParams(slLp2);
                    TextView hotNumberView = (TextView)view.findViewById(R.id.tv_rank_book_hot_number);
                    this.applyRankColor(tvBookRank, i);
                    tvRankTitle.setText(rank.name);
                    ClickUtil.setViewClickListener(tvRankMore, (v) -> {
                        LinkRouter.open(this.mContext, rank.getTarget());
                    });
                    // The cover is 23.3% of the screen wide at a 0.619 height ratio; for example,
                    // 1080 * 0.2333333 gives 251 px, and 251 * 0.619 gives 155 px.
                    ViewGroup.LayoutParams lp1 = ivBookCover.getLayoutParams();
                    lp1.width = (int)((double)HomePortletAdapter.this.screenWidth * 0.2333333D);
                    lp1.height = (int)((double)lp1.width * 0.619D);
                    ivBookCover.setLayoutParams(lp1);
                    // Item 0 fills the lead slot with cover, name, author and heat. Its cover and
                    // name open it only when the rank's type is "book".
                    if(data.data.get(i).items.size() > 0) {
                        HomePortletResult.BookInfo item0 = data.data.get(i).items.get(0);
                        tvBookName.setText(item0.name);
                        tvBookAuth.setText(String.format("BY:%s", new Object[]{HomePortletAdapter.getAuthorName(item0)}));
                        hotNumberView.setText(Html.fromHtml(item0.simplify_quantum));
                        ImageUtil.setRoundedCornerImage(this.mContext, ImageUrlUtil.getSizedUrl(item0.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200, ivBookCover, 6);
                        ClickUtil.setViewClickListener(ivBookCover, (v) -> {
                            if(type.equals("book")) {
                                HomePortletAdapter.openBook(this.mContext, item0);
                            }

                        });
                        ClickUtil.setViewClickListener(tvBookName, (v) -> {
                            if(type.equals("book")) {
                                HomePortletAdapter.openBook(this.mContext, item0);
                            }

                        });
                        HomePortletAdapter.this.reportExposure(item0);
                        UmengBookTracker.trackExposure(ivRootView, item0);
                    }

                    // Items 1 to 4 go into rows llRank1 to llRank4 with fixed numbers 2 to 5; each
                    // row is made visible only when that many items exist.
                    if(data.data.get(i).items.size() > 1) {
                        HomePortletResult.BookInfo item1 = data.data.get(i).items.get(1);
                        llRank1.setVisibility(View.VISIBLE);
                        TextView tvNameR1 = (TextView)view.findViewById(R.id.tv_multiple_rank_name_1);
                        TextView tvNumberR1 = (TextView)view.findViewById(R.id.tv_multiple_rank_num_1);
                        TextView tvHotR1 = (TextView)view.findViewById(R.id.tv_multiple_rank_hot_1);
                        ExposureLayout rootLayout = (ExposureLayout)view.findViewById(R.id.exposure_view_multiple_1);
                        tvNameR1.setText(item1.name);
                        tvHotR1.setText(Html.fromHtml(item1.simplify_quantum));
                        this.applyRankColor(tvNumberR1, i);
                        tvNumberR1.setText("2");
                        ClickUtil.setViewClickListener(llRank1, (v) -> {
                            if(type.equals("book")) {
                                HomePortletAdapter.openBook(this.mContext, item1);
                            }

                        });
                        HomePortletAdapter.this.reportExposure(item1);
                        UmengBookTracker.trackExposure(rootLayout, item1);
                    }

                    if(data.data.get(i).items.size() > 2) {
                        llRank2.setVisibility(View.VISIBLE);
                        HomePortletResult.BookInfo item2 = data.data.get(i).items.get(2);
                        llRank1.setVisibility(View.VISIBLE);
                        TextView tvNameR2 = (TextView)view.findViewById(R.id.tv_multiple_rank_name_2);
                        TextView tvNumberR2 = (TextView)view.findViewById(R.id.tv_multiple_rank_num_2);
                        TextView tvHotR2 = (TextView)view.findViewById(R.id.tv_multiple_rank_hot_2);
                        ExposureLayout rootLayout2 = (ExposureLayout)view.findViewById(R.id.exposure_view_multiple_2);
                        tvNameR2.setText(item2.name);
                        tvHotR2.setText(Html.fromHtml(item2.simplify_quantum));
                        this.applyRankColor(tvNumberR2, i);
                        tvNumberR2.setText("3");
                        ClickUtil.setViewClickListener(llRank2, (v) -> {
                            if(type.equals("book")) {
                                HomePortletAdapter.openBook(this.mContext, item2);
                            }

                        });
                        HomePortletAdapter.this.reportExposure(item2);
                        UmengBookTracker.trackExposure(rootLayout2, item2);
                    }

                    if(data.data.get(i).items.size() > 3) {
                        llRank3.setVisibility(View.VISIBLE);
                        HomePortletResult.BookInfo item3 = data.data.get(i).items.get(3);
                        llRank1.setVisibility(View.VISIBLE);
                        TextView tvNameR3 = (TextView)view.findViewById(R.id.tv_multiple_rank_name_3);
                        TextView tvNumberR3 = (TextView)view.findViewById(R.id.tv_multiple_rank_num_3);
                        TextView tvHotR3 = (TextView)view.findViewById(R.id.tv_multiple_rank_hot_3);
                        ExposureLayout rootLayout3 = (ExposureLayout)view.findViewById(R.id.exposure_view_multiple_3);
                        tvNameR3.setText(item3.name);
                        tvHotR3.setText(Html.fromHtml(item3.simplify_quantum));
                        this.applyRankColor(tvNumberR3, i);
                        tvNumberR3.setText("4");
                        ClickUtil.setViewClickListener(llRank3, (v) -> {
                            if(type.equals("book")) {
                                HomePortletAdapter.openBook(this.mContext, item3);
                            }

                        });
                        HomePortletAdapter.this.reportExposure(item3);
                        UmengBookTracker.trackExposure(rootLayout3, item3);
                    }

                    if(data.data.get(i).items.size() > 4) {
                        llRank4.setVisibility(View.VISIBLE);
                        HomePortletResult.BookInfo item4 = data.data.get(i).items.get(4);
                        llRank1.setVisibility(View.VISIBLE);
                        TextView tvNameR4 = (TextView)view.findViewById(R.id.tv_multiple_rank_name_4);
                        TextView tvNumberR4 = (TextView)view.findViewById(R.id.tv_multiple_rank_num_4);
                        TextView tvHotR4 = (TextView)view.findViewById(R.id.tv_multiple_rank_hot_4);
                        ExposureLayout rootLayout4 = (ExposureLayout)view.findViewById(R.id.exposure_view_multiple_4);
                        tvNameR4.setText(item4.name);
                        tvHotR4.setText(Html.fromHtml(item4.simplify_quantum));
                        this.applyRankColor(tvNumberR4, i);
                        tvNumberR4.setText("5");
                        ClickUtil.setViewClickListener(llRank4, (v) -> {
                            if(type.equals("book")) {
                                HomePortletAdapter.openBook(this.mContext, item4);
                            }

                        });
                        HomePortletAdapter.this.reportExposure(item4);
                        UmengBookTracker.trackExposure(rootLayout4, item4);
                    }

                    this.mLlContainer.addView(view);
                }

            }
        }

        /**
         * Text views get the text colour list and ShadowLayouts get the background list, which
         * sets both background and shadow; other view types are left unchanged.
         */
        private void applyRankColor(View anyView, int location) {
            String[] colors;
            if(anyView instanceof TextView) {
                TextView tv = (TextView)anyView;
                colors = this.mContext.getResources().getStringArray(R.array.home_portlet_item_rank_text_colors);
                // The index wraps around the array; for example, with four colours the card at i =
                // 6 uses entry 6 % 4 = 2.
                tv.setTextColor(Color.parseColor(colors[location % colors.length]));
            } else if(anyView instanceof ShadowLayout) {
                colors = this.mContext.getResources().getStringArray(R.array.home_portlet_item_rank_bg_colors);
                ShadowLayout sl = (ShadowLayout)anyView;
                sl.setBackgroundColor(Color.parseColor(colors[location % colors.length]));
                sl.setShadowColor(Color.parseColor(colors[location % colors.length]));
            }

        }
    }

    /**
     * Title row above a three-column grid of tag entries, drawn by HomePortletTagAdapter.
     */
    class HotRanksViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;
        @BindView(R.id.cl_title)
        ConstraintLayout mClTitle;
        @BindView(R.id.view_root)
        View mViewRoot;
        HomePortletTagAdapter tagAdapter;

        public HotRanksViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
            // The layout manager, spacing and adapter are set once per holder, so rebinding only
            // swaps the module in the existing adapter.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.mContext, 3);
            this.mRecyclerView.setLayoutManager(gridLayoutManager);
            // Gap between grid cells, used on all four sides. For example, a 48 px margin gives
            // 48 / 2 = 24 px.
            int space = HomePortletAdapter.this.margin / 2;
            this.mRecyclerView.addItemDecoration(new SpaceItemDecoration(space, space, space, space));
            this.tagAdapter = new HomePortletTagAdapter(this.mContext);
            this.mRecyclerView.setAdapter(this.tagAdapter);
        }

        /**
         * The header is bound and the module handed to the tag adapter even when the list is
         * empty; only the root visibility depends on the item count.
         */
        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            HomePortletAdapter.this.bindModuleHeader(this.mContext, null, this.mTvTitle, this.mTvMore, this.mIvMore, data);
            if(data != null && data.data != null && data.data.size() != 0) {
                this.mViewRoot.setVisibility(View.VISIBLE);
            } else {
                this.mViewRoot.setVisibility(View.GONE);
            }

            this.tagAdapter.setModule(data);
        }
    }

    /**
     * Three-column grid drawn by HomePortletTagColumnAdapter, used by tag_column and the other
     * list types mapped to it.
     */
    class TagColumnHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.cl_title)
        ConstraintLayout mClTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.view_root)
        View mViewRoot;
        HomePortletTagColumnAdapter columnAdapter;

        public TagColumnHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.mContext, 3);
            this.mRecyclerView.setLayoutManager(gridLayoutManager);
            this.columnAdapter = new HomePortletTagColumnAdapter(this.mContext);
            this.mRecyclerView.setAdapter(this.columnAdapter);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            // An empty module returns before super.setData is called, unlike most holders here,
            // which call it first.
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mViewRoot.setVisibility(View.GONE);
                return;
            }

            super.setData(data);
            this.mViewRoot.setVisibility(View.VISIBLE);
            // The title row is hidden only when the module has neither a name nor a target; if
            // either one is present, the full header is bound.
            if(TextUtils.isEmpty(data.name) && TextUtils.isEmpty(data.target)) {
                this.mClTitle.setVisibility(View.GONE);
            } else {
                this.mClTitle.setVisibility(View.VISIBLE);
                HomePortletAdapter.this.bindModuleHeader(this.mContext, this.mIvLabelIcon, this.mTvTitle, this.mTvMore, this.mIvMore, data);
            }

            this.columnAdapter.setModule(data);
        }
    }

    /**
     * One large book with summary, author, tag and heat count, followed by up to three smaller
     * covers.
     */
    class OneThreeViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.iv_label_icon)
        ImageView mIvLableIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.iv_cover0)
        ImageView mIvCover0;
        @BindView(R.id.tv_book_name_0)
        TextView mTvBookName0;
        @BindView(R.id.tv_intro0)
        TextView mTvIntro0;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor0;
        @BindView(R.id.iv_cover1)
        ImageView mIvCover1;
        @BindView(R.id.tv_book_name_1)
        TextView mTvBookName1;
        @BindView(R.id.iv_cover2)
        ImageView mIvCover2;
        @BindView(R.id.iv_cover3)
        ImageView mIvCover3;
        @BindView(R.id.tv_book_name_2)
        TextView mTvBookName2;
        @BindView(R.id.tv_book_name_3)
        TextView mTvBookName3;
        @BindView(R.id.cl_book0)
        ConstraintLayout mViewBook0;
        @BindView(R.id.cl_book1)
        ConstraintLayout mViewBook1;
        @BindView(R.id.cl_book2)
        ConstraintLayout mViewBook2;
        @BindView(R.id.cl_book3)
        ConstraintLayout mViewBook3;
        @BindView(R.id.tv_book_tag)
        TextView mTvTag;
        @BindView(R.id.tv_book_fire_count)
        TextView mTvFireCount;
        @BindView(R.id.cv_cover_0)
        ExposureLayout mExViewBook0;
        @BindView(R.id.cv_cover_1)
        ExposureLayout mExViewBook1;
        @BindView(R.id.cv_cover_2)
        ExposureLayout mExViewBook2;
        @BindView(R.id.cv_cover_3)
        ExposureLayout mExViewBook3;
        @BindView(R.id.tv_author1)
        TextView mTvAuthor1;
        @BindView(R.id.tv_author2)
        TextView mTvAuthor2;
        @BindView(R.id.tv_author3)
        TextView mTvAuthor3;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;

        public OneThreeViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            HomePortletAdapter.this.bindModuleHeader(this.mContext, this.mIvLableIcon, this.mTvTitle, this.mTvMore, this.mIvMore, data);
            // data.data must not be null, since this holder does not check isEmptyModule before
            // reading the size.
            int size = data.data.size();
            if(size > 0) {
                final HomePortletResult.BookInfo book0 = data.data.get(0);
                this.bindBookCover(book0, this.mIvCover0, this.mTvBookName0);
                this.mTvIntro0.setText(book0.summary);
                this.mTvAuthor0.setText(String.format("%s·著", new Object[]{HomePortletAdapter.getAuthorName(book0)}));
                this.mTvTag.setText(HomePortletAdapter.getFirstTag(book0));
                // The heat line shows only when quantum is non-null, and it is rendered as HTML.
                if(book0.quantum != null) {
                    this.mTvFireCount.setVisibility(View.VISIBLE);
                    this.mTvFireCount.setText(Html.fromHtml(book0.quantum));
                } else {
                    this.mTvFireCount.setVisibility(View.GONE);
                }

                ClickUtil.setViewClickListener(this.mViewBook0, (v) -> {
                    HomePortletAdapter.openBook(this.mContext, book0);
                });
                HomePortletAdapter.this.reportExposure(book0);
                UmengBookTracker.trackExposure(this.mExViewBook0, book0);
            }

            // Missing slots are set to INVISIBLE rather than GONE, so they keep their space and
            // the remaining covers stay where they are.
            if(size > 1) {
                this.mViewBook1.setVisibility(View.VISIBLE);
                final HomePortletResult.BookInfo book1 = data.data.get(1);
                this.bindBookCover(book1, this.mIvCover1, this.mTvBookName1);
                ClickUtil.setViewClickListener(this.mViewBook1, (v) -> {
                    HomePortletAdapter.openBook(this.mContext, book1);
                });
                HomePortletAdapter.this.reportExposure(book1);
                UmengBookTracker.trackExposure(this.mExViewBook1, book1);
            } else {
                this.mViewBook1.setVisibility(View.INVISIBLE);
            }

            if(size > 2) {
                this.mViewBook2.setVisibility(View.VISIBLE);
                final HomePortletResult.BookInfo book2 = data.data.get(2);
                this.bindBookCover(book2, this.mIvCover2, this.mTvBookName2);
                ClickUtil.setViewClickListener(this.mViewBook2, (v) -> {
                    HomePortletAdapter.openBook(this.mContext, book2);
                });
                HomePortletAdapter.this.reportExposure(book2);
                UmengBookTracker.trackExposure(this.mExViewBook2, book2);
            } else {
                this.mViewBook2.setVisibility(View.INVISIBLE);
            }

            if(size > 3) {
                this.mViewBook3.setVisibility(View.VISIBLE);
                final HomePortletResult.BookInfo book3 = data.data.get(3);
                this.bindBookCover(book3, this.mIvCover3, this.mTvBookName3);
                ClickUtil.setViewClickListener(this.mViewBook3, (v) -> {
                    HomePortletAdapter.openBook(this.mContext, book3);
                });
                HomePortletAdapter.this.reportExposure(book3);
                UmengBookTracker.trackExposure(this.mExViewBook3, book3);
            } else {
                this.mViewBook3.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Each cover's width is a third of the screen after four margins, with a 3:4 ratio. For
         * example, (1080 - 48 * 4) / 3 = 296 px wide and 296 * 4 / 3 = 394 px high.
         */
        private void bindBookCover(HomePortletResult.BookInfo book, ImageView cover, TextView textView) {
            ImageUtil.setRoundedCornerImage(this.mContext, book.getImage(), R.drawable.bookcover_17k, cover, 6);
            textView.setText(book.name);
            ViewGroup.LayoutParams lpCover = cover.getLayoutParams();
            lpCover.width = (HomePortletAdapter.this.screenWidth - HomePortletAdapter.this.margin * 4) / 3;
            lpCover.height = lpCover.width * 4 / 3;
            cover.setLayoutParams(lpCover);
        }
    }

    /**
     * Placeholder for rows whose view type has no holder; it binds no data.
     */
    public class UnknownViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        public UnknownViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
        }
    }

    /**
     * Has only a no-arg constructor that passes null to the base class; OnCreateViewHolder creates
     * NavigationViewHolder2 for navigation rows.
     */
    @Deprecated
    class NavigationViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;

        protected NavigationViewHolder() {
            super(null);
        }
    }

    /**
     * Hands the whole module to NavigationView. For an empty module nothing is passed, so the view
     * keeps its previous content.
     */
    class NavigationViewHolder2 extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.navigation_view)
        NavigationView mNavigationView;

        public NavigationViewHolder2(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(!HomePortletAdapter.this.isEmptyModule(data)) {
                this.mNavigationView.setData(data);
            }

        }
    }

    /**
     * Vertical list of single-book rows, each inflated from the one-book layout and sized by the
     * module's image_orientation.
     */
    class VerticalBookViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.ll_book_container)
        LinearLayout mViewRoot;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.view_root)
        View mRootView;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;

        public VerticalBookViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mRootView.setVisibility(View.GONE);
            } else {
                HomePortletAdapter.this.bindModuleHeader(this.mContext, this.mIvLabelIcon, this.mTvTitle, this.mTvMore, this.mIvMore, data);
                if(this.mViewRoot.getChildCount() > 0) {
                    this.mViewRoot.removeAllViews();
                }

                // The container is emptied first and one row is added per book, so the row count
                // equals data.data.size().
                for(int index = 0; index < data.data.size(); ++index) {
                    final HomePortletResult.BookInfo book = data.data.get(index);
                    ViewGroup bookView = (ConstraintLayout)View.inflate(this.itemView.getContext(), R.layout.item_home_portlet_one_book, null);
                    ExposureLayout bookInfo0 = (ExposureLayout)bookView.findViewById(R.id.cv_cover_1);
                    ImageView ivCover = (ImageView)bookView.findViewById(R.id.iv_cover0);
                    TextView tvBookName = (TextView)bookView.findViewById(R.id.tv_bookname0);
                    TextView ivCover3 = (TextView)bookView.findViewById(R.id.tv_intro0);
                    TextView tvBookName3 = (TextView)bookView.findViewById(R.id.tv_author0);
                    TextView tvAuth = (TextView)bookView.findViewById(R.id.tv_tag0);
                    // The intro view receives the author line and the author view receives the
                    // tag, word count and status line, the same arrangement OneBookViewHolder
                    // uses.
                    this.bindBookItem(book, ivCover, tvBookName, ivCover3, tvBookName3, tvAuth, bookView, data.image_orientation);
                    this.applyCoverSize(data, ivCover);
                    this.mViewRoot.addView(bookView);
                    HomePortletAdapter.this.reportExposure(book);
                    UmengBookTracker.trackExposure(bookInfo0, book);
                    // The tag view is hidden after binding, so the delete tag from the shared
                    // layout never shows in this list.
                    tvAuth.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Horizontal covers are 120 by 75 dp and all others are 93 by 124 dp; a null orientation
         * counts as vertical.
         */
        private void applyCoverSize(HomePortletResult.ModuleBean data, ImageView ivCover) {
            ViewGroup.LayoutParams lpCover = ivCover.getLayoutParams();
            if(data.image_orientation != null && data.image_orientation.equals("horizontal")) {
                lpCover.height = DisplayUtil.dip2px(this.mContext, 75.0F);
                lpCover.width = DisplayUtil.dip2px(this.mContext, 120.0F);
            } else {
                lpCover.height = DisplayUtil.dip2px(this.mContext, 124.0F);
                lpCover.width = DisplayUtil.dip2px(this.mContext, 93.0F);
            }

            ivCover.setLayoutParams(lpCover);
        }

        /**
         * Horizontal covers load a sized medium URL through ImageUrlUtil, while vertical ones load
         * the raw image URL. Tapping the whole row opens the book.
         */
        private void bindBookItem(final HomePortletResult.BookInfo book, ImageView cover0, TextView bookName0, TextView intro0, TextView author0, TextView tag, View root, String imageOrientation) {
            if(imageOrientation != null && imageOrientation.equals("horizontal")) {
                ImageUtil.setRoundedCornerImage(this.mContext, ImageUrlUtil.getSizedUrl(book.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200, cover0, 6);
            } else {
                ImageUtil.setRoundedCornerImage(this.mContext, book.getImage(), R.drawable.nocover320_200, cover0, 6);
            }

            bookName0.setText(book.name);
            intro0.setText(String.format("%s · 著", new Object[]{HomePortletAdapter.getAuthorName(book)}));
            HomePortletAdapter.this.bindBookSubtitle(author0, book);
            ClickUtil.setViewClickListener(tag, (v) -> {
            });
            ClickUtil.setViewClickListener(root, (v) -> {
                HomePortletAdapter.openBook(this.mContext, book);
            });
        }
    }

    /**
     * Interest row: a title plus a subscribe-tags button that shows only for returning users who
     * have no subscribed tags.
     */
    class InterestViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {

        @BindView(R.id.iv_subscribe_tags)
        ImageView mIvLabelIcon;
        @BindView(R.id.tv_your_likes)
        TextView mTitle;

        public InterestViewHolder(ViewGroup inflate, int viewType) {
            super(inflate, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            // The button is shown, and an element-show event sent, only when this is not a first
            // install and AppSharedPrefs reports no subscribed tags.
            if(!DeviceUtil.isFirstInstall()  && !AppSharedPrefs.getInstance().hasSubscribedTags()) {
                this.mIvLabelIcon.setVisibility(View.VISIBLE);

                try {
                    // Channel values come from setChannelInfo, so they are null if that was never
                    // called. Failures while building or sending the event are caught and printed
                    // so binding can go on.
                    ElementInfo elementInfo = new ElementInfo(HomePortletAdapter.this.channelKey, HomePortletAdapter.this.channelName, data.unique_key, data.unique_key, "更新阅读兴趣", "订阅标签", "text");
                    HomePortletAdapter.reportElementEvent("elementShow", elementInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.mIvLabelIcon.setVisibility(View.GONE);
            }

            this.mTitle.setText(data.name);
            // The listener is attached even when the button is GONE. A click opens the tag screen,
            // then logs a Umeng event and an element-click event.
            ClickUtil.setViewClickListener(this.mIvLabelIcon, (v) -> {
                SubribeTagActivity.start(this.getContext(), false, 1);
                UmengEventTracker.onEvent(this.getContext(), "portlet_block_subscribe_button");

                try {
                    ElementInfo elementInfo = new ElementInfo(HomePortletAdapter.this.channelKey, HomePortletAdapter.this.channelName, data.unique_key, data.unique_key, "更新阅读兴趣", "订阅标签", "text");
                    HomePortletAdapter.reportElementEvent("elementClick", elementInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
    }

    /**
     * Horizontal divider between modules, drawn as a coloured bar.
     */
    class SeparatedViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {

        @BindView(R.id.home_portlet_separated)
        View mView;

        public SeparatedViewHolder(ViewGroup inflate, int viewType) {
            super(inflate, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // Height and colour are set only when the item list is non-null; otherwise the view
            // keeps its layout values or those from an earlier bind.
            if(data != null && data.data != null) {
                ViewGroup.LayoutParams lp = this.mView.getLayoutParams();
                lp.height = DisplayUtil.dip2px(this.mContext, 10.0F);
                this.mView.setLayoutParams(lp);
                // A null backgroud_color falls back to light grey; a string that Color.parseColor
                // cannot read throws IllegalArgumentException.
                this.mView.setBackgroundColor(Color.parseColor(data.backgroud_color == null ? "#f0f0f0" : data.backgroud_color));
            }

        }
    }

    /**
     * Title row over a horizontal RecyclerView of books, used for customcolumn and rank modules.
     */
    class HorizontalScrollViewViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {

        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.tv_title)
        TextView mTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvIcon;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.ll_container)
        RecyclerView mLlContainer;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;

        public HorizontalScrollViewViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mRootView.setVisibility(View.GONE);
            } else {
                this.mContext.getResources().getDimension(R.dimen.common_book_shadow_limit);
                HomePortletAdapter.this.bindModuleHeader(this.mContext, this.mIvIcon, this.mTitle, this.mTvMore, this.mIvMore, data);
                // A new adapter and layout manager are created on every bind.
                LinearLayoutManager ms = new LinearLayoutManager(this.mContext);
                ms.setOrientation(LinearLayoutManager.HORIZONTAL);
                // The adapter receives the module in its constructor and again through setModule
                // before being refreshed.
                HorizontalScrollAdapter adapter = new HorizontalScrollAdapter(this.mContext, data);
                this.mLlContainer.setLayoutManager(ms);
                this.mLlContainer.setAdapter(adapter);
                adapter.setModule(data);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Has only a no-arg constructor that passes null to the base class; customcolumn modules are
     * drawn by HorizontalScrollViewViewHolder.
     */
    class CustomColumnViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {

        @BindView(R.id.home_portlet_root_view)
        View mRootView;
        @BindView(R.id.iv_label_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.tv_title)
        TextView mTitle;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.ll_container)
        LinearLayout mLlContainer;
        @BindView(R.id.subject_horizontal_scroll_view)
        PullToRefreshHorizontalScrollView mRefreshView;

        protected CustomColumnViewHolder() {
            super(null);
        }
    }

    /**
     * Contribute entry: the click to open the contribute screen is wired once in the constructor,
     * because it does not depend on module data.
     */
    class ContributeViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.iv_want_contribute)
        ImageView mIvContribute;

        public ContributeViewHolder(ViewGroup inflate, int viewType) {
            super(inflate, viewType);
            ButterKnife.bind(this, this.itemView);
            ClickUtil.setViewClickListener(this.mIvContribute, (v) -> {
                HomepageContributeActivity.actionStart(this.mContext);
            });
        }
    }

    /**
     * Preference entry. Each bind rewires the row click, which logs a Umeng event and opens the
     * preference screen.
     */
    class IndividuationViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.rl_individuation)
        RelativeLayout mRlRootView;

        public IndividuationViewHolder(ViewGroup inflate, int viewType) {
            super(inflate, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            ClickUtil.setViewClickListener(this.mRlRootView, (v) -> {
                UmengEventTracker.onEvent(HomePortletAdapter.this.context, "preference_setting");
                SexPreferenceSettingActivity.start(this.mContext, false, 2);
            });
        }
    }

    /**
     * Top carousel for a carousel module at row 0. It sends element events per page and pushes the
     * current page's image over EventBus for other listeners.
     */
    public class BannerHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.banner_root)
        View mRootView;
        @BindView(R.id.home_portlet_banner)
        CustomerBanner mHomePortletBanner;
        /**
         * Page roots and page holders, filled by the createHolder callback; the ad click path
         * reads page views from here by index.
         */
        private List<View> pageViews = new ArrayList<>();
        private List<BookBannerHolder> pageHolders = new ArrayList<>();
        /**
         * Indicator drawables for an idle page and the current page, in that order.
         */
        int[] indicatorIcons = new int[]{R.drawable.icon_indecate_point_idle, R.drawable.icon_indecate_point_current};

        public BannerHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mRootView.setVisibility(View.GONE);
            } else {
                // The first page is reported as shown at bind time, before the banner is set up.
                // The element id is unique_key plus the page index, for example "k0" for a key of
                // "k".
                HomePortletResult.BookInfo exp = data.data.get(0);
                ElementInfo elementInfo0 = new ElementInfo(exp.channelKey, exp.channelName, data.unique_key + "0", data.unique_key, exp.getText(), exp.getTarget(), "img");
                AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfo0);
                // Both lists are cleared before setPages1, so they hold only the pages created for
                // this bind.
                this.pageViews.clear();
                this.pageHolders.clear();
                this.mHomePortletBanner.setPages1(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View root) {
                        // A carousel_proportion of 0 means it is unset and becomes 3.0; the rate
                        // is applied to the banner and to each page's cover.
                        float bannerRate = data.carousel_proportion;
                        if(bannerRate == 0.0F) {
                            bannerRate = 3.0F;
                        }

                        BookBannerHolder bannerBook = new BookBannerHolder(BannerHolder.this.mContext, root, DisplayUtil.dip2px(BannerHolder.this.mContext, 10.0F));
                        BannerHolder.this.pageViews.add(root);
                        BannerHolder.this.pageHolders.add(bannerBook);
                        BannerHolder.this.mHomePortletBanner.setRate(bannerRate);
                        bannerBook.updateCoverSize(bannerRate);
                        return bannerBook;
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_home_top_banner;
                    }
                }, data.data);
                this.mHomePortletBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                this.mHomePortletBanner.setPageIndicator(this.indicatorIcons, 20);
                // Non-ad pages log Umeng and element-click events and then open the book. Ad pages
                // are handed to their ADProxy instead.
                this.mHomePortletBanner.setOnItemClickListener(i -> {
                    final HomePortletResult.BookInfo exp1 = data.data.get(i);
                    if(!exp1.isAd()) {
                        UmengEventTracker.onEvent(this.mContext, "story_Carousel", "轮播图", "img : " + data.data.get(i).getImage() + "_target :" + data.data.get(i).getTarget());
                        ElementInfo elementInfo = new ElementInfo(exp1.channelKey, exp1.channelName, data.unique_key + i, data.unique_key, exp1.getText(), exp1.getTarget(), "img");
                        AnalyticsManager.getInstance().trackWithObject("elementClick", elementInfo);
                        HomePortletAdapter.openBook(this.mContext, data.data.get(i));
                    } else {
                        ADProxy ad = HomePortletAdapter.this.getAd(data.data.get(i).adHashCode);
                        ad.setParentView(this.mHomePortletBanner);
                        // The ad is bound to the third created page view only when more than two
                        // page views exist; exposure and click are reported either way.
                        if(this.pageViews.size() > 2) {
                            ad.bindADView((ViewGroup)this.pageViews.get(2));
                        }

                        ad.onExposured(this.mHomePortletBanner);
                        ad.onClicked(this.mHomePortletBanner);
                    }

                });
                // When this holder is at row 0, the current page's image and channel are posted
                // right away, so listeners do not wait for the first page change.
                if(this.getPosition() == 0) {
                    int currentItem = this.mHomePortletBanner.getCurrentItem();
                    HomePortletResult.BookInfo exp2 = data.data.get(currentItem);
                    EventBus.getDefault().post(new HomeBannerChangeEvent(R.color.transparent_20, exp2.getImage(), exp2.channelKey));
                }

                OnPageChangeListener pageChangedListener = new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        // A page change sends events only while the holder is at row 0 and its
                        // item view is visible.
                        if(BannerHolder.this.getPosition() == 0 && BannerHolder.this.getItemView().getVisibility() == View.VISIBLE) {
                            HomePortletResult.BookInfo exp = data.data.get(i);
                            ElementInfo elementInfo = new ElementInfo(exp.channelKey, exp.channelName, data.unique_key + i, data.unique_key, exp.getText(), exp.getTarget(), "img");
                            AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfo);
                            EventBus.getDefault().post(new HomeBannerChangeEvent(R.color.transparent_20, exp.getImage(), exp.channelKey));
                        }

                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    }
                };
                this.mHomePortletBanner.setOnPageChangeListener(pageChangedListener);
                // Auto-turns every 3000 ms; OtherBannerHolder uses 5000 ms.
                this.mHomePortletBanner.startTurning(3000L);
            }

        }
    }

    /**
     * Carousel for carousel modules below the first row; pages have side margins and there is no
     * ad handling.
     */
    public class OtherBannerHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        int[] indicatorIcons  = {R.drawable.icon_indecate_point_idle, R.drawable.icon_indecate_point_current};
        @BindView(R.id.home_portlet_banner)
        CustomerBanner mHomePortletBanner;
        @BindView(R.id.banner_root)
        View mRootView;

        public OtherBannerHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
            // Background and indicator are set once in the constructor, as they do not depend on
            // module data.
            this.mHomePortletBanner.setBackgroundColor(this.mContext.getResources().getColor(R.color.white));
            this.mHomePortletBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            this.mHomePortletBanner.setPageIndicator(this.indicatorIcons);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mRootView.setVisibility(View.GONE);
            } else {
                HomePortletResult.BookInfo exp = data.data.get(0);
                ElementInfo elementInfo0 = new ElementInfo(exp.channelKey, exp.channelName, data.unique_key + "0", data.unique_key, exp.getText(), exp.getTarget(), "img");
                AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfo0);
                this.mHomePortletBanner.setPages1(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View root) {
                        // An unset proportion (0) defaults to 2.13. Each page is laid out with the
                        // adapter margin on its left and right, and the banner gets the same
                        // parameters.
                        float bannerRate = data.carousel_proportion;
                        if(bannerRate == 0.0F) {
                            bannerRate = 2.13F;
                        }

                        BannerViewHolder bannerBook = new BannerViewHolder(OtherBannerHolder.this.mContext, root, 15);
                        bannerBook.applyLayout(bannerRate, HomePortletAdapter.this.margin, 0, HomePortletAdapter.this.margin, 0);
                        OtherBannerHolder.this.mHomePortletBanner.setParams(bannerRate, HomePortletAdapter.this.margin, 0, HomePortletAdapter.this.margin, 0);
                        return bannerBook;
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_other_banner;
                    }
                }, data.data);
                this.mHomePortletBanner.setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        // Each selected page is reported to both EventTracker and the element-show
                        // event.
                        HomePortletAdapter.this.reportExposure(data.data.get(i));
                        HomePortletResult.BookInfo exp = data.data.get(i);
                        ElementInfo elementInfo = new ElementInfo(exp.channelKey, exp.channelName, data.unique_key + i, data.unique_key, exp.getText(), exp.getTarget(), "img");
                        AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfo);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    }
                });
                // Every page, ads included, goes to openBook after an element-click event.
                this.mHomePortletBanner.setOnItemClickListener(i -> {
                    HomePortletResult.BookInfo exp1 = data.data.get(i);
                    HomePortletAdapter.reportElementEvent("elementClick", new ElementInfo(exp1.channelKey, exp1.channelName, data.unique_key + i, data.unique_key, exp1.getText(), exp1.getTarget(), "img"));
                    HomePortletAdapter.openBook(this.mContext, exp1);
                });
                this.mHomePortletBanner.startTurning(5000L);
            }

        }
    }

    /**
     * Two-by-two grid of books with cover, name and trimmed summary; missing slots are GONE.
     */
    class FourBookViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;
        @BindView(R.id.cv_cover)
        ExposureLayout mExposureLayout1;
        @BindView(R.id.iv_cover1)
        ImageView mIvCover1;
        @BindView(R.id.tv_book_name_1)
        TextView mTvBookName1;
        @BindView(R.id.tv_author1)
        TextView mTvAuthor1;
        @BindView(R.id.cl_book1)
        ConstraintLayout mViewBook1;
        @BindView(R.id.cv_cover_2)
        ExposureLayout mExposureLayout2;
        @BindView(R.id.iv_cover2)
        ImageView mIvCover2;
        @BindView(R.id.tv_book_name_2)
        TextView mTvBookName2;
        @BindView(R.id.tv_author2)
        TextView mTvAuthor2;
        @BindView(R.id.cl_book2)
        ConstraintLayout mViewBook2;
        @BindView(R.id.cv_cover_3)
        ExposureLayout mExposureLayout3;
        @BindView(R.id.iv_cover3)
        ImageView mIvCover3;
        @BindView(R.id.tv_book_name_3)
        TextView mTvBookName3;
        @BindView(R.id.tv_author3)
        TextView mTvAuthor3;
        @BindView(R.id.cl_book3)
        ConstraintLayout mViewBook3;
        @BindView(R.id.cl_book4)
        ConstraintLayout mViewBook4;
        @BindView(R.id.tv_book_name_4)
        TextView mTvBookName4;
        @BindView(R.id.tv_author4)
        TextView mTvAuthor4;
        @BindView(R.id.iv_cover4)
        ImageView mIvCover4;
        @BindView(R.id.cv_cover_4)
        ExposureLayout mExposureLayout4;
        private int coverWidth;
        private int coverHeight;

        public FourBookViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
            // On API 21 and lower, an extra margin is taken out before halving. For example, with
            // 1080 px and a 48 px margin: (1080 - 168) / 2 = 456 px, and above API 21 (1080 - 120)
            // / 2 = 480 px.
            if(Build.VERSION.SDK_INT <= 21) {
                this.coverWidth = (int)((double)HomePortletAdapter.this.screenWidth - (double)HomePortletAdapter.this.margin * 3.5D) / 2;
            } else {
                this.coverWidth = (int)((double)HomePortletAdapter.this.screenWidth - (double)HomePortletAdapter.this.margin * 2.5D) / 2;
            }

            // The height is 5/8 of the width, for example 480 * 0.625 = 300 px.
            this.coverHeight = (int)((double)this.coverWidth * 0.625D);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            // An empty module returns before super.setData, as in TagColumnHolder.
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mRootView.setVisibility(View.GONE);
            } else {
                super.setData(data);
                this.mTvTitle.setText(data.name);
                // bindModuleHeader, called right after, also sets the title and attaches the same
                // click on the more text.
                ClickUtil.setViewClickListener(this.mTvMore, (v) -> {
                    LinkRouter.open(this.mContext, data.target);
                });
                HomePortletAdapter.this.bindModuleHeader(this.mContext, this.mIvLabelIcon, this.mTvTitle, this.mTvMore, this.mIvMore, data);
                int bookCount = data.data.size();
                if(bookCount > 0) {
                    this.mViewBook1.setVisibility(View.VISIBLE);
                    final HomePortletResult.BookInfo book1 = data.data.get(0);
                    this.bindBook(book1, this.mViewBook1, this.mIvCover1, this.mTvBookName1, this.mTvAuthor1);
                    HomePortletAdapter.this.reportExposure(book1);
                    UmengBookTracker.trackExposure(this.mExposureLayout1, book1);
                } else {
                    this.mViewBook1.setVisibility(View.GONE);
                }

                if(bookCount > 1) {
                    this.mViewBook2.setVisibility(View.VISIBLE);
                    final HomePortletResult.BookInfo book2 = data.data.get(1);
                    this.bindBook(book2, this.mViewBook2, this.mIvCover2, this.mTvBookName2, this.mTvAuthor2);
                    HomePortletAdapter.this.reportExposure(book2);
                    UmengBookTracker.trackExposure(this.mExposureLayout2, book2);
                } else {
                    this.mViewBook2.setVisibility(View.GONE);
                }

                if(bookCount > 2) {
                    this.mViewBook3.setVisibility(View.VISIBLE);
                    final HomePortletResult.BookInfo book3 = data.data.get(2);
                    this.bindBook(book3, this.mViewBook3, this.mIvCover3, this.mTvBookName3, this.mTvAuthor3);
                    HomePortletAdapter.this.reportExposure(book3);
                    UmengBookTracker.trackExposure(this.mExposureLayout3, book3);
                } else {
                    this.mViewBook3.setVisibility(View.GONE);
                }

                if(bookCount > 3) {
                    this.mViewBook4.setVisibility(View.VISIBLE);
                    final HomePortletResult.BookInfo book4 = data.data.get(3);
                    this.bindBook(book4, this.mViewBook4, this.mIvCover4, this.mTvBookName4, this.mTvAuthor4);
                    HomePortletAdapter.this.reportExposure(book4);
                    UmengBookTracker.trackExposure(this.mExposureLayout4, book4);
                } else {
                    this.mViewBook4.setVisibility(View.GONE);
                }

            }
        }

        /**
         * book.summary must not be null. The summary is trimmed and all plain spaces are removed,
         * so " a b " becomes "ab"; an empty summary stays empty.
         */
        private void bindBook(final HomePortletResult.BookInfo book, View viewBook, ImageView cover, TextView bookName, TextView authorName) {
            ImageUtil.setRoundedCornerImage(this.mContext, book.getImage(), R.drawable.icon_nocover_big, cover, 6);
            bookName.setText(book.name);
            authorName.setText(!book.summary.isEmpty() ? book.summary.trim().replace(" ", "") : "");
            ClickUtil.setViewClickListener(viewBook, (v) -> {
                HomePortletAdapter.openBook(this.mContext, book);
            });
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.height = this.coverHeight;
            lp.width = this.coverWidth;
            cover.setLayoutParams(lp);
        }
    }

    /**
     * Static nested class, so it uses no adapter state. It shows a login prompt to logged-out
     * users who have not already seen the guide.
     */
    static class LoginGuideViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.tv_guide_login_title)
        TextView mTvGuideLoginTitle;
        @BindView(R.id.tv_guide_login_des)
        TextView mTvGuideLoginDes;
        @BindView(R.id.tv_home_portlet_login)
        TextView mTvHomePortletLogin;
        @BindView(R.id.cl_book_root)
        View mViewRoot;

        public LoginGuideViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
            ClickUtil.setViewClickListener(this.mTvHomePortletLogin, (v) -> {
                this.mContext.startActivity(new Intent(this.mContext, AccountLoginActivity.class));
            });
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // The prompt shows only when not logged in and the guide flag is unset. With a null
            // module the root is shown with the layout's own texts.
            if(!AccountManager.getInstance().isLoggedIn() && !AppSharedPrefs.getInstance().hasShowHomeGuideLogin()) {
                this.mViewRoot.setVisibility(View.VISIBLE);
                if(data != null) {
                    this.mTvGuideLoginTitle.setText(data.name);
                    this.mTvGuideLoginDes.setText(data.desc);
                }
            } else {
                this.mViewRoot.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Single book or ad card. Logged-in users get a dislike tag that opens a delete overlay; ads
     * get a label and may show the ad SDK's own view.
     */
    class OneBookViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.cl_book_root)
        ViewGroup mBookRoot;
        @BindView(R.id.group_container)
        Group mBookIds;
        @BindView(R.id.cv_cover_1)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_cover0)
        ImageView mIvCover;
        @BindView(R.id.tv_bookname0)
        TextView mTvBookName;
        @BindView(R.id.tv_intro0)
        TextView mTvIntro;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor;
        @BindView(R.id.tv_tag0)
        TextView mTvTag;
        @BindView(R.id.block_book_grid_delete)
        RelativeLayout mDeleteBookView;
        @BindView(R.id.civ_item_book_grid_delete_bg)
        CircleImageView mIvDeleteBackground;
        @BindView(R.id.iv_item_book_grid_delete_real)
        ImageView mIvDelete;
        @BindView(R.id.fl_ad_container)
        FrameLayout mAdContainer;


        public OneBookViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mBookRoot.setVisibility(View.GONE);
            } else {
                int count = data.data.size();
                // The delete overlay is reset on every bind, because a reused holder may still
                // show it from another row.
                this.mDeleteBookView.setVisibility(View.GONE);
                if(count > 0) {
                    final HomePortletResult.BookInfo book = data.data.get(0);
                    // The tag opens the delete overlay only for non-ad books, so the ad label does
                    // nothing when tapped.
                    ClickUtil.setViewClickListener(this.mTvTag, (v) -> {
                        if(!book.isAd()) {
                            this.showDeleteAnimation();
                        }

                    });
                    ImageUtil.setRoundedCornerImage(this.mContext, ImageUrlUtil.getSizedUrl(book.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200, this.mIvCover, 6);
                    this.mTvBookName.setText(book.name);
                    if(book.isAd()) {
                        // The proxy must have been added through putAd under this adHashCode. The
                        // ad's name and summary go into the author and intro views.
                        ADProxy proxy = HomePortletAdapter.adProxies.get(book.adHashCode);
                        proxy.onExposured(this.itemView);
                        proxy.bindADView((ViewGroup)this.itemView);
                        this.mTvAuthor.setText(book.name);
                        this.mTvIntro.setText(book.summary);
                        String group = proxy.getParamers().type;
                        // For the express ad type, the SDK's view replaces the book group inside
                        // the ad container; other ad types keep the normal book layout.
                        if(group.equals("TYPE_EXPRESS")) {
                            this.mAdContainer.setVisibility(View.VISIBLE);
                            this.mBookIds.setVisibility(View.GONE);
                            View view = proxy.getAD().getView();
                            this.mAdContainer.removeAllViews();
                            // The SDK view may still be attached to a previous holder. Android
                            // throws IllegalStateException when a view that already has a parent
                            // is added, so it is detached first.
                            ViewParent parent1 = view.getParent();
                            if(parent1 instanceof ViewGroup) {
                                ((ViewGroup)parent1).removeView(view);
                            }

                            this.mAdContainer.addView(view);
                        } else {
                            this.mAdContainer.setVisibility(View.GONE);
                            this.mBookIds.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.mAdContainer.setVisibility(View.GONE);
                        this.mBookIds.setVisibility(View.VISIBLE);
                        ClickUtil.setViewClickListener(this.mBookRoot, (v) -> {
                            HomePortletAdapter.openBook(this.mContext, data.data.get(0));
                        });
                        this.mTvAuthor.setText(String.format("%s · %s字 · %s", new Object[]{HomePortletAdapter.getFirstTag(book), HomePortletAdapter.getWordCountText(book), HomePortletAdapter.getFinishStatus(book)}));
                        this.mTvIntro.setText(String.format("%s · 著", new Object[]{HomePortletAdapter.getAuthorName(book)}));
                        HomePortletAdapter.this.reportExposure(book);
                        UmengBookTracker.trackExposure(this.mExposureLayout, book);
                    }

                    // The tag shows for logged-in users or for ads: ads get a label and a level-3
                    // tag background, and other books get an empty dislike icon.
                    if(AccountManager.getInstance().isLoggedIn() || book.isAd()) {
                        this.mTvTag.setVisibility(View.VISIBLE);
                        if(book.isAd()) {
                            this.mTvTag.setText("广告");
                            this.mTvTag.setBackground(this.mContext.getResources().getDrawable(R.drawable.concept_book_item_tag_level3));
                        } else {
                            this.mTvTag.setText("");
                            this.mTvTag.setBackground(this.mContext.getResources().getDrawable(R.drawable.icon_home_portlet_dislike));
                        }
                    } else {
                        this.mTvTag.setVisibility(View.GONE);
                    }

                    // Confirming deletion posts BookDeleteEvent with this row's position and the
                    // book's id and channel; the removal is left to subscribers.
                    ClickUtil.setViewClickListener(this.mIvDelete, (v) -> {
                        EventBus.getDefault().post(new BookDeleteEvent(this.getPosition(), book.id, book.channelKey));
                    });
                }

                // The cover is 34.4% of the screen wide at a 0.625 ratio; for example, 1080 *
                // 0.344 gives 371 px, and 371.52 * 0.625 gives 232 px.
                ViewGroup.LayoutParams lpCover = this.mIvCover.getLayoutParams();
                lpCover.width = (int)((double)HomePortletAdapter.this.screenWidth * 0.344D);
                lpCover.height = (int)((double)HomePortletAdapter.this.screenWidth * 0.344D * 0.625D);
                this.mIvCover.setLayoutParams(lpCover);
            }
        }

        /**
         * Shows the delete overlay: a translucent circle grows from the centre while the delete
         * icon slides down into place.
         */
        private void showDeleteAnimation() {
            this.mDeleteBookView.setVisibility(View.VISIBLE);
            this.mIvDeleteBackground.setImageDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
            // Type 1 is Animation.RELATIVE_TO_SELF, so the circle scales from 0.2x to 2x around
            // its own centre over 400 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.2F, 2.0F, 0.2F, 2.0F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(400L);
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The overlay stays transparent while the circle grows. At the end it turns
                    // translucent itself and the circle is cleared, so the colour does not stack.
                    OneBookViewHolder.this.mDeleteBookView.setBackgroundColor(Color.parseColor("#00000000"));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    OneBookViewHolder.this.mDeleteBookView.setBackgroundColor(Color.parseColor("#cc000000"));
                    OneBookViewHolder.this.mIvDeleteBackground.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            scaleAnimation.setAnimationListener(animationListener);
            this.mIvDeleteBackground.setAnimation(scaleAnimation);
            // Tapping anywhere on the overlay hides it again without deleting anything.
            this.mDeleteBookView.setOnClickListener((v) -> {
                this.mDeleteBookView.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Type 2 is Animation.RELATIVE_TO_PARENT, so the icon starts one parent height above
            // its place and slides down to it over 400 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1.0F, 2, 0.0F);
            translateAnimation.setDuration(400L);
            this.mIvDelete.setAnimation(translateAnimation);
            scaleAnimation.start();
            translateAnimation.start();
        }
    }

    /**
     * Large single image for bigImage and ad_big_image modules, with the same dislike-and-delete
     * flow as OneBookViewHolder.
     */
    class BigImageViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.view_root)
        ViewGroup mBookRoot;
        @BindView(R.id.block_book_grid_delete)
        RelativeLayout mDeleteBookView;
        @BindView(R.id.civ_item_book_grid_delete_bg)
        CircleImageView mIvDeleteBackground;
        @BindView(R.id.iv_item_book_grid_delete_real)
        ImageView mIvDelete;
        @BindView(R.id.sl_big_book_image)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_book_cover)
        ImageView mIvCover;
        @BindView(R.id.view_delete)
        TextView mTvUnlikeBook;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.fl_ad_container)
        FrameLayout mAdContainer;
        @BindView(R.id.group_container)
        Group mBookIds;

        public BigImageViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mBookRoot.setVisibility(View.GONE);
            } else {
                this.mDeleteBookView.setVisibility(View.GONE);
                if(data.data.size() > 0) {
                    final HomePortletResult.BookInfo book = data.data.get(0);
                    ClickUtil.setViewClickListener(this.mIvDelete, (v) -> {
                        EventBus.getDefault().post(new BookDeleteEvent(this.getPosition(), book.id, book.channelKey));
                    });
                    this.mTvTitle.setText(book.name);
                    ImageUtil.setRoundedCornerImage(this.mContext, book.getImage(), R.drawable.icon_nocover_big, this.mIvCover, 6);
                    // First pass: the label shows for logged-in users or ads, reading the ad text
                    // for ads and "X" otherwise.
                    if(AccountManager.getInstance().isLoggedIn() || book.isAd()) {
                        this.mTvUnlikeBook.setVisibility(View.VISIBLE);
                        this.mTvUnlikeBook.setText(book.isAd()?"广告":"X");
                    } else {
                        this.mTvUnlikeBook.setVisibility(View.GONE);
                    }

                    // Second pass, for logged-in users only: it replaces the text and background.
                    // A logged-out ad keeps the first pass's text over the layout's background.
                    if(AccountManager.getInstance().isLoggedIn()) {
                        this.mTvUnlikeBook.setVisibility(View.VISIBLE);
                        if(book.isAd()) {
                            this.mTvUnlikeBook.setText("广告");
                            this.mTvUnlikeBook.setBackground(this.mContext.getResources().getDrawable(R.drawable.concept_book_item_tag_level3));
                        } else {
                            this.mTvUnlikeBook.setText("");
                            this.mTvUnlikeBook.setBackground(this.mContext.getResources().getDrawable(R.drawable.icon_home_portlet_dislike));
                        }
                    } else {
                        this.mDeleteBookView.setVisibility(View.GONE);
                    }

                    if(book.isAd()) {
                        ADProxy proxy = HomePortletAdapter.adProxies.get(book.adHashCode);
                        proxy.onExposured(this.itemView);
                        proxy.bindADView((ViewGroup)this.itemView);
                        // Here the ad channel, not the ad type, decides whether the SDK view
                        // replaces the book group.
                        String group = proxy.getParamers().channel;
                        if(group.equals("CHANNEL_GUANGDIANTONG")) {
                            this.mAdContainer.setVisibility(View.VISIBLE);
                            this.mBookIds.setVisibility(View.GONE);
                            View view = proxy.getAD().getView();
                            this.mAdContainer.removeAllViews();
                            ViewParent parent1 = view.getParent();
                            if(parent1 instanceof ViewGroup) {
                                ((ViewGroup)parent1).removeView(view);
                            }

                            this.mAdContainer.addView(view);
                        } else {
                            this.mAdContainer.setVisibility(View.GONE);
                            this.mBookIds.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.mAdContainer.setVisibility(View.GONE);
                        this.mBookIds.setVisibility(View.VISIBLE);
                        HomePortletAdapter.this.reportExposure(book);
                        UmengBookTracker.trackExposure(this.mExposureLayout, book);
                    }

                    // Only non-ad books open the delete overlay; for an ad the label does nothing
                    // when tapped.
                    ClickUtil.setViewClickListener(this.mTvUnlikeBook, (v) -> {
                        if(!book.isAd()) {
                            this.showDeleteAnimation();
                        }
                    });
                }
            }
        }

        /**
         * Same animation as OneBookViewHolder.showDeleteAnimation, except that the dismiss click
         * is attached to the circle image rather than the whole overlay.
         */
        private void showDeleteAnimation() {
            this.mDeleteBookView.setVisibility(View.VISIBLE);
            this.mIvDeleteBackground.setImageDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.2F, 2.0F, 0.2F, 2.0F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(400L);
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    BigImageViewHolder.this.mDeleteBookView.setBackgroundColor(Color.parseColor("#00000000"));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BigImageViewHolder.this.mDeleteBookView.setBackgroundColor(Color.parseColor("#cc000000"));
                    BigImageViewHolder.this.mIvDeleteBackground.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            scaleAnimation.setAnimationListener(animationListener);
            this.mIvDeleteBackground.setAnimation(scaleAnimation);
            this.mIvDeleteBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    BigImageViewHolder.this.mDeleteBookView.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1.0F, 2, 0.0F);
            translateAnimation.setDuration(400L);
            this.mIvDelete.setAnimation(translateAnimation);
            scaleAnimation.start();
            translateAnimation.start();
        }
    }

    /**
     * Rolling text booth: converts each item into a TextLink for RewardBoothView and opens
     * whichever link the booth is showing when tapped.
     */
    class RollingViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {

        @BindView(R.id.home_portlet_rolling)
        RewardBoothView mRewardBoothView;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;

        public RollingViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mRootView.setVisibility(View.GONE);
            } else {
                this.mRewardBoothView.setViewDividerVisible(View.GONE);
                List<TextLink> items = new ArrayList<>();

                for(int i = 0; i < data.data.size(); ++i) {
                    // Every item must actually be an ImageLink, or the cast throws
                    // ClassCastException.
                    ImageLink link = (ImageLink)data.data.get(i);
                    TextLink textLink = new TextLink();
                    textLink.setText(link.getText());
                    textLink.setTarget(link.getTarget());
                    items.add(textLink);

                    try {
                        // One element-show event is sent per link, all using the first item's
                        // channel and the module key; failures are printed and the loop continues.
                        ElementInfo elementInfo = new ElementInfo(data.data.get(0).channelKey, data.data.get(0).channelName, data.unique_key, data.unique_key, link.getText(), link.getTarget(), "text");
                        HomePortletAdapter.reportElementEvent("elementShow", elementInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this.mContext);
                linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                this.mRewardBoothView.setData(items);
                this.mRewardBoothView.setImageResource(R.drawable.icon_reward_rolling);
                // The target and text are read from the booth at click time, so the click follows
                // the link currently shown rather than a fixed item.
                ClickUtil.setViewClickListener(this.mRewardBoothView, (v) -> {
                    LinkRouter.open(HomePortletAdapter.this.context, this.mRewardBoothView.getTarget());

                    try {
                        ElementInfo elementInfo = new ElementInfo(data.data.get(0).channelKey, data.data.get(0).channelName, data.unique_key, data.unique_key, this.mRewardBoothView.getText(), this.mRewardBoothView.getTarget(), "text");
                        HomePortletAdapter.reportElementEvent("elementClick", elementInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    UmengEventTracker.onEvent(HomePortletAdapter.this.context, "portlet_reward_show");
                });
            }
        }
    }

    /**
     * Announcement row: only the first item and the module key are passed to NoticeView.
     */
    class NoticeViewViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.noticeView)
        NoticeView mNoticeView;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;

        public NoticeViewViewHolder(ViewGroup itemView, int viewType) {
            super(itemView, viewType);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if(HomePortletAdapter.this.isEmptyModule(data)) {
                this.mRootView.setVisibility(View.GONE);
            } else {
                HomePortletResult.BookInfo book = data.data.get(0);
                this.mNoticeView.bindBook(book, data.unique_key);
            }

        }
    }
}
